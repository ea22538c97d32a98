/*
 * Holds two report switches read from a JSON config: a Boolean f that starts true and a boolean g
 * that starts false. populate overwrites each one only when its key is present, and c() and b()
 * return them.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class g5_2 extends ReportConfig3 {

        public static final String j = "disable_error_merge";
        public static final String i = "enabled";
        public static final String h = "error_report";
        public Boolean f = true;
        public boolean g = false;

        @Override
        public String getReportType() {
            return StringDecoder._se_v1("").intern();
        }

        @Override
        public void populate(JSONObject json) throws JSONException {
            String key = StringDecoder._se_v1("").intern();
            if (json.has(key)) {
                // optBoolean returns the fallback when the value is neither a boolean nor a
                // "true"/"false" string, so a malformed entry sets f back to true.
                this.f = json.optBoolean(key, true);
            }
            String secondKey = StringDecoder._se_v1("").intern();
            if (json.has(secondKey)) {
                this.g = json.optBoolean(secondKey, false);
            }
        }

        public boolean b() {
            return this.g;
        }

        public Boolean c() {
            return this.f;
        }
}
