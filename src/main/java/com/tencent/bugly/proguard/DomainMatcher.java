/*
 * Decides whether a host string names this device's loopback address.
 */
package com.tencent.bugly.proguard;

/** Tells loopback hosts (this device) from others. */
public final class DomainMatcher {
    private DomainMatcher() {
    }

    public static boolean isLocalhost(String host) {
        if (host == null) return false;
        // Case and surrounding spaces are ignored, so " LOCALHOST " matches.
        String h = host.trim().toLowerCase(java.util.Locale.US);
        // Bracketed IPv6 hosts are unwrapped first, so "[::1]" matches as "::1".
        if (h.startsWith("[") && h.endsWith("]")) h = h.substring(1, h.length() - 1);
        return h.equals("localhost") || h.endsWith(".localhost") || h.startsWith("127.") || h.equals("::1")
                || h.equals("0:0:0:0:0:0:0:1") || h.equals("0.0.0.0");
    }
}
