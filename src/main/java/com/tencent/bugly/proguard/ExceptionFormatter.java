/*
 * Appends the throwable's message to the caller's builder and returns the builder's entire text,
 * not just the message.
 */
package com.tencent.bugly.proguard;

public final class ExceptionFormatter {
    public static String appendMessage(Throwable t, StringBuilder stringBuilder) {
        stringBuilder.append(t.getMessage());

        return stringBuilder.toString();
    }
}
