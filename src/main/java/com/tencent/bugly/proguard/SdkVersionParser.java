/*
 * Parses a config array into the list of entries allowed for the running SDK version. populate
 * scans the array for the first object whose version field equals CrashSdk.userMeta.sdkVersion,
 * collects that object's non-empty strings and replaces allowedVersions with them.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class SdkVersionParser extends ReportConfig3 {
    public static final String TAG = "";

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public final ArrayList<String> allowedVersions = new ArrayList<>();

    @Override
    public String getReportType() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void populate(JSONObject json) throws JSONException {
        // getJSONArray throws JSONException when the key is absent, which leaves allowedVersions
        // untouched.
        JSONArray list = json.getJSONArray(StringDecoder._se_v1("").intern());
        ArrayList<String> results = new ArrayList<>();
        String version = app.report.CrashSdk.userMeta.sdkVersion;
        int index = 0;
        while (true) {
            if (index >= list.length()) {
                break;
            }
            JSONObject obj = list.getJSONObject(index);
            if (version.equals(obj.getString(StringDecoder._se_v1("").intern()))) {
                JSONArray targets = obj.optJSONArray(StringDecoder._se_v1("").intern());
                int targetIndex = 0;
                while (targets != null && targetIndex < targets.length()) {
                    String target = targets.getString(targetIndex);
                    // Empty or null strings are skipped, so a matching list ["a", "", "b"] yields
                    // ["a", "b"].
                    if (!TextUtils.isEmpty(target)) {
                        results.add(target);
                    }
                    targetIndex++;
                }
                // Only the first matching object is used, and later objects with the same version
                // are ignored.
                break;
            }
            index++;
        }
        // The list is replaced only after the whole scan succeeds, so a JSONException part way
        // keeps the previous contents, while no match leaves it empty.
        allowedVersions.clear();
        allowedVersions.addAll(results);
    }
}
