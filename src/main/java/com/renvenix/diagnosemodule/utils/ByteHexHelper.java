package com.renvenix.diagnosemodule.utils;

import java.util.Locale;

/**
 * Hex text helpers for command payloads.
 */
public class ByteHexHelper {
    /**
     * The low byte of value as two upper-case hex digits, e.g. 10 gives "0A".
     */
    public static String intToTwoHexString(int value) {
        return String.format(Locale.US, "%02X", value & 0xFF);
    }

    /**
     * "0A1b" gives {0x0A, 0x1B}; spaces are skipped, an odd last digit is dropped, and null or
     * empty text gives an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String digits = hex.replace(" ", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
