/*
 * Empty abstract class; subclasses inherit no fields or methods from it.
 */
package com.prilenex.service.classmodels;

public abstract class ModelMarker {
}
