/*
 * Converts between bytes and uppercase hexadecimal text, two characters per byte with the high
 * nibble first. It also includes a timing loop that round-trips generated strings through both
 * directions.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

public class HexUtil {
    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static byte charToNibble(char c) {
        int value;
        if (c >= '0' && c <= '9') {
            value = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            value = (c - 'a') + 10;
        } else if (c >= 'A' && c <= 'F') {
            value = (c - 'A') + 10;
        } else {
            // Any character that is not a hex digit decodes as 0 instead of failing, so malformed
            // input silently yields zero nibbles.
            return 0;
        }
        return (byte) value;
    }

    public static byte stringToNibble(String str) {
        if (str == null || str.length() != 1) {
            return 0;
        }
        return charToNibble(str.charAt(0));
    }

    public static String byteToHex(byte b) {
        char[] digits = HEX_DIGITS;
        // The unsigned shift plus the mask keeps the high nibble in 0..15 even for negative bytes;
        // e.g. (byte) 0xA5 gives "A5".
        return new String(new char[]{digits[(b >>> 4) & 15], digits[b & 15]});
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            // Null or empty input returns null rather than an empty string, unlike hexToBytes,
            // which returns EMPTY_BYTES.
            return null;
        }
        char[] chars = new char[(bytes.length << 1)];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            char[] digits = HEX_DIGITS;
            chars[(i << 1) + 1] = digits[b & 15];
            chars[i << 1] = digits[(b >>> 4) & 15];
        }
        return new String(chars);
    }

    public static byte[] hexToBytes(String str) {
        if (str == null || str.equals("")) {
            return EMPTY_BYTES;
        }
        // Integer division drops the last character of an odd-length string; e.g. "ABC" yields the
        // single byte 0xAB.
        byte[] bytes = new byte[(str.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((stringToNibble(str.substring(i * 2, (i * 2) + 1)) * 16) + stringToNibble(str.substring((i * 2) + 1, (i * 2) + 2)));
        }
        return bytes;
    }

    public static void runBenchmark(String[] args) {
        long currentTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < 1000000; i++) {
            String str = dj.a(H61d49017._se_v1("").intern(), i);
            // Each iteration encodes the string's platform-default bytes to hex and back, and
            // prints the string when it does not come back unchanged.
            byte[] decoded = hexToBytes(bytesToHex(str.getBytes()));
            if (!new String(decoded).equals(str)) {
                System.out.println(H61d49017._se_v1("").intern().concat(str));
            }
        }
        System.out.println(H61d49017._se_v1("").intern() + (System.currentTimeMillis() - currentTimeMillis));
    }
}
