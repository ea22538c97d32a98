package androidx.camera.core.impl;

import android.hardware.camera2.CaptureResult;

/** An earlier capture's result that b1_2 can reprocess (a view of CameraX's CameraCaptureResult). */
public final class p_2 {
    private final CameraCaptureResult result;

    public p_2(CameraCaptureResult result) {
        this.result = result;
    }

    /** The camera2 result behind it, or null. */
    public CaptureResult e() {
        return result.getCaptureResult();
    }
}
