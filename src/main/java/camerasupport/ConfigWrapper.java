package camerasupport;

import androidx.camera.core.impl.b2_2;

/** The capture pipeline's view of its device quirks. */
public final class ConfigWrapper {
    private final b2_2 quirks;

    public ConfigWrapper(b2_2 quirks) {
        this.quirks = quirks;
    }
}
