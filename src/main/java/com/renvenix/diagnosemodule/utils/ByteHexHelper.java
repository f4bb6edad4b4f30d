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
}
