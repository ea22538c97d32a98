package androidx.camera.core.impl;

import android.util.Range;

/** The stream values b1_2 compares with. */
public final class h2_2 {
    /** No frame rate range asked for (CameraX's StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED). */
    public static final Range<Integer> a = StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED;

    private h2_2() {
    }
}
