/*
 * Provides three time readings behind one interface: current time in milliseconds, elapsed
 * realtime and nanoTime.
 */
package util;

public interface Clock {

    long currentTimeMillis();

    long elapsedRealtime();

    long nanoTime();
}
