/*
 * Singleton implementation of Loader.Marker; the private constructor leaves INSTANCE as the only
 * instance.
 */
package app.rtc;

public final class Default implements Loader.Marker {

    public static final Default INSTANCE = new Default();

    private Default() {
    }
}
