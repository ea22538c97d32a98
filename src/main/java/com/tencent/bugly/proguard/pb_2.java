package com.tencent.bugly.proguard;

import java.security.MessageDigest;

/** MD5 hex of bytes (a short file-system-safe name); null when it cannot be made. */
public final class pb_2 {
    public static String a(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
