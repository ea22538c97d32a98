/*
 * Wraps one camera's CameraCharacteristics and returns whatever its get gives for a requested key.
 */
package androidx.camera.camera2.internal.compat;

import android.hardware.camera2.CameraCharacteristics;

/** A camera's characteristics, read by key. */
public final class d0 {
    private final CameraCharacteristics characteristics;

    public d0(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Object a(CameraCharacteristics.Key key) {
        return characteristics.get(key);
    }
}
