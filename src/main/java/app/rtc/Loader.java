/*
 * Declares loading bytes by name with a DeviceUtil, plus an empty Marker interface.
 */
package app.rtc;

public interface Loader {

    interface Marker {

    }

    byte[] load(String name, DeviceUtil deviceUtil);
}
