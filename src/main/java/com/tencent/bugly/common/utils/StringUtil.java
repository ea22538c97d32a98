/*
 * Static text helpers: bytes2HexStr writes each byte as two upper-case hex digits, getMD5 hashes a
 * text's UTF-8 bytes and passes the digest through bytes2HexStr before lowering it, and encode
 * URL-encodes a text as UTF-8.
 */
package com.tencent.bugly.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Text helpers: hex of bytes, URL encoding and the MD5 of a text. */
public class StringUtil {
    public static String bytes2HexStr(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        // The mask makes the byte unsigned, so -1 prints as FF rather than a sign-extended value;
        // for example {0x0A, -1} gives "0AFF".
        for (byte b : bytes) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    /** The text URL-encoded as UTF-8. */
    public static String encode(String text) {
        try {
            return java.net.URLEncoder.encode(text, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return text;
        }
    }

    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // The 16-byte digest becomes 32 hex digits, lowered here because bytes2HexStr writes
            // upper case.
            return bytes2HexStr(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
