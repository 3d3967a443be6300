/*
 * Empty abstract class; it declares no fields or methods.
 */
package com.prilenex.service.classmodels;

public abstract class BaseModel {
}
