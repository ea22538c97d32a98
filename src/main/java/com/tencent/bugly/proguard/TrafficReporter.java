/*
 * Turns collected traffic statistics into a JSON report and sends it at once. reportTraffic is the
 * entry point: it ignores an empty message list, calls buildTrafficJson, and passes any non-null
 * result to reportJson, logging exceptions. buildTrafficJson builds a base-info object and a body
 * holding one item per host entry across all configs. In nonzero mode the body also gets a
 * per-message detail array, and both objects are placed inside the envelope from
 * JsonBuilder.createReportJson.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.traffic.TrafficMonitor;
import com.tencent.bugly.traffic.TrafficMsg;
import com.tencent.rmonitor.common.util.AppInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficReporter {
    private static final boolean assertionsOff;
    public static final String EMPTY = "";

    static {
        // Assertions are always treated as disabled.
        assertionsOff = true;
    }

    /**
     * Returns null when no config holds any matched or default host entry, even if msgList is
     * non-empty, and reportTraffic then sends nothing.
     */
    public static JSONObject buildTrafficJson(int mode, ArrayList<TrafficMsg> msgList, List<ConfigBase> configs) throws JSONException {
        JSONObject baseInfo = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
        baseInfo.put(StringDecoder._se_v1("").intern(), AppInfoProvider.getAppVersion(app.report.CrashSdk.application));
        baseInfo.put(StringDecoder._se_v1("").intern(), TrafficMonitor.reportTag);
        baseInfo.put(StringDecoder._se_v1("").intern(), 2);
        baseInfo.put(StringDecoder._se_v1("").intern(), mode);
        String pluginName = StringDecoder._se_v1("").intern();
        // A nonzero mode also writes trace info and passes false to writePluginDataDefault; mode 0
        // skips the trace info and passes true.
        if (mode != 0) {
            ReportDataWriter.InstanceHolder.getInstance().writeTraceInfo(baseInfo);
            ReportDataWriter.InstanceHolder.getInstance().writePluginDataDefault(false, pluginName, baseInfo);
        } else {
            ReportDataWriter.InstanceHolder.getInstance().writePluginDataDefault(true, pluginName, baseInfo);
        }
        JSONObject body = new JSONObject();
        // The keys and the two type labels are fetched once and reused, so items and details share
        // the same field names.
        String keyType = StringDecoder._se_v1("").intern();
        String keyHost = StringDecoder._se_v1("").intern();
        String typeMatched = StringDecoder._se_v1("").intern();
        String keyFore = StringDecoder._se_v1("").intern();
        String keyNet = StringDecoder._se_v1("").intern();
        String keyTx = StringDecoder._se_v1("").intern();
        String keyRx = StringDecoder._se_v1("").intern();
        String typeDefault = StringDecoder._se_v1("").intern();
        String keyCollectType = StringDecoder._se_v1("").intern();
        JSONArray items = new JSONArray();
        // For each config, its matched entries come first and then its default entries; the map
        // key is the host, and the config's foreground and network values apply to all its
        // entries. Example: two configs with 2 matched and 1 default entry each give 6 items.
        for (ConfigBase configBase : configs) {
            for (Map.Entry<String, TrafficMsg> entry : configBase.getMatchedTraffic().entrySet()) {
                JSONObject item = new JSONObject();
                item.put(keyCollectType, entry.getValue().mCollectType);
                item.put(keyType, typeMatched);
                item.put(keyHost, entry.getKey());
                item.put(keyFore, NameMapper.getTypeName(configBase.getForeground()));
                item.put(keyNet, NameMapper.getStateName(configBase.getNetType()));
                item.put(keyTx, entry.getValue().mTx);
                item.put(keyRx, entry.getValue().mRx);
                items.put(item);
            }
            for (Map.Entry<String, TrafficMsg> entry : configBase.getDefaultTraffic().entrySet()) {
                JSONObject item = new JSONObject();
                item.put(keyCollectType, entry.getValue().mCollectType);
                item.put(keyType, typeDefault);
                item.put(keyHost, entry.getKey());
                item.put(keyFore, NameMapper.getTypeName(configBase.getForeground()));
                item.put(keyNet, NameMapper.getStateName(configBase.getNetType()));
                item.put(keyTx, entry.getValue().mTx);
                item.put(keyRx, entry.getValue().mRx);
                items.put(item);
            }
        }
        if (items.length() <= 0) {
            return null;
        }
        body.put(StringDecoder._se_v1("").intern(), items);
        // Only a nonzero mode adds per-message details; in mode 0, msgList matters only for the
        // emptiness check in reportTraffic.
        if (mode != 0) {
            JSONArray details = new JSONArray();
            for (TrafficMsg msg : msgList) {
                JSONObject detail = new JSONObject();
                detail.put(keyCollectType, msg.mCollectType);
                // The matched label is used when mCollectType equals a fixed string ignoring case,
                // otherwise the default label; each detail also carries a constant 0 field and the
                // message time.
                detail.put(keyType, msg.mCollectType.equalsIgnoreCase(StringDecoder._se_v1("").intern()) ? typeMatched : typeDefault);
                detail.put(keyHost, msg.mHost);
                detail.put(keyFore, NameMapper.getTypeName(msg.mFore));
                detail.put(keyNet, NameMapper.getStateName(msg.mNet));
                detail.put(keyTx, msg.mTx);
                detail.put(keyRx, msg.mRx);
                detail.put(StringDecoder._se_v1("").intern(), 0);
                detail.put(StringDecoder._se_v1("").intern(), msg.mTime);
                details.put(detail);
            }
            body.put(StringDecoder._se_v1("").intern(), details);
        }
        JSONObject result = JsonBuilder.createReportJson(app.report.CrashSdk.application, StringDecoder._se_v1("").intern(), pluginName, app.report.CrashSdk.userMeta);
        if (!assertionsOff && result == null) {
            throw new AssertionError();
        }
        // baseInfo and body are added last, under two fixed keys, into the envelope built from the
        // application, a fixed type string, pluginName and the user metadata.
        result.put(StringDecoder._se_v1("").intern(), baseInfo);
        result.put(StringDecoder._se_v1("").intern(), body);
        return result;
    }

    public static void reportJson(JSONObject json) {
        // The JSON is wrapped with the user's uin and a fixed type string; UPLOAD_ANY is set on
        // its strategy before reportNow, which gets no callback.
        ReportData reportData = new ReportData(app.report.CrashSdk.userMeta.uin, 1, StringDecoder._se_v1("").intern(), json);
        reportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
        reporter.ReportDispatcher.INSTANCE.reportNow(reportData, null);
    }

    public static void reportTraffic(int mode, ArrayList<TrafficMsg> msgList, List<ConfigBase> configs) {
        // An empty list returns before any JSON work, so nothing is built or sent in either mode.
        if (msgList.isEmpty()) {
            return;
        }
        try {
            JSONObject json = buildTrafficJson(mode, msgList, configs);
            if (json != null) {
                reportJson(json);
            }
        } catch (Throwable t) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
        }
    }
}
