package captureoptions;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.c2_2;

/** The capture request options of a config (CameraX's CaptureRequestOptions): only its CaptureRequest keys. */
public final class CaptureOptions {
    private CaptureOptions() {
    }

    public static final class Builder {
        private final CaptureRequestOptions.Builder builder;

        private Builder(CaptureRequestOptions.Builder builder) {
            this.builder = builder;
        }

        /** The capture request options found in the config. */
        public static Builder from(Config config) {
            return new Builder(CaptureRequestOptions.Builder.from(config));
        }

        public c2_2 build() {
            return new c2_2(builder.build().getConfig());
        }
    }
}
