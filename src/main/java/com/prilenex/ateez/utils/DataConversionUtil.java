/*
 * Converts a hex string into bytes, two digits per byte.
 */
package com.prilenex.ateez.utils;

public class DataConversionUtil {


    public static byte[] hexStringToBytes(String hexString) {
        hexString = hexString.replaceAll("\"", "\\\"");
        if (hexString == null || hexString.length() == 0) {
            return null;
        }

        int len = hexString.length();
        byte[] bytes = new byte[len / 2];

        // Each pair is parsed in base 16, so "0aFF" gives {10, -1}. An odd last digit is dropped,
        // and a non-hex pair throws NumberFormatException.
        for (int i = 0; i < len / 2; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
