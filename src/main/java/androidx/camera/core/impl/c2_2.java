package androidx.camera.core.impl;

import androidx.camera.camera2.interop.CaptureRequestOptions;

import java.util.Set;

/** The capture request options b1_2 copies into a request (CameraX's CaptureRequestOptions), read by option. */
public final class c2_2 extends CaptureRequestOptions {

    public c2_2(Config config) {
        super(config);
    }

    /** The options set. */
    public Set g() {
        return listOptions();
    }

    /** The value of an option. */
    public Object a(Config.Option option) {
        return retrieveOption(option);
    }

    /** Whether the option is set. */
    public boolean c(Config.Option option) {
        return containsOption(option);
    }
}
