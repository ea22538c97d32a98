/*
 * Buffers crash records in a concurrent queue and sends them in JSON reports through
 * ReportDispatcher. addRecord enqueues each record, and once the queue reaches the configured
 * batch size, scheduleFlush posts a single task to the monitor thread. That task calls
 * flushPending, which first tops up any partially filled report kept from an earlier flush
 * (flushIfNeeded) and then drains the queue batch by batch (flushBatches, flushBatch). A batch
 * smaller than maxPending is not sent; it is parked in pendingReport and pendingCount so the next
 * flush can fill it. flushTask, pendingReport and pendingCount are plain fields shared between the
 * caller thread and the monitor-thread task.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;

import log.Logger2;
import reporter.ReportDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportBuffer implements MonitorConfigSource{
    public static final String EMPTY_TAG = "";
    public static final String EMPTY_TEXT = "";
    public static final int STATE_BUSY = 1;
    public static final int STATE_IDLE = 0;
    public final MonitorConfig2 config;
    /**
     * Number of records already attached to pendingReport; it is reset to 0 whenever that report
     * is sent.
     */
    public int pendingCount = 0;
    /**
     * Report built from a short batch and held back for topping up, or null when nothing is held.
     */
    public ReportData pendingReport = null;
    public final ConcurrentLinkedQueue<CrashInfo> reportQueue = new ConcurrentLinkedQueue<>();
    public final ReportFilter reporter;
    /**
     * Non-null while a flush task is queued or running, so that repeated scheduleFlush calls do
     * not post duplicate tasks.
     */
    public Runnable flushTask = null;

    public ReportBuffer(@NonNull MonitorConfig2 config, ReportFilter reportFilter) {
        this.config = config;
        this.reporter = reportFilter;
        if (Logger2.verboseEnabled) {
            Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + config);
        }
    }

    /**
     * Returns 1 when a pending report exists and is still below maxPending after topping up; the
     * caller must then stop. Returns 0 when there is no pending report or it was just sent.
     * Example: limit 10, pendingCount 4, queue holds 3 records, so 3 are appended, count becomes
     * 7, and with maxPending 8 the report is stored and 1 is returned.
     */
    public int flushIfNeeded(int limit, int maxPending) {
        ReportData data = pendingReport;
        int i = 0;
        if(data == null) {
            return 0;
        }

        // Room left in the pending report; if pendingCount already exceeds limit, no records are
        // drained but the size check below still runs.
        int drainCount = limit - pendingCount;
        if(drainCount >= 0) {
            ArrayList<CrashInfo> records = new ArrayList<>();
            drainRecords(records, drainCount);
            appendRecords(data, records);
            pendingCount += records.size();
        }

        if(pendingCount >= maxPending) {
            reporter.shouldDrop(data);
            reportData(data);
            pendingReport = null;
            pendingCount = 0;

        } else {
            reporter.shouldStore(data);
            i = 1;
        }
        return i;
    }

    /**
     * Returns null on a null or empty list, null userMeta, or when the base params cannot be
     * built. An exception while filling the params is only logged, and the report is still
     * returned with whatever was written so far.
     */
    public ReportData buildReportData(List<CrashInfo> list, UserMeta userMeta) {
        if(list == null || list.isEmpty() || userMeta == null) {
            return null;
        }
        Context context = ContextHolder.getContext();
        String baseType = StringDecoder._se_v1("").intern();
        String subType = StringDecoder._se_v1("").intern();
        JSONObject params = JsonBuilder.buildReportParams(context, baseType, subType, userMeta);
        String tag = StringDecoder._se_v1("").intern();
        if(params == null) {
            Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        try {
            Iterator<CrashInfo> iterator = list.iterator();
            // The report-wide flag is true if at least one record in the batch has isMarked set.
            boolean marked = false;
            while(iterator.hasNext()) {
                marked |= iterator.next().isMarked;
            }
            params.put(StringDecoder._se_v1("").intern(),
                    marked ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
            JSONObject attributes = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
            ReportDataWriter.InstanceHolder.getInstance().writeTraceInfo(attributes);
            ReportDataWriter.InstanceHolder.getInstance().writePluginDataDefault(true, subType, attributes);
            params.put(StringDecoder._se_v1("").intern(), attributes);
            attachRecords(params, list);
        } catch (Throwable e) {
            Logger2.INSTANCE.debug(tag, ThrowableFormatter.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
        }
        ReportData reportData = new ReportData(userMeta.uin, 1, subType, params);
        reportData.setShouldRecordLinkData(false);
        return reportData;
    }

    @Override
    public MonitorConfig2 getConfig() {
        return config;
    }
    public void reportData(ReportData reportData) {
        Logger2 logger = Logger2.INSTANCE;
        String str = StringDecoder._se_v1("").intern();
        logger.debug(str, StringDecoder._se_v1("").intern() + reportData.getDbId());
        ReportDispatcher.INSTANCE.reportNow(reportData, null);
    }
    public void appendRecords(ReportData reportData, List<CrashInfo> list) {
        if(reportData == null) {
            return;
        }
        attachRecords(reportData.getParams(), list);
    }
    @Override
    public void addRecord(CrashInfo crashInfo) {
        if(crashInfo == null) {
            return;
        }
        this.reportQueue.offer(crashInfo);
        // Reaching batchSize triggers an early flush; smaller queues wait for some other
        // scheduleFlush caller.
        if(this.reportQueue.size() >= this.config.batchSize) {
            this.scheduleFlush(StringDecoder._se_v1("").intern());
        }
    }
    public void scheduleFlush(String sceneReason) {
        String str = StringDecoder._se_v1("").intern();
        if(this.flushTask != null) {
            Logger2.INSTANCE.debug(str, StringDecoder._se_v1("").intern());
        } else {
            Logger2.INSTANCE.debug(str, StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), sceneReason));
            Runnable task=new Runnable() {
                @Override
                public void run() {
                    flushPending();
                    // Cleared only after flushPending returns, so a scheduleFlush call made during
                    // the flush is logged and skipped instead of starting a second task.
                    flushTask = null;
                }
            };
            this.flushTask =task;
            ThreadManager.runInMonitorThread(task,0);
        }
    }
    /**
     * Clears the caller's list, then polls up to batchSize records; fewer are returned if the
     * queue runs dry.
     */
    public void drainRecords(@NonNull ArrayList<CrashInfo> list, int batchSize) {
        list.clear();

        for(int i=0; i < batchSize && !this.reportQueue.isEmpty(); i++ ) {
            CrashInfo info=this.reportQueue.poll();
            // Another thread can empty the queue between isEmpty and poll, so a null poll ends the
            // drain.
            if(info == null) {
                break;
            }
            list.add(info);
        }
    }
    /**
     * Finds or creates a nested object and an array inside it under two fixed keys, then appends
     * each record's params, so repeated calls keep adding to the same array.
     */
    public void attachRecords(JSONObject jSONObject, List<CrashInfo> list) {
        String str2 = StringDecoder._se_v1("").intern();
        String str3 = StringDecoder._se_v1("").intern();
        if(jSONObject == null || list == null || list.isEmpty()) {
            return;
        }
        try {
            JSONObject jSONObject2 = jSONObject.optJSONObject(str3);
            if(jSONObject2 == null) {
                jSONObject2 = new JSONObject();
                jSONObject.put(str3, jSONObject2);
            }
            JSONArray jSONArray = jSONObject2.optJSONArray(str2);
            if(jSONArray == null) {
                jSONArray = new JSONArray();
                jSONObject2.put(str2, jSONArray);
            }
            for(CrashInfo info:list) {
                jSONArray.put(info.params);

            }
        } catch (Throwable e) {
            Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), ThrowableFormatter.appendMessage(e, new StringBuilder(StringDecoder._se_v1("").intern())));
        }
    }

    /**
     * Returns true to stop the caller's loop. It stops when the report could not be built or when
     * the batch is smaller than the threshold and is parked as pendingReport; a full batch is sent
     * at once and false is returned so draining continues.
     */
    public final boolean flushBatch(int batchSize,ArrayList<CrashInfo> records) {
        int size = records.size();
        ReportData reportData = buildReportData(records, app.report.CrashSdk.userMeta);
        if(reportData == null) {
            return true;
        }
        if(size >= batchSize) {
            reportData(reportData);
            return false;
        } else {
            this.pendingReport = reportData;
            this.pendingCount = size;
            this.reporter.shouldRetry(reportData);
            return true;
        }
    }

    public void flushPending() {
        MonitorConfig2 monitorConfig2 = this.config;
        flushBatches(monitorConfig2.batchSize, monitorConfig2.maxPending);
    }
    /**
     * i is the batch size and i2 the maxPending threshold. Nothing runs when i is below i2, and
     * nothing runs when the queue is empty, even if a pending report is held.
     */
    public void flushBatches(int i, int i2) {
        if(i <= 0 || i2 < 0 || i < i2 || this.reportQueue.isEmpty()) {
            return;
        }
        int flag = flushIfNeeded(i, i2);
        if(flag == 1) {
            return;
        }
        boolean z = false;
        int i4 = 0;
        ArrayList<CrashInfo> arrayList = new ArrayList<>();
        // Number of rounds is the queue size divided by the batch size, plus one; for 25 queued
        // records and batch size 10, at most 3 batches are drained.
        for(int k = (this.reportQueue.size() / i) + 1; !z && i4 < k && !this.reportQueue.isEmpty(); i4++) {
            drainRecords(arrayList, i);
            if(arrayList.isEmpty()) {
                z = true;
            } else {
                z = flushBatch(i2, arrayList);
            }
        }
    }

}
