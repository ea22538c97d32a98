/*
 * Adds custom data to outgoing report payloads. It finds or creates a nested JSON object inside
 * each report's params, then fills it either with the current trace ids or with filter and detail
 * JSON built from a CustomReportParams instance. Those parameters come from the regular or the
 * fallback provider list in PluginConfig, or from CustomDataManager when neither yields any. The
 * report entry points catch every Throwable, so a failure stops the write but never reaches the
 * caller.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.custom.CustomReportParams;
import com.tencent.rmonitor.base.config.PluginConfig;

import log.Logger2;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDataWriter {
    public static final String EMPTY_STRING = "";

    /**
     * Holder class, so the single instance is created by JVM class initialization on the first
     * call to getInstance.
     */
    public static class InstanceHolder {
        public static final ReportDataWriter INSTANCE = new ReportDataWriter();

        public static ReportDataWriter getInstance() {
            return INSTANCE;
        }
    }

    public static ReportDataWriter getDefaultInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns the object from CustomDataManager; the provider paths clone it before use, while
     * writePluginData uses it directly when no provider result exists.
     */
    public com.tencent.rmonitor.custom.CustomReportParams getDefaultConfig() {
        return CustomDataManager.getCustomData();
    }

    /**
     * Returns null when the provider list is disabled, missing or empty, which makes
     * writePluginData fall back to getDefaultConfig. Past that check the list is non-empty, so the
     * branch below always runs and control ends in the catch block, which logs the throwable and
     * returns the clone, or null if cloning itself failed. The pluginName and scene arguments are
     * not read.
     */
    public final com.tencent.rmonitor.custom.CustomReportParams getConfigOrDefault(String pluginName, String scene) {
        PluginConfig.ProviderList providers = PluginConfig.PluginRegistry.providers;
        boolean disabled = providers.isDisabled();
        com.tencent.rmonitor.custom.CustomReportParams defaultConfig = null;

        ArrayList providerList;
        if (!disabled) {
            providerList = providers.getProviders();
        } else {
            providerList = null;
        }
        if (providerList == null || providerList.isEmpty()) {
            return null;
        }

        try {
            defaultConfig = getDefaultConfig().clone();

            Iterator iterator = providerList.iterator();
            if (iterator.hasNext()) {
                android.gov.nist.javax.sip.a_2.a(iterator.next());
                // 存在配置项时抛出空指针异常，由下方捕获并记录
                throw null;
            }

            return defaultConfig;

        } catch (Throwable t) {
            Logger2 log = Logger2.INSTANCE;
            String[] messages = new String[2];
            String detail = ThrowableFormatter.appendMessage(t, new StringBuilder(StringDecoder._se_v1("").intern()));
            messages[0] = StringDecoder._se_v1("").intern();
            messages[1] = detail;
            log.d(messages);
        }

        return defaultConfig;
    }

    /**
     * Writes only the trace ids; any failure, including a report whose params are null, is
     * ignored.
     */
    public void writeReportData(ReportData reportData) {
        if (reportData == null) {
            return;
        }

        try {
            JSONObject customDataJson = getOrCreateParams(reportData);
            writeTraceInfo(customDataJson);

        } catch (Throwable t) {

        }
    }

    public void writeTraceInfo(JSONObject customDataJson) throws JSONException {
        if (customDataJson == null) {
            return;
        }
        // Trace ids come from the activity lifecycle registry as a JSON array, and put replaces
        // whatever was stored under that key.
        JSONArray traceIds = ActivityLifecycle.LifecycleRegistry.INSTANCE.toJsonArray();
        customDataJson.put(StringDecoder._se_v1("").intern(), traceIds);
    }

    /**
     * Needs a non-empty plugin name; the scene is read from DeviceUtil at call time.
     */
    public void writeReportDataWithPlugin(boolean isFallback, ReportData reportData) {
        if (reportData == null) {
            return;
        }

        String pluginName = reportData.getPluginName();
        if (TextUtils.isEmpty(pluginName)) {
            return;
        }

        try {
            JSONObject jsonData = getOrCreateParams(reportData);
            String scene = DeviceUtil.currentScene();
            writePluginData(isFallback, pluginName, scene, jsonData);
        } catch (Throwable t) {

        }
    }

    /**
     * Uses fallback or regular provider parameters, falls back to the default when those give
     * null, and writes nothing when the result reports itself empty. Filter and detail JSON are
     * each written only when non-null, under separate keys; filter goes first, so a JSONException
     * on the detail step is logged with its message and leaves the filter key in place.
     */
    public void writePluginData(
            boolean isFallback,
            String pluginName,
            String scene,
            JSONObject customDataJson) {

        if (TextUtils.isEmpty(pluginName) || customDataJson == null) {
            return;
        }
        // The verbose log line with plugin and scene is built only when verbose logging is on.
        boolean enableLog = Logger2.verboseEnabled;
        String tag = StringDecoder._se_v1("").intern();
        if (enableLog) {
            Logger2.INSTANCE.v(tag, StringDecoder._se_v1("").intern() + pluginName + StringDecoder._se_v1("").intern() + scene);
        }

        CustomReportParams params;
        if (isFallback) {
            params = getFallbackConfig(pluginName, scene);
        } else {
            params = getConfigOrDefault(pluginName, scene);
        }

        if (params == null) {
            params = getDefaultConfig();
        }

        boolean paramsEmpty = params.isEmpty();
        if (paramsEmpty) {
            return;
        }

        try {
            JSONObject filterJson = params.toFilterJson();
            if (filterJson != null) {
                customDataJson.put(StringDecoder._se_v1("").intern(), filterJson);
            }

            JSONObject detailReportJson = params.toDetailJson();
            if (detailReportJson != null) {
                customDataJson.put(StringDecoder._se_v1("").intern(), detailReportJson);
            }

        } catch (JSONException ex) {
            Logger2.INSTANCE.d(tag, StringDecoder._se_v1("").intern()
                    + ex.getMessage());
        }
    }

    /**
     * Same as writePluginData, with the scene taken from DeviceUtil.
     */
    public void writePluginDataDefault(boolean isFallback, String pluginName, JSONObject customDataJson) {
        String scene = DeviceUtil.currentScene();
        writePluginData(isFallback, pluginName, scene, customDataJson);
    }

    /**
     * Mirrors getConfigOrDefault step for step, but reads the fallback provider list.
     */
    public final com.tencent.rmonitor.custom.CustomReportParams getFallbackConfig(String pluginName, String scene) {
        PluginConfig.ProviderList providers = PluginConfig.PluginRegistry.fallbackProviders;
        boolean disabled = providers.isDisabled();
        com.tencent.rmonitor.custom.CustomReportParams defaultConfig = null;

        ArrayList providerList;
        if (!disabled) {
            providerList = providers.getProviders();
        } else {
            providerList = null;
        }
        if (providerList == null || providerList.isEmpty()) {
            return null;
        }

        try {
            defaultConfig = getDefaultConfig().clone();

            Iterator iterator = providerList.iterator();
            if (iterator.hasNext()) {
                android.gov.nist.javax.sip.a_2.a(iterator.next());
                // 存在配置项时抛出空指针异常，由下方捕获并记录
                throw null;
            }

            return defaultConfig;

        } catch (Throwable t) {
            Logger2 log = Logger2.INSTANCE;
            String[] messages = new String[2];
            String detail = ThrowableFormatter.appendMessage(t, new StringBuilder(StringDecoder._se_v1("").intern()));
            messages[0] = StringDecoder._se_v1("").intern();
            messages[1] = detail;
            log.d(messages);
        }

        return defaultConfig;
    }

    /**
     * Returns the nested custom-data object from the report's params, creating it with
     * JsonBuilder.createDetailJson and storing it back when absent, so later puts land inside the
     * report. optJSONObject also returns null when the key holds a non-object value, which is then
     * overwritten.
     */
    @NotNull
    public final JSONObject getOrCreateParams(ReportData reportData) throws JSONException {
        JSONObject paramsJson = reportData.getParams();
        String key = StringDecoder._se_v1("").intern();
        JSONObject customDataJson = paramsJson.optJSONObject(key);
        if (customDataJson == null) {
            customDataJson = JsonBuilder.createDetailJson();
            paramsJson.put(key, customDataJson);
        }
        return customDataJson;
    }
}
