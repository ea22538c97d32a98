/*
 * Caches each piece of report information from a delegate ReportConfig4, asking the delegate only
 * on the first request and serving the stored value afterwards. Strings are turned into empty
 * rather than null and tags into NO_TAGS. For type and enabled, -1 and null mark a value not yet
 * fetched. setDelegate() and reset() drop the cached values so they are fetched again, and
 * setOverride() pins a path that wins over the delegate. One shared instance is exposed through
 * getInstance().
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

public final class CachedInfoProvider implements ReportConfig4 {

    public static final CachedInfoProvider instance = new CachedInfoProvider();

    /**
     * Starts as a DefaultInfoProvider; setDelegate() replaces it only with a non-null provider.
     */
    public ReportConfig4 delegate = new DefaultInfoProvider();

    public String name = null;

    public String processName = null;

    public String description = null;

    public String version = null;

    public String path = null;

    public String label = null;

    public String url = null;
    public String[] tags = null;

    public int type = -1;

    public Boolean enabled = null;

    public final ConfigHolder overrideHolder = new ConfigHolder();

    public static class ConfigHolder {
        public String value = null;

        public ConfigHolder() {
        }
    }

    public static ReportConfig4 createDefault(Context context) {
        // The condition reduces to: context is non-null and ContextHolder has none yet, so a
        // context that is already stored is never replaced.
        if (!(context == null || ContextHolder.getContext() != null || context == null)) {
            ContextHolder.setContext(context);
        }
        return new DefaultInfoProvider();
    }

    public static CachedInfoProvider getInstance() {
        return instance;
    }

    public final String orEmpty(String str) {
        return str == null ? "" : str;
    }

    public final String[] orNoTags(String[] strArr) {
        return strArr == null ? NO_TAGS : strArr;
    }

    @Override
    @RequiresApi(api = 21)
    public final String[] getTags() {
        String[] strArr;
        // If the delegate returns null, the field stays null and the delegate is asked again on
        // every call, while NO_TAGS is returned.
        if (this.tags == null) {
            this.tags = this.delegate.getTags();
        }
        String[] strArr2 = this.tags;
        if (strArr2 == null) {
            strArr = NO_TAGS;
        } else {
            strArr = strArr2;
        }
        return strArr;
    }

    @Override
    public final String getVersion() {
        String str;
        if (this.version == null) {
            // orEmpty turns a null from the delegate into an empty string, so the field becomes
            // non-null and the delegate is not asked again; an empty result is cached as well.
            this.version = orEmpty(this.delegate.getVersion());
        }
        String str2 = this.version;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final String getName() {
        String str;
        if (this.name == null) {
            this.name = orEmpty(this.delegate.getName());
        }
        String str2 = this.name;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final String getDescription() {
        String str;
        if (this.description == null) {
            this.description = orEmpty(this.delegate.getDescription());
        }
        String str2 = this.description;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final String getLabel() {
        String str;
        if (this.label == null) {
            this.label = orEmpty(this.delegate.getLabel());
        }
        String str2 = this.label;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final String getPath() {
        String str;
        // An explicitly set override takes precedence over the delegate's value
        if (!TextUtils.isEmpty(this.overrideHolder.value)) {
            this.path = this.overrideHolder.value;
        }
        // Unlike the other getters this tests for empty rather than null, so an empty cached path
        // makes the delegate be asked again on each call.
        if (TextUtils.isEmpty(this.path)) {
            this.path = orEmpty(this.delegate.getPath());
        }
        String str2 = this.path;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final String getUrl() {
        String str;
        if (this.url == null) {
            this.url = orEmpty(this.delegate.getUrl());
        }
        String str2 = this.url;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final String getProcessName() {
        String str;
        if (this.processName == null) {
            this.processName = orEmpty(this.delegate.getProcessName());
        }
        String str2 = this.processName;
        if (str2 == null) {
            str = "";
        } else {
            str = str2;
        }
        return str;
    }

    @Override
    public final int getType() {
        // If the delegate itself returns -1, it is asked again on every call, because -1 is also
        // the marker for a value not yet fetched.
        if (this.type == -1) {
            this.type = this.delegate.getType();
        }
        return this.type;
    }

    @Override
    public final boolean isEnabled() {
        if (this.enabled == null) {
            this.enabled = Boolean.valueOf(this.delegate.isEnabled());
        }
        return this.enabled.booleanValue();
    }

    /**
     * Sets every cached value back to its not-fetched marker except path, which takes the override
     * value so an override survives a change of delegate.
     */
    public final void reset() {
        this.name = null;
        this.processName = null;
        this.path = this.overrideHolder.value;
        this.version = null;
        this.description = null;
        this.label = null;
        this.url = null;
        this.tags = null;
        this.type = -1;
        this.enabled = null;
    }

    /**
     * reset() runs even for a null argument, so passing null still forces every value to be
     * fetched again from the current delegate.
     */
    public final void setDelegate(ReportConfig4 reportConfig4) {
        if (reportConfig4 != null) {
            this.delegate = reportConfig4;
        }
        reset();
    }

    /**
     * Setting null or empty leaves path null or empty, so the next getPath() falls back to the
     * delegate.
     */
    public final void setOverride(String str) {
        this.overrideHolder.value = str;
        this.path = str;
    }
}
