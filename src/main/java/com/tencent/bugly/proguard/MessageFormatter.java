/*
 * Joins a message with a throwable's string form, or with a detail string through
 * StringConcatUtil2.
 */
package com.tencent.bugly.proguard;

public final class MessageFormatter {
    public static String formatWithThrowable(String msg, Throwable throwable) {
        StringBuilder builder = new StringBuilder(msg);
        // append uses String.valueOf, so a null throwable adds the text "null".
        builder.append(throwable);
        return builder.toString();
    }

    public static String format(String msg, String detail) {
        return StringConcatUtil2.concat(msg, detail);
    }

}
