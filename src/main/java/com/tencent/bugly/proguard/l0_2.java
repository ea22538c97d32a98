/*
 * Holds eight values on top of whatever the superclass keeps, filled either from another instance
 * or from a JSON object. The copy constructor and clone() both go through a(mf_2), which lets the
 * superclass copy its part first and then copies these fields only when the source is also an
 * l0_2. a(JSONObject) likewise hands the object to the superclass before b() reads the optional
 * keys. b() relies on a(List, JSONArray) to append array entries into t and u.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class l0_2 extends mf_2 {
    public static final boolean v = false;
    public int n = 8192;
    public int o = 4096;
    public int p = 5;
    public int q = 30;
    public boolean r = false;
    public boolean s = false;
    public List<String> t = new ArrayList<>();
    public List<String> u = new ArrayList<>();

    public l0_2() {
        // The fixed arguments go to the superclass constructor unchanged, and the fields keep the
        // defaults declared above until a(mf_2) or b() replaces them.
        super(StringDecoder._se_v1("").intern(), false, 1000, 1.0f, 1.0f, 0);
    }

    public l0_2(l0_2 source) {
        super(source);
        a(source);
    }

    @Override
    public void a(mf_2 source) {
        super.a(source);
        // A source that is only of the superclass type copies the base part and leaves these
        // fields at their current values.
        if (source instanceof l0_2) {
            l0_2 config = (l0_2) source;
            this.n = config.n;
            this.o = config.o;
            this.p = config.p;
            this.q = config.q;
            this.r = config.r;
            this.s = config.s;
            // These are plain reference assignments, so the copy and the source share the same two
            // list objects, and adding to t or u through one is seen by the other.
            this.t = config.t;
            this.u = config.u;
        }
    }

    /**
     * Appends rather than replaces, so running it twice with the same array adds every entry
     * twice. If reading an element throws, the entries added before it stay in the list and the
     * remaining ones are skipped after the exception is logged.
     */
    public final void a(List<String> list, JSONArray array) {
        if (list == null || array == null) {
            return;
        }
        try {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), e);
        }
    }

    @Override
    public void a(JSONObject json) {
        // A null object returns before the superclass sees it, so neither part changes.
        if (json == null) {
            return;
        }

        super.a(json);

        b(json);
    }


    // Reads the optional values; numbers are kept non-negative, q is limited to 0..100
    public final void b(JSONObject json) {
        String keyExclude = StringDecoder._se_v1("").intern();
        String keyInclude = StringDecoder._se_v1("").intern();
        String keyEnableUpload = StringDecoder._se_v1("").intern();
        String keyEnableRecord = StringDecoder._se_v1("").intern();
        String keySamplePercent = StringDecoder._se_v1("").intern();
        String keyMaxCount = StringDecoder._se_v1("").intern();
        String keyChunkSize = StringDecoder._se_v1("").intern();
        String keyMaxLength = StringDecoder._se_v1("").intern();

        try {
            // Keys are read in this fixed order, and a failing getter jumps to the catch. The keys
            // after it are then not read, while values already assigned stay.
            if (json.has(keyMaxLength)) {
                this.n = Math.max(json.getInt(keyMaxLength), 0);
            }
            if (json.has(keyChunkSize)) {
                this.o = Math.max(json.getInt(keyChunkSize), 0);
            }
            if (json.has(keyMaxCount)) {
                this.p = Math.max(json.getInt(keyMaxCount), 0);
            }
            if (json.has(keySamplePercent)) {
                // For example, 150 becomes 100 and -5 becomes 0.
                this.q = Math.max(Math.min(json.getInt(keySamplePercent), 100), 0);
            }
            if (json.has(keyEnableRecord)) {
                this.r = json.getBoolean(keyEnableRecord);
            }
            if (json.has(keyEnableUpload)) {
                this.s = json.getBoolean(keyEnableUpload);
            }
            if (json.has(keyInclude)) {
                JSONArray includeArray = json.getJSONArray(keyInclude);
                a(this.t, includeArray);
            }
            if (json.has(keyExclude)) {
                JSONArray excludeArray = json.getJSONArray(keyExclude);
                a(this.u, excludeArray);
            }
        } catch (Throwable t) {
            String strReason = StringDecoder._se_v1("").intern();
            String strTailAnd = StringDecoder._se_v1("").intern();
            log.Logger2.INSTANCE.logWithThrowable(strReason, strTailAnd, t);
        }
    }

    @Override
    @NonNull
    public l0_2 clone() {
        // Because the copy constructor goes through a(mf_2), the clone shares t and u with this
        // instance.
        return new l0_2(this);
    }
}
