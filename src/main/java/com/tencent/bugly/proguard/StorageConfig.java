/*
 * Holds storage limits for a config entry: entry count, per-file size, total size, an enable flag,
 * verbosity, a level and a list of extensions. Defaults come from field initializers and the
 * no-argument constructor. populate overwrites only the keys present in the JSON, while the copy
 * constructor and clone duplicate another instance through copyFrom. One JSON key leaves this
 * object untouched and instead sets the shared StrategyManager.queryLimit.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;


import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public class StorageConfig extends ConfigItem2 {
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    // Evaluates to 4 + 1 = 5.
    public static final int MAX_LEVEL = LEVEL_4 + LEVEL_1;
    public static final long DEFAULT_TOTAL_LIMIT = 1099511627776L; //1TB
    public static final long HARD_MAX_FILE_SIZE = 3670016000L;//3500MB
    public int maxEntries = 4096;
    public long maxFileSize = 1073741824L; //1GB
    public long totalSizeLimit = DEFAULT_TOTAL_LIMIT;
    public boolean enabled3 = true;
    public boolean verbose = false;
    public int level2 = 1;
    // Starts with four entries. parseExtensions appends to this list rather than replacing it, so
    // these defaults stay.
    public List<String> extensions = new ArrayList<String>() {{
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
        add(StringDecoder._se_v1("").intern());
    }};

    public StorageConfig() {
        super(StringDecoder._se_v1("").intern(), false, 10, 0.5f, 0.1f, 0);
    }
    public StorageConfig(StorageConfig other) {
        super(other);
        // Copies the storage-specific fields after the parent constructor; copyFrom also calls the
        // parent's copyFrom again.
        copyFrom(other);
    }

    public void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }
    public int getMaxEntries() {
        return maxEntries;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    @Override
    public void copyFrom(ConfigItem2 other) {
        super.copyFrom(other);
        if (other instanceof StorageConfig) {
            StorageConfig o = (StorageConfig) other;
            maxEntries = o.maxEntries;
            maxFileSize = o.maxFileSize;
            totalSizeLimit = o.totalSizeLimit;
            // The list is shared by reference, not copied, so adding extensions to a copy also
            // grows the source's list.
            extensions = o.extensions;
            enabled3 = o.enabled3;
            level2 = o.level2;
            verbose = o.verbose;
        }
    }

    public void setExtensions(List<String> extensions) {
        this.extensions = extensions;
    }

    public void setEnabled(boolean enabled)  {
        this.enabled3 = enabled;
    }

    @Override
    public void populate(JSONObject json) {
        if (json == null) {
            return;
        }
        // A null JSON returns before the parent populate, so nothing changes.
        super.populate(json);
        String keyMaxEntries = StringDecoder._se_v1("").intern();
        String keyMaxFileSize =  StringDecoder._se_v1("").intern();
        String keyLimit =  StringDecoder._se_v1("").intern();
        String keyEnable =  StringDecoder._se_v1("").intern();
        String keyVerbose = StringDecoder._se_v1("").intern();
        String keyLevel = StringDecoder._se_v1("").intern();
        // Keys are applied in this order. A value of the wrong type makes getInt, getLong or
        // getBoolean throw, which is logged, and every later key, extensions included, is skipped
        // while the earlier ones stay applied.
        try {
            if(json.has(keyMaxEntries)) {
                setMaxEntries(json.getInt(keyMaxEntries));
            }
            if(json.has(keyMaxFileSize)) {
                setMaxFileSize(json.getLong(keyMaxFileSize));
            }
            if(json.has(keyEnable)) {
                setEnabled(json.getBoolean(keyEnable));
            }
            if(json.has(keyLimit)) {
                // Goes to the shared query limit, not to totalSizeLimit, which populate never
                // sets.
                applyLimit(json.getInt(keyLimit));
            }
            if (json.has(keyVerbose)) {
                verbose = json.optBoolean(keyVerbose,false);
            }
            if(json.has(keyLevel)) {
                // optInt falls back to 1 when the value is not a number, so this key cannot throw.
                level2 = json.optInt(keyLevel,1);
            }
            parseExtensions(json);
        } catch (Throwable t) {
            log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), t);
        }
    }

    public void applyLimit(int limit) {
        // Only positive values replace the shared limit
        if (0 < limit) {
            StrategyManager.queryLimit = limit;
        }
    }

    public final void parseExtensions(JSONObject json) {
        String keyExtensions =  StringDecoder._se_v1("").intern();
        try {
            // Empty or null strings are skipped but duplicates are not filtered, so a name already
            // in the list is added again. A failure here is logged on its own and leaves the
            // fields set earlier unchanged.
            if (json.has(keyExtensions)) {
                JSONArray jsonArray = json.getJSONArray(keyExtensions);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String ext =  jsonArray.getString(i);
                    if (!TextUtils.isEmpty(ext)) {
                        extensions.add(ext);
                    }
                }
            }
        } catch (Throwable e) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(),e);
        }
    }

    @Override
    public StorageConfig clone() {
        // Built through the copy constructor, so the clone shares this instance's extensions list.
        return new StorageConfig(this);
    }

    public boolean isEnabled() {
        return enabled3;
    }

    public List<String> getExtensions() {
        return extensions;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public long getTotalSizeLimit() {
        return totalSizeLimit;
    }

    public int getLevel() {
        return level2;
    }
}
