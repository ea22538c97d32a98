/*
 * Packs trace records into one JSON report and sends it. reportMap filters a map's records on the
 * monitor thread, keeping those with a non-zero id and logging the rest, while reportList passes
 * its list through unfiltered. Both end in reportRecords, which builds the body with process info
 * and a records array, writes it through ReportDataWriter with the plugin flag set, and dispatches
 * it immediately.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import app.report.CrashSdk;
import reporter.ReportDispatcher;
import com.tencent.bugly.proguard.TraceMonitor.TraceRecord;
import com.tencent.rmonitor.common.util.AppInfoProvider;

import log.Logger2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportQueueHelper {
    public static final String TAG = "";

    /**
     * 上报record列表
     */
    public static void reportList(ArrayList payload) {
        // No validity filter is applied here, unlike reportMap; only null entries are skipped
        // later.
        reportRecords(payload);
    }

    /**
     * 在监控线程中上报有效的record，无效的只记录日志
     */
    public static void reportMap(final ConcurrentHashMap<Integer, TraceRecord> map) {
        // An empty map is only logged, and no task is posted to the monitor thread.
        if (map.isEmpty()) {
            Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        // Values are read later on the monitor thread, so entries changed after this call may or
        // may not be included; ConcurrentHashMap iteration does not throw on concurrent change.
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<TraceRecord> payload = new ArrayList<>();
                for (final TraceRecord record : map.values()) {
                    if (isValid(record)) {
                        payload.add(record);
                    } else {
                        Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(),
                                new StringBuilder(StringDecoder._se_v1("").intern()).append(record.id)
                                        .append(StringDecoder._se_v1("").intern()).append(record.status).toString());
                    }
                }
                reportRecords(payload);
            }
        }, 0);
    }

    /**
     * 检查record是否有效
     */
    public static boolean checkValid(TraceRecord record) {
        return isValid(record);
    }

    /**
     * ID必须有效
     */
    public static boolean isValid(TraceRecord record) {
        if (record == null) {
            return false;
        }
        // A null record or an id of 0 counts as invalid; any other id, negative ones included, is
        // valid.
        return record.id != 0;
    }

    @SuppressWarnings("SpellCheckingInspection")
    public static void reportRecords(ArrayList<TraceRecord> records) {
        final String crashType = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        try {
            if (records.isEmpty()) {
                Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
                return;
            }

            JSONObject reportBody = JsonBuilder.createReportJson(CrashSdk.application, StringDecoder._se_v1("").intern(), crashType, CrashSdk.userMeta);
            // Without a report body, nothing is sent and nothing is logged.
            if (reportBody == null) {
                return;
            }

            JSONObject commonInfo = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
            commonInfo.put(StringDecoder._se_v1("").intern(), AppInfoProvider.getProcessName(CrashSdk.application));
            reportBody.put(StringDecoder._se_v1("").intern(), commonInfo);

            JSONArray records_arr = new JSONArray();
            for (TraceRecord record : records) {
                // Null entries are skipped, so a list holding only nulls still sends a report with
                // an empty array.
                if (record != null) {
                    records_arr.put(record.toJson());
                }
            }
            JSONObject list = new JSONObject();
            list.put(StringDecoder._se_v1("").intern(), records_arr);
            reportBody.put(StringDecoder._se_v1("").intern(), list);

            // 生成ReportData对象
            ReportData reportData = new ReportData(CrashSdk.userMeta.uin, 1, crashType, reportBody);

            // Written with the plugin flag true before dispatch; unlike the heap dump report,
            // there is no plain writeReportData call and no attached file.
            ReportDataWriter.InstanceHolder.getInstance().writeReportDataWithPlugin(true, reportData);
            ReportDispatcher.INSTANCE.reportNow(reportData, null);
        } catch (Throwable e) {
            // Any failure, including a null list reaching isEmpty, is logged here rather than
            // thrown.
            Logger2.INSTANCE.logWithThrowable(tag, StringDecoder._se_v1("").intern(), e);
        }
    }
}
