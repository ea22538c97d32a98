package com.google.android.gms.cast.internal;

/** The Cast logger under the names cast.media uses: a() logs at debug level, c() at error level. */
public class b_2 extends Logger {
    public b_2(String tag) {
        super(tag);
    }

    public void a(String message, Object... args) {
        d(message, args);
    }

    public void c(String message, Object... args) {
        e(message, args);
    }
}
