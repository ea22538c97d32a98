/*
 * Builds camera2 CaptureRequest objects from a capture configuration. e makes a full request: it
 * resolves the configuration's deferrable surfaces to real Surface targets and picks a reprocess
 * or template builder. It then layers settings in a fixed order (template parameters, frame-rate
 * range, video stabilization, JPEG orientation and quality, then the configuration's own options),
 * so later steps override earlier ones on the same key. Finally it adds the targets and a tag. f
 * makes a lighter request from the template, frame-rate range and options only. Both return null
 * when no CameraDevice is given.
 */
package androidx.camera.camera2.internal;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.util.Range;
import android.view.Surface;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.c2_2;
import androidx.camera.core.impl.o0_2;
import androidx.camera.core.impl.p_2;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import camerasupport.TemplateParams;

import captureoptions.CaptureOptions;

abstract class b1_2 {

    /**
     * Wraps createReprocessCaptureRequest, which builds a request that reprocesses the image
     * behind the given TotalCaptureResult; e uses it only for template 5 when such a result
     * exists.
     */
    abstract static class a_2 {
        static CaptureRequest.Builder a(CameraDevice cameraDevice, TotalCaptureResult totalCaptureResult) throws CameraAccessException {
            return cameraDevice.createReprocessCaptureRequest(totalCaptureResult);
        }
    }

    /**
     * Copies the configuration's target frame-rate range into CONTROL_AE_TARGET_FPS_RANGE unless
     * it equals the unspecified sentinel, in which case the template's own range stays; the range
     * is logged either way.
     */
    private static void a(o0_2 captureConfig, CaptureRequest.Builder builder) {
        Range<Integer> e = captureConfig.e();
        if (!e.equals(androidx.camera.core.impl.StreamSpec.FRAME_RATE_RANGE_UNSPECIFIED)) {
            builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, e);
        }
        String str = StringDecoder._se_v1("")
                .intern() + e;
        androidx.camera.core.Logger.d(StringDecoder._se_v1("")
                .intern(), str);
    }

    /**
     * Applies every option of the configuration, rebuilt through CaptureOptions, as a raw
     * CaptureRequest key; each option token is cast to CaptureRequest.Key.
     */
    private static void b(CaptureRequest.Builder builder, Config config) {
        c2_2 cameraCaptureParameters = CaptureOptions.Builder.from(config).build();
        for (Config.Option optionNext : (Set<Config.Option>) cameraCaptureParameters.g()) {
            Object option = optionNext.getToken();
            // A value the builder rejects is logged and skipped, so one bad option does not stop
            // the remaining options from being applied.
            try {
                builder.set((CaptureRequest.Key) option, cameraCaptureParameters.a(optionNext));
            } catch (IllegalArgumentException e) {
                androidx.camera.core.Logger.w(StringDecoder._se_v1("")
                        .intern(), StringDecoder._se_v1("")
                        .intern() + option);
            }
        }
    }

    /**
     * Sets every key/value pair that TemplateParams gives for template i; this runs first in both
     * e and f, so later steps can override these values.
     */
    private static void c(CaptureRequest.Builder builder, int i, TemplateParams templateParams) {
        for (Map.Entry entryNext : (Set<Map.Entry>) templateParams.forTemplate(i).entrySet()) {
            builder.set((CaptureRequest.Key) entryNext.getKey(), entryNext.getValue());
        }
    }

    /**
     * Maps each DeferrableSurface in list to its Surface through map, keeping list order; an empty
     * list yields an empty result, which makes e return null.
     */
    private static List g(List list, Map map) {
        ArrayList arrayList = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Surface surface = (Surface) map.get((DeferrableSurface) it.next());
            // A surface absent from the map aborts the whole request with IllegalArgumentException
            // instead of building a request with fewer targets.
            if (surface == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("")
                        .intern());
            }
            arrayList.add(surface);
        }
        return arrayList;
    }

    /**
     * Chooses the CONTROL_VIDEO_STABILIZATION_MODE value: 0 (off) if h() or l() returns 1;
     * otherwise 2 (preview stabilization) if h() is 2, 1 (on) if l() is 2, else null. For example,
     * h()=2 with l()=1 gives 0, because the check for 1 comes first.
     */
    static Integer h(o0_2 captureConfig) {
        if (captureConfig.h() != 1 && captureConfig.l() != 1) {
            if (captureConfig.h() == 2) {
                return 2;
            }
            return captureConfig.l() == 2 ? 1 : null;
        }
        return 0;
    }

    /**
     * Sets the stabilization mode only when h chose one, so a null result keeps the template
     * default; the chosen value, possibly null, is logged.
     */
    static void d(o0_2 captureConfig, CaptureRequest.Builder builder) {
        Integer reprocessMode = h(captureConfig);
        if (reprocessMode != null) {
            builder.set(CaptureRequest.CONTROL_VIDEO_STABILIZATION_MODE, reprocessMode);
        }
        String str = StringDecoder._se_v1("")
                .intern() + reprocessMode;
        androidx.camera.core.Logger.d(StringDecoder._se_v1("")
                .intern(), str);
    }

    /**
     * Returns null without creating a builder when device is null or the configuration has no
     * surfaces; a surface missing from map throws from g instead.
     */
    public static CaptureRequest e(o0_2 captureConfig, CameraDevice device, Map map, boolean preview, TemplateParams templateParams) throws CameraAccessException {
        if (device == null) {
            return null;
        }
        List sharedSurfaces = g(captureConfig.i(), map);
        if (sharedSurfaces.isEmpty()) {
            return null;
        }
        p_2 cameraResult = captureConfig.d();
        CaptureRequest.Builder builder;
        // Template 5 (zero shutter lag) reprocesses a previous total result when one is available
        if (captureConfig.k() == 5 && cameraResult != null && (cameraResult.e() instanceof TotalCaptureResult)) {
            androidx.camera.core.Logger.d(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            builder = a_2.a(device, (TotalCaptureResult) cameraResult.e());
        } else {
            androidx.camera.core.Logger.d(StringDecoder._se_v1("")
                    .intern(), StringDecoder._se_v1("")
                    .intern());
            // Template 5 without a usable prior result falls back to TEMPLATE_PREVIEW (1) when
            // preview is set, otherwise TEMPLATE_STILL_CAPTURE (2); any other template is used as
            // given.
            if (captureConfig.k() == 5) {
                builder = device.createCaptureRequest(preview ? 1 : 2);
            } else {
                builder = device.createCaptureRequest(captureConfig.k());
            }
        }
        // TemplateParams is looked up with captureConfig.k() even when the builder came from the
        // fallback or reprocess path, so template 5 parameters still apply there.
        c(builder, captureConfig.k(), templateParams);
        a(captureConfig, builder);
        d(captureConfig, builder);
        // JPEG orientation and quality are set only when present in the configuration; quality is
        // narrowed to a byte because JPEG_QUALITY takes a Byte.
        if (captureConfig.g().c(o0_2.i)) {
            builder.set(CaptureRequest.JPEG_ORIENTATION, (Integer) captureConfig.g().a(o0_2.i));
        }
        if (captureConfig.g().c(o0_2.j)) {
            builder.set(CaptureRequest.JPEG_QUALITY, ((Integer) captureConfig.g().a(o0_2.j)).byteValue());
        }
        // Configuration options are applied last among the settings, so they override template,
        // frame-rate, stabilization and JPEG values for the same key.
        b(builder, captureConfig.g());
        Iterator it = sharedSurfaces.iterator();
        while (it.hasNext()) {
            builder.addTarget((Surface) it.next());
        }
        // The configuration's tag is attached so it can be read back through
        // CaptureRequest.getTag().
        builder.setTag(captureConfig.j());
        return builder.build();
    }

    /**
     * Builds a request from the plain template k(), with no reprocessing, stabilization, JPEG
     * settings, targets or tag; a null device gives null.
     */
    public static CaptureRequest f(o0_2 captureConfig, CameraDevice device, TemplateParams templateParams) throws CameraAccessException {
        if (device == null) {
            return null;
        }
        String str = StringDecoder._se_v1("")
                .intern() + captureConfig.k();
        androidx.camera.core.Logger.d(StringDecoder._se_v1("")
                .intern(), str);
        CaptureRequest.Builder builder = device.createCaptureRequest(captureConfig.k());
        c(builder, captureConfig.k(), templateParams);
        a(captureConfig, builder);
        b(builder, captureConfig.g());
        return builder.build();
    }
}
