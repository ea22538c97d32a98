/*
 * Collects SlotStats records into a batch of JSON entries plus one pending report, then either
 * stores that report or sends it at once, depending on the realtime flag. Scene events arrive
 * through onSceneEvent and are handed to the monitor thread. There, recordEvent filters them
 * through the EventRecorder before appendRecord merges them into the batch. lastRecord,
 * pendingRecords and pendingReport together form the batch state, and clearPending resets all
 * three so the next record opens a fresh batch. onStrategyUpdate changes the realtime flag and
 * also flushes looper metrics already cached by a separate builder.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.metrics.looper.LooperMetricReportDataBuilder;

import log.Logger2;
import reporter.ReportDispatcher;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportAggregator implements SceneListener {
    /**
     * Batch length at which a realtime batch is sent immediately and a non-realtime batch is
     * closed.
     */
    public static final int MAX_BATCH_SIZE = 100;
    public static final String EMPTY_STRING = "";
    public final EventRecorder store = new EventRecorder();
    public final LooperMetricReportDataBuilder reportBuilder = new LooperMetricReportDataBuilder();
    public final ReportDbStore reporter = new ReportDbStore();
    /**
     * Set from NetQualityConfig.reportEnabled. When true, appendRecord sends full or token-marked
     * batches right away; when false, it only stores them.
     */
    public boolean realtime = true;
    public app.report.SlotStats lastRecord = null;
    public JSONArray pendingRecords = null;
    public ReportData pendingReport = null;

    /**
     * Static entry point that runs recordEvent on the given instance synchronously, on the
     * caller's thread.
     */
    public static void recordEventOn(ReportAggregator instance, app.report.SlotStats record, String message) {
        instance.recordEvent(record, message);
    }

    public final void clearPending() {
        this.lastRecord = null;
        this.pendingRecords = null;
        this.pendingReport = null;
    }

    public void onStrategyUpdate(NetQualityConfig config) {
        // A null config leaves the current realtime value unchanged, but the log line and the
        // flush below still run.
        if (config != null) {
            this.realtime = config.reportEnabled;
        }
        Logger2 logger = Logger2.INSTANCE;
        String[] tags = new String[2];
        String status = new StringBuilder(StringDecoder._se_v1("").intern()).append(realtime).toString();
        tags[0] = StringDecoder._se_v1("").intern();
        tags[1] = status;
        logger.debug(tags);
        // Posted with zero delay to the monitor thread. A fresh builder drops expired cached
        // entries, then each remaining report is marked UPLOAD_ANY and sent immediately. A null or
        // empty list is only logged.
        ThreadManager.runInMonitorThread(new Runnable(){
            @Override
            public void run() {
                LooperMetricReportDataBuilder builder = new LooperMetricReportDataBuilder();
                builder.clearExpiredCache();
                final List<ReportData> reportList = builder.buildReportDataAndClearCache();
                String filter = StringDecoder._se_v1("").intern();
                if (reportList == null || reportList.isEmpty()) {
                    Logger2.INSTANCE.debug(filter, StringDecoder._se_v1("").intern());
                    return;
                }
                for (ReportData reportData : reportList) {
                    reportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
                    ReportDispatcher.INSTANCE.reportNow(reportData, null);
                }
                Logger2.INSTANCE.debug(filter, new StringBuilder(StringDecoder._se_v1("").intern()).append(reportList.size()).append(StringDecoder._se_v1("").intern()).toString());
            }
        }, 0);
    }

    @Override
    public void onSceneEvent(app.report.SlotStats record, String message) {
        // The recording runs on the monitor thread, not on the thread that delivers the scene
        // event.
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public void run() {
                recordEvent(record, message);
            }
        }, 0);
    }

    public void logStatus() {
        Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }

    /**
     * 全面地记录状态
     **/
    public synchronized void appendRecord(app.report.SlotStats record, String NecessaryToken) throws JSONException {
        // The first record of a batch becomes lastRecord and the first array entry. A record with
        // the same label as lastRecord is merged into it and overwrites the last entry. For
        // example, labels A, A, B yield two entries: merged A, then B.
        if (this.pendingRecords == null) {
            this.lastRecord = record;
            this.pendingRecords = new JSONArray();
            this.pendingRecords.put(this.lastRecord.toJson());
        } else if (this.lastRecord == null || !TextUtils.equals(record.label, this.lastRecord.label)) {
            this.lastRecord = record;
            this.pendingRecords.put(record.toJson());
        } else {
            this.lastRecord.accumulate(record);
            this.pendingRecords.put(this.pendingRecords.length() - 1, this.lastRecord.toJson());
        }
        // The report is built only once per batch, on the first append after clearPending, with
        // the records array placed under a key in its properties.
        if (this.pendingReport == null) {
            JSONObject props = new JSONObject();
            props.put(StringDecoder._se_v1("").intern(), this.pendingRecords);
            this.pendingReport = reportBuilder.buildReportData(StringDecoder._se_v1("").intern(), SessionIdUtil.getSessionId(ContextHolder.getContext()), SessionIdUtil.SESSION_ID, props);
        }
        if (this.realtime == true) {
            // While the batch has fewer than 100 entries and NecessaryToken differs from the
            // StringDecoder key, the report is only stored. At 100 entries, or when that token
            // arrives, the report is removed from the store, sent immediately, and the batch is
            // cleared.
            if (this.pendingRecords.length() < MAX_BATCH_SIZE && !StringDecoder._se_v1("").intern().equals(NecessaryToken)) {
                // 保存
                reporter.shouldStore(this.pendingReport);
            } else {
                // 下发
                reporter.shouldDrop(this.pendingReport);
                this.pendingReport.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_ANY);
                ReportDispatcher.INSTANCE.reportNow(this.pendingReport, null);
                clearPending();
            }
        } else if (this.realtime == false) {
            // 保存
            reporter.shouldStore(this.pendingReport);
            // 每隔多少条上报一次
            if (this.pendingRecords.length() >= MAX_BATCH_SIZE) {
                clearPending();
            }
        }
    }

    public final void recordEvent(app.report.SlotStats record, String message) {
        String tag = StringDecoder._se_v1("").intern();
        // A record is appended only when the EventRecorder accepts its result code. Any Throwable,
        // including a JSONException from appendRecord, is caught and only its message is logged.
        try {
            if (Logger2.verboseEnabled == true) {
                record.report();
            }
            if (this.store.handleResultCode(tag, record)) {
                this.store.fillExtraFromJson(tag, record);
                this.store.flushPending(record);
                appendRecord(record, message);
            }
        } catch (Throwable e) {
            Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e.getMessage());
        }
    }
}
