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

    public final ConcurrentHashMap<String, mf_2> moduleInfos;
    public final ConcurrentHashMap<String, cf_2> configCache;

    static {
        EMPTY_TEXT = "";
    }

    public ModuleInfoManager() {
        this.moduleInfos = new ConcurrentHashMap<>(10);
        this.configCache = new ConcurrentHashMap<>(3);
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public List<String> getEnabledNames(List<String> names) {
        if (names == null || names.isEmpty()) {
            return null;
        }

        List<String> result = null;
        for (String name : names) {
            mf_2 strategy = this.getModuleInfo(name);
            if (strategy == null) {
                continue;
            }

            if (strategy.g) {
                if (result == null) {
                    result = new ArrayList();
                }

                result.add(strategy.f);
            }
        }

        return result;
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
    public void logModules(String tag) {
        String TAG = StringDecoder._se_v1("")
                .intern();

        if (rc.c_2.a.f() < LogState.INFO.getValue()) {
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
                Map.Entry<String, mf_2> entry
                        = (Map.Entry) iterator.next();
                mf_2 detail = entry.getValue();

                if (index > 0) {
                    stringBuilder.append(StringDecoder._se_v1("")
                            .intern());
                }

                stringBuilder.append(detail.f);
                stringBuilder.append(StringDecoder._se_v1("")
                        .intern());
                stringBuilder.append(detail.g);
                ++index;
            }
        } catch (Throwable ex) {
            rc.c_2.a.c(TAG, ex);
        }

        stringBuilder.append(StringDecoder._se_v1("")
                .intern());
        rc.c_2.a.i(TAG, stringBuilder.toString());
    }

    public cf_2 getConfig(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }

        cf_2 ret = null;
        ret = this.configCache.get(pluginName);
        if (ret == null) {
            ret = x2_2.b_2.a().b(pluginName);
            if (ret != null) {
                this.configCache.put(pluginName, ret);
            }
        }

        if (ret == null) {
            ret = this.getModuleInfo(pluginName);
        }

        if (ret == null) {
            rc.c_2.a.d(StringDecoder._se_v1("")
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
    public mf_2 getModuleInfo(String pluginName) {
        if (TextUtils.isEmpty(pluginName)) {
            return null;
        }

        mf_2 detail = this.moduleInfos.get(pluginName);
        if (detail == null) {
            detail = x2_2.b_2.a()
                    .a(pluginName);
            if (detail != null) {
                this.moduleInfos.put(pluginName, detail);
            }
        }

        if (detail == null) {
            rc.c_2.a.d(StringDecoder._se_v1("")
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
