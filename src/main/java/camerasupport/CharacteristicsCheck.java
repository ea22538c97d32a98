package camerasupport;

import android.hardware.camera2.CameraCharacteristics;

/** Whether a camera has a flash unit, from its characteristics. */
public final class CharacteristicsCheck {

    /** Reads one characteristic. */
    public interface Reader {
        Object get(CameraCharacteristics.Key key);
    }

    private CharacteristicsCheck() {
    }

    public static boolean check(Reader characteristics) {
        return Boolean.TRUE.equals(characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE));
    }
}
