/*
 * Declares an empty public class with no declared members.
 */
package com.prilenex.ateez.utils;

public class SystemUtil {

}
