/*
 * Empty abstract base type with no members or behaviour of its own.
 */
package com.prilenex.ateez.beatsync;

public abstract class BeatsyncBase {
}
