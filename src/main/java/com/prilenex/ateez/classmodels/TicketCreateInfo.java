/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.prilenex.ateez.classmodels;

public class TicketCreateInfo {
}
