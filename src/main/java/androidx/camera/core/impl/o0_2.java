package androidx.camera.core.impl;

import android.util.Range;

import java.util.List;

/** One capture's settings as b1_2 builds its request from them (a view of CameraX's CaptureConfig). */
public final class o0_2 {
    /** The JPEG orientation option. */
    public static final Config.Option<Integer> i = CaptureConfig.OPTION_ROTATION;
    /** The JPEG quality option. */
    public static final Config.Option<Integer> j = CaptureConfig.OPTION_JPEG_QUALITY;

    private final CaptureConfig config;

    public o0_2(CaptureConfig config) {
        this.config = config;
    }

    /** The frame rate range the capture expects. */
    public Range<Integer> e() {
        return config.getExpectedFrameRateRange();
    }

    /** The preview stabilization mode. */
    public int h() {
        return config.getPreviewStabilizationMode();
    }

    /** The video stabilization mode. */
    public int l() {
        return config.getVideoStabilizationMode();
    }

    /** The surfaces the capture draws to. */
    public List<DeferrableSurface> i() {
        return config.getSurfaces();
    }

    /** The earlier result to reprocess, or null. */
    public p_2 d() {
        CameraCaptureResult result = config.getCameraCaptureResult();
        return result == null ? null : new p_2(result);
    }

    /** The request template. */
    public int k() {
        return config.getTemplateType();
    }

    /** The implementation options. */
    public c2_2 g() {
        return new c2_2(config.getImplementationOptions());
    }

    /** The tags the request carries. */
    public TagBundle j() {
        return config.getTagBundle();
    }
}
