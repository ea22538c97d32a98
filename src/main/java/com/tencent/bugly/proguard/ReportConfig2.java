/*
 * Extends the base config item with three settings, an enabled switch, a silent switch and a
 * maximum count, read from JSON and copied between instances. populate lets the base class fill
 * its own fields, then overwrites each of the three only when its key is present in the object.
 * Copying goes through copyFrom, which copies base fields first and the three extra ones only when
 * the source is also a ReportConfig2.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ReportConfig2 extends ConfigItem2 {

    public boolean enabled2 = false;
    public boolean silent = false;
    /**
     * Starts at DEFAULT_MAX, which is 10, and is restored to 10 only when the stored value cannot
     * be read as an int.
     */
    public int maxCount = DEFAULT_MAX;
    public static final int DEFAULT_MAX = 10;

    /**
     * Passes a decoded name, false, 100 and 1.0F to the base constructor, and leaves the three
     * extra fields at their initial values.
     */
    public ReportConfig2() {
        super(StringDecoder._se_v1("")
                .intern(), false, 100, 1.0F);
    }

    public ReportConfig2(ReportConfig2 config2) {
        // copyFrom repeats the base copy done by super, then copies the extra fields.
        super(config2);
        copyFrom(config2);
    }

    @Override
    public void copyFrom(ConfigItem2 item2) {
        super.copyFrom(item2);

        // For any other ConfigItem2 type only the base fields are copied and the three extra ones
        // stay as they were.
        if (item2 instanceof ReportConfig2) {
            ReportConfig2 _config2 = (ReportConfig2) item2;
            this.enabled2 = _config2.enabled2;
            this.silent = _config2.silent;
            this.maxCount = _config2.maxCount;

        }
    }

    @Override
    public void populate(JSONObject object) {
        String maxCountKey = StringDecoder._se_v1("")
                .intern();
        String silentKey = StringDecoder._se_v1("")
                .intern();
        String enabledKey = StringDecoder._se_v1("")
                .intern();

        // A null object returns before super.populate, so the base fields stay untouched too.
        if (object == null) {
            return;
        }

        super.populate(object);
        try {
            // Keys that are absent leave their fields as they were; for example, an object holding
            // only the maxCount key with the value 5 sets maxCount to 5 and leaves enabled2 and
            // silent unchanged.
            if (object.has(enabledKey)) {
                enabled2 = object.optBoolean(enabledKey, false);
            }
            if (object.has(silentKey)) {
                silent = object.optBoolean(silentKey, false);
            }
            if (object.has(maxCountKey)) {
                // A value that cannot be converted, such as a non-numeric string, makes optInt
                // return DEFAULT_MAX, so maxCount becomes 10.
                maxCount = object.optInt(maxCountKey, DEFAULT_MAX);
            }
        } catch (Throwable e) {
            // Parsing failures are logged and swallowed, so fields set before the throw keep their
            // new values.
            log.Logger2 logger = log.Logger2.INSTANCE;
            String[] messages = new String[2];
            String detail = ThrowableFormatter.format(StringDecoder._se_v1("")
                    .intern(), e);
            messages[0] = StringDecoder._se_v1("")
                    .intern();
            messages[1] = detail;
            logger.error(messages);
        }
    }

    @Override
    public ReportConfig2 clone() {
        // Goes through the copy constructor, so the clone has both the base fields and the extra
        // fields of this instance.
        return new ReportConfig2(this);
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isEnabled() {
        return enabled2;
    }
}
