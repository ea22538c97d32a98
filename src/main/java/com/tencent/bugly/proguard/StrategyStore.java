/*
 * Writes a Record to shared preferences and reads it back, keeping the last Record written as a
 * fallback. getTarget reads through PrefsHelper.getPreferences into loadFrom, which builds a new
 * Record and fills its params and user metadata from stored keys, starting each value from the
 * Record's own default. matches writes a Record through a PrefsHelper editor and returns whether
 * the commit went through. The cache field links the two: matches stores its argument there before
 * writing, and loadFrom returns that Record instead when reading throws.
 */
package com.tencent.bugly.proguard;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

/**
 * Keeps a Record in SharedPreferences.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StrategyStore implements RecordStore {

    /**
     * Written in place of null JSON, and skipped by the isEmpty checks when read back.
     */
    public static final String EMPTY = "";

    @Override
    public Record getTarget() {
        SharedPreferences sp = PrefsHelper.getPreferences();
        return loadFrom(sp);
    }

    /**
     * Null until matches receives a non-null Record; only loadFrom's error path reads it.
     */
    public Record cache = null;

    public final Record loadFrom(SharedPreferences sp) {

        Record target = new Record();

        // Null preferences give a new default Record, not the cached one.
        if (sp == null) {
            return target;
        }
        try {

            StrategyParams params = target.params;

            String strategyJSON = sp.getString(StringDecoder._se_v1("")
                    .intern(), null);
            // A missing or empty value skips parsing, so params.extra keeps its default.
            if (!TextUtils.isEmpty(strategyJSON)) {
                params.extra = new JSONObject(strategyJSON);
            }

            // Each read uses the Record's current value as the default, so a missing key leaves
            // that field unchanged.
            params.message = sp.getString(StringDecoder._se_v1("")
                    .intern(), params.message);
            params.updateTime = sp.getLong(StringDecoder._se_v1("")
                    .intern(), params.updateTime);
            params.durationMs = sp.getLong(StringDecoder._se_v1("")
                    .intern(), params.durationMs);

            UserMetaInfo userMeta = target.userMeta;
            String meta_json = sp.getString(StringDecoder._se_v1("")
                    .intern(), EMPTY);
            if (!TextUtils.isEmpty(meta_json)) {
                userMeta.fromJson(new JSONObject(meta_json));
            }

            // Runs after every field is filled and inside the try, so a throw here also takes the
            // fallback path.
            params.log(EMPTY);
        } catch (Throwable e) {
            // fall back to the last saved record, if any
            if (cache != null) {
                target = cache;
            }
            // The failure is logged in either case; without a cache the caller gets the new Record
            // holding whatever was read before the throw.
            log.Logger2 logger = log.Logger2.INSTANCE;
            String[] messages = new String[2];
            String detail = ThrowableFormatter.format(StringDecoder._se_v1("")
                    .intern(), e);
            messages[0] = StringDecoder._se_v1("")
                    .intern();
            messages[1] = detail;
            logger.error(messages);
        }
        return target;
    }

    @Override
    public boolean matches(Record target) {

        // A null Record returns false at once and leaves cache unchanged.
        if (target == null) {
            return false;
        }

        // Set before writing, so even a failed write changes what loadFrom falls back to.
        cache = target;

        String _value_error;
        boolean rc = false;
        SharedPreferences.Editor editor = PrefsHelper.createEditor();
        // A null editor skips all writes and sets a decoded error message instead.
        if (editor != null) {
            try {

                StrategyParams params = target.getParams();
                editor.putLong(StringDecoder._se_v1("")
                        .intern(), params.updateTime);
                editor.putLong(StringDecoder._se_v1("")
                        .intern(), params.count);
                editor.putLong(StringDecoder._se_v1("")
                        .intern(), params.durationMs);

                // When hasJson is false, the JSON and message keys are not written and keep their
                // earlier stored values.
                if (target.hasJson()) {
                    // A null extra is stored as EMPTY, and loadFrom then leaves params.extra at
                    // its default.
                    String strategyJSON = params.extra == null ? EMPTY : params.extra.toString();
                    editor.putString(StringDecoder._se_v1("")
                            .intern(), strategyJSON == null ? EMPTY : strategyJSON);

                    editor.putString(StringDecoder._se_v1("")
                            .intern(), params.message);

                }

                UserMetaInfo userMeta = target.getUserMeta();
                // User metadata is written every time, as EMPTY when toJson returns null.
                JSONObject meta_json = userMeta.toJson();
                editor.putString(StringDecoder._se_v1("")
                        .intern(), meta_json == null ? EMPTY : meta_json.toString());

                // rc becomes true only after commit returns without throwing.
                editor.commit();
                rc = true;
                _value_error = null;
            } catch (Throwable e) {
                // The exception message, which may be null, becomes the detail that is logged
                // below.
                _value_error = e.getMessage();
            }
        } else {
            _value_error = StringDecoder._se_v1("")
                    .intern();
        }

        // One path logs both failure cases, the thrown write and the missing editor.
        if (!rc) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            String[] messages = new String[2];
            String detail = MessageFormatter.format(StringDecoder._se_v1("")
                    .intern(), _value_error);
            messages[0] = StringDecoder._se_v1("")
                    .intern();
            messages[1] = detail;
            logger.error(messages);
        }

        return rc;
    }

}
