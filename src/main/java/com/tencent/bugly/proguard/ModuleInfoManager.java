/*
 * Caches per-plugin module settings and report configs in two concurrent maps, loading a missing
 * entry from x2_2.b_2.a() on first lookup and caching it only when non-null. getConfig tries its
 * own cache and loader first and falls back to getModuleInfo, so a plugin with only module
 * settings still yields a config. getEnabledNames reads through these lookups, while logModules
 * reads only what is already cached.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleInfoManager {
    public static final String EMPTY_TEXT;

    public float ratio = 1;

    /**
     * Keyed by plugin name; ConcurrentHashMap rejects null keys and values, which is why lookups
     * return early on empty names and only non-null loads are stored.
     */
    public final ConcurrentHashMap<String, ConfigItem2> moduleInfos;
    public final ConcurrentHashMap<String, ReportConfig3> configCache;

    static {
        EMPTY_TEXT = "";
    }

    public ModuleInfoManager() {
        this.moduleInfos = new ConcurrentHashMap<>(10);
        this.configCache = new ConcurrentHashMap<>(3);
    }

    /**
     * Returns the names stored in each enabled module entry, skipping unknown plugins. Both empty
     * input and no enabled entries give null rather than an empty list; lookups may load and cache
     * entries along the way.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public List<String> getEnabledNames(List<String> names) {
        if (names == null || names.isEmpty()) {
            return null;
        }

        List<String> result = null;
        for (String name : names) {
            ConfigItem2 strategy = this.getModuleInfo(name);
            if (strategy == null) {
                continue;
            }

            if (strategy.enabled) {
                if (result == null) {
                    result = new ArrayList();
                }

                result.add(strategy.name);
            }
        }

        return result;
    }

    /**
     * Logs one line listing each cached module name with its enabled flag, with separators only
     * between entries. Nothing is built when the logger level is below INFO; an exception during
     * iteration is logged and the partial text is still logged.
     */
    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void logModules(String tag) {
        String TAG = StringDecoder._se_v1("")
                .intern();

        if (log.Logger2.INSTANCE.getLevel() < LogState.INFO.getValue()) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder(300);
        stringBuilder.append(StringDecoder._se_v1("")
                .intern());
        stringBuilder.append(tag);
        stringBuilder.append(StringDecoder._se_v1("")
                .intern());

        try {
            Iterator iterator = this.moduleInfos.entrySet()
                    .iterator();

            int index = 0;

            while (iterator.hasNext()) {
                Map.Entry<String, ConfigItem2> entry
                        = (Map.Entry) iterator.next();
                ConfigItem2 detail = entry.getValue();

                if (index > 0) {
                    stringBuilder.append(StringDecoder._se_v1("")
                            .intern());
                }

                stringBuilder.append(detail.name);
                stringBuilder.append(StringDecoder._se_v1("")
                        .intern());
                stringBuilder.append(detail.enabled);
                ++index;
            }
        } catch (Throwable ex) {
            log.Logger2.INSTANCE.logThrowable(TAG, ex);
        }

        stringBuilder.append(StringDecoder._se_v1("")
                .intern());
        log.Logger2.INSTANCE.i(TAG, stringBuilder.toString());
    }

    /**
     * A miss in both sources logs and returns null; since null is never cached, repeated misses
     * reload on every call.
     */
    public ReportConfig3 getConfig(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }

        ReportConfig3 ret = null;
        ret = this.configCache.get(pluginName);
        if (ret == null) {
            ret = x2_2.b_2.a().b(pluginName);
            if (ret != null) {
                this.configCache.put(pluginName, ret);
            }
        }

        if (ret == null) {
            // Assignable because ConfigItem2 is a ReportConfig3; this fallback is cached only in
            // moduleInfos, not in configCache.
            ret = this.getModuleInfo(pluginName);
        }

        if (ret == null) {
            log.Logger2.INSTANCE.d(StringDecoder._se_v1("")
                            .intern(),
                    qf_2.a(StringDecoder
                                    ._se_v1("")
                                    .intern(),
                            pluginName,
                            StringDecoder._se_v1("")
                                    .intern()));
        }

        return ret;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public ConfigItem2 getModuleInfo(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }

        ConfigItem2 detail = this.moduleInfos.get(pluginName);
        if (detail == null) {
            detail = x2_2.b_2.a()
                    .a(pluginName);
            if (detail != null) {
                this.moduleInfos.put(pluginName, detail);
            }
        }

        if (detail == null) {
            log.Logger2.INSTANCE.d(StringDecoder._se_v1("")
                            .intern(),
                    qf_2.a(StringDecoder
                                    ._se_v1("")
                                    .intern(),
                            pluginName,
                            StringDecoder._se_v1("")
                                    .intern()));
        }

        return detail;
    }
}
