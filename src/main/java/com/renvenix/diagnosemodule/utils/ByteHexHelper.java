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

    /** {0x0A, 0xFF} gives "0AFF"; null gives "". */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(byteToHexString(b));
        }
        return sb.toString();
    }

    /** 0x0A gives "0A". */
    public static String byteToHexString(byte b) {
        return String.format(Locale.US, "%02X", b & 0xFF);
    }

    /** The byte read unsigned, 0..255. */
    public static int byteToInt(byte b) {
        return b & 0xFF;
    }

    /** The low byte of value. */
    public static byte intToHexByte(int value) {
        return (byte) (value & 0xFF);
    }

    /** The low byte of value as a one-byte array. */
    public static byte[] intToHexBytes(int value) {
        return new byte[]{intToHexByte(value)};
    }

    /** Decimal text as one byte in two hex digits, e.g. "10" gives "0A". */
    public static String intToHexBytes(String decimal) {
        return intToTwoHexString(Integer.parseInt(decimal.trim()));
    }

    /** The low two bytes of value, high byte first. */
    public static byte[] intToTwoHexBytes(int value) {
        return new byte[]{(byte) ((value >> 8) & 0xFF), (byte) (value & 0xFF)};
    }

    /** first followed by second. */
    public static byte[] appendByteArray(byte[] first, byte[] second) {
        byte[] all = new byte[first.length + second.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(second, 0, all, first.length, second.length);
        return all;
    }

    /**
     * The text as the core takes a length-prefixed field: its length as two hex digits, then its
     * characters' bytes in hex ("AB" gives "024142"); null counts as empty.
     */
    public static String intPackLength(String text) {
        byte[] bytes = (text == null ? "" : text).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        return intToTwoHexString(bytes.length) + bytesToHexString(bytes);
    }
}
