/*
 * Holds per-camera settings gathered at construction. The parent, both executors and the core
 * configuration are stored as given, and the core configuration is also wrapped in a
 * ConfigWrapper. Two flags are read from the camera characteristics. The only mutable state is the
 * int h, which starts at 1 and is replaced by a(int).
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraCharacteristics;

import androidx.camera.camera2.internal.compat.d0;

import camerasupport.ConfigWrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

class a1_2 {
    private final w_2 a;
    private final ConfigWrapper b;
    private final boolean c;
    private final androidx.camera.core.impl.b2_2 d;
    private final Executor e;
    private final ScheduledExecutorService f;
    private final boolean g;
    private int h = 1;

    a1_2(w_2 parent, d0 characteristics, androidx.camera.core.impl.b2_2 coreConfig, Executor executor, ScheduledExecutorService scheduledExecutorService) {
        this.a = parent;
        Integer num = (Integer) characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        // Hardware level 2 is INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
        this.g = num != null && num.intValue() == 2;
        this.e = executor;
        this.f = scheduledExecutorService;
        this.d = coreConfig;
        this.b = new ConfigWrapper(coreConfig);
        // c holds CharacteristicsCheck's verdict; the lambda forwards each key the check asks for
        // to the d0 accessor, so the check reads the same characteristics used for the hardware
        // level.
        this.c = camerasupport.CharacteristicsCheck.check(key -> characteristics.a(key));
    }

    public void a(int i) {
        this.h = i;
    }
}
