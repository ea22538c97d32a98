package camerasupport;

import androidx.camera.camera2.internal.compat.workaround.TemplateParamsOverride;
import androidx.camera.core.impl.Quirks;

import java.util.Map;

/** The request values a device's quirks override per template (CameraX's TemplateParamsOverride). */
public final class TemplateParams {
    private final TemplateParamsOverride override;

    public TemplateParams(Quirks quirks) {
        this.override = new TemplateParamsOverride(quirks);
    }

    /** The CaptureRequest keys and values to set for the template. */
    public Map forTemplate(int template) {
        return override.getOverrideParams(template);
    }
}
