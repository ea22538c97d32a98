/*
 * A single stateless instance exposes three time sources. Wall-clock millis can jump when the user
 * changes the time, elapsedRealtime counts from boot and includes sleep, and nanoTime is
 * meaningful only as a difference.
 */
package util;

import android.os.SystemClock;

/** The system clock as a {@link Clock}. */
public final class ClockFactory implements Clock {
    private static final ClockFactory INSTANCE = new ClockFactory();

    public static Clock create() {
        return INSTANCE;
    }

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long nanoTime() {
        return System.nanoTime();
    }
}
