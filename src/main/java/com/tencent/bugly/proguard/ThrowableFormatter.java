package com.tencent.bugly.proguard;

/** A throwable's message appended to a log line, or a log line with the throwable's stack. */
public final class ThrowableFormatter {
    private ThrowableFormatter() {
    }

    public static String appendMessage(Throwable t, StringBuilder builder) {
        return builder.append(t == null ? null : t.getMessage()).toString();
    }

    public static String format(Throwable t, StringBuilder builder) {
        return appendMessage(t, builder);
    }

    public static String format(String message, Throwable t) {
        return MessageFormatter.formatWithThrowable(message, t);
    }
}
