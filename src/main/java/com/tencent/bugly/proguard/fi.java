package com.tencent.bugly.proguard;

/** Ends a description being built: appends the last value and the closing text. */
public final class fi {
    private fi() {
    }

    public static String a(StringBuilder sb, String value, String end) {
        return sb.append(value).append(end).toString();
    }
}
