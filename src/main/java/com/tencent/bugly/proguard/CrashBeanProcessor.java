package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.custom.CustomReportParams;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crash 相关数据处理
 */
public final class CrashBeanProcessor
{

    /**
     * Splits with String.split, which treats the separator from StringDecoder as a regex and drops
     * trailing empty pieces. Null or empty input gives null rather than an empty array. If
     * splitting throws, the error is logged and an empty array is returned.
     */
    public static JSONArray splitToJsonArray(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            String[] dataArr = data.split(StringDecoder._se_v1("").intern());
            for (String str : dataArr) {
                jsonArray.put(str);
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }

        return jsonArray;
    }

    /**
     * The scene is stored only when non-empty. Custom data always goes through fillJsonData, which
     * skips a null result.
     */
    public static void fillCommonData(CrashDetailBean bean) {
        String scene = DeviceUtil.currentScene();
        if (!TextUtils.isEmpty(scene)) {
            bean.a(StringDecoder._se_v1("").intern(), scene);
        }
        CustomReportParams customData = CustomDataManager.getCustomData();
        fillJsonData(bean, customData);
    }

    /**
     * A null bean or null params leave the bean unchanged. With the config switch on, custom data
     * and extra data go into two separate fields. With it off, one combined JSON is written and
     * extraJson stays null, so the second put is skipped.
     */
    public static void fillJsonData(CrashDetailBean bean, CustomReportParams customReportParams) {
        if (bean == null || customReportParams == null) {
            return;
        }

        JSONObject dataJson = null;
        JSONObject extraJson = null;
        if (isConfigEnabled()) {
            dataJson = customReportParams.toCustomDataJson();
            extraJson = customReportParams.toExtraJson();
        } else {
            dataJson = customReportParams.toJson();
        }

        if (dataJson != null) {
            String dataStr = dataJson.toString();
            bean.a(StringDecoder._se_v1("").intern(), dataStr);
        }
        if (extraJson != null) {
            String extraStr = extraJson.toString();
            bean.a(StringDecoder._se_v1("").intern(), extraStr);
        }
    }

    /**
     * Uses the same fill path as live data, but the params come from the config saved under key,
     * for example a session id older than the current one.
     */
    public static void fillFromString(CrashDetailBean bean, String key) {
        se_2 dbCacheStore = new se_2();
        fillJsonData(bean, CustomDataManager.buildCustomData(ConfigManager.Holder.getInstance().getConfigOrInit(key, dbCacheStore)));
    }

    /**
     * If the bean has no value under src, or the value is empty, jsonObject is left as it was. A
     * JSONException from put reaches the caller.
     */
    public static void putArrayField(CrashDetailBean bean, JSONObject jsonObject, String src, String dst) throws JSONException {
        String str1 = bean.getExtra(src);
        JSONArray jsonArray = splitToJsonArray(str1);
        if (jsonArray != null) {
            jsonObject.put(dst, jsonArray);
        }
    }

    /**
     * Existing entries win. For example, target {a:1} and extras {a:2,b:3} give {a:1,b:"3"},
     * because values are copied through getString. If the extras fail to parse part way, the names
     * copied so far are kept.
     */
    public static void mergeExtras(final JSONObject jsonObject, final CrashDetailBean crashDetailBean) {
        final String key = StringDecoder._se_v1("").intern();
        try {
            JSONObject target = jsonObject.optJSONObject(key);
            if (target == null) {
                target = new JSONObject();
            }
            final String extras = crashDetailBean.getExtra(StringDecoder._se_v1("").intern());
            if (!TextUtils.isEmpty(extras)) {
                try {
                    final JSONObject source = new JSONObject(extras);
                    final Iterator<String> keys = source.keys();
                    while (keys.hasNext()) {
                        final String name = keys.next();
                        // entries already present are kept
                        if (!target.has(name)) {
                            target.put(name, source.getString(name));
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            // Put back even when no extras were copied, so the key holds at least an empty object
            // unless an earlier step threw.
            jsonObject.put(key, target);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns b() only when the config center hands back an i3_2 instance. A null result or any
     * other type gives false.
     */
    public static boolean isConfigEnabled(){
        ReportConfig3 config3 = ConfigCenter.ConfigCenterHolder.getInstance().getConfig(StringDecoder._se_v1("").intern());

        if (config3 instanceof i3_2) {
            return ((i3_2) config3).b();
        }

        return false;
    }

    public static void fillCrashInfo(CrashDetailBean crashDetailBean) {
        if (crashDetailBean == null) {
            return;
        }

        // a0 holds the session id that selects the data source below.
        final String sessionId = crashDetailBean.a0;

        if (TextUtils.isEmpty(sessionId)) {
            return;
        }

        if (TextUtils.equals(sessionId, SessionIdUtil.getDefaultId())) {
            fillCommonData(crashDetailBean);
        } else {
            fillFromString(crashDetailBean, sessionId);
        }
    }

    /**
     * The three steps run in order. A throw in any of them silently skips the rest, but the debug
     * log still runs.
     */
    public static void fillReport(JSONObject jsonObject, CrashDetailBean crashDetailBean) {
        if (jsonObject == null || crashDetailBean == null) {
            return;
        }
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), getSafeString(crashDetailBean));
            jsonObject.put(StringDecoder._se_v1("").intern(), buildExtraJson(crashDetailBean));

            mergeExtras(jsonObject, crashDetailBean);
        } catch (Throwable t) {
            //do nothing
        }

        BuglyLog.debug(StringDecoder._se_v1("").intern(), crashDetailBean.a0);
    }

    /**
     * Never returns null. A null bean or unparsable extras give a fresh object. The three array
     * fields then replace any same-named entries, because JSONObject.put overwrites. A failure in
     * one of them skips the ones after it.
     */
    public static JSONObject buildExtraJson(CrashDetailBean bean) {
        if (bean == null) {
            return new JSONObject();
        }

        JSONObject extraJson = null;
        final String extras = bean.getExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(extras)) {
            try {
                extraJson = new JSONObject(extras);
            } catch (JSONException ignored) {
            }
        }

        if (extraJson == null) {
            extraJson = new JSONObject();
        }

        try {
            putArrayField(bean, extraJson, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            putArrayField(bean, extraJson, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            putArrayField(bean, extraJson, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        } catch (Throwable ignored) {
        }

        BuglyLog.debug(StringDecoder._se_v1("").intern(), bean.a0);

        return extraJson;
    }

    /**
     * Maps a missing extra to "" so the report field is never null.
     */
    public static String getSafeString(CrashDetailBean crashDetailBean) {
        final String value = crashDetailBean.getExtra(StringDecoder._se_v1("").intern());
        return value == null ? "" : value;
    }

}
