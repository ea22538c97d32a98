/*
 * Queues report items and pending events, then drains them when the reporter dispatcher runs this
 * object as a Runnable; every add posts another run. A run first requires app info and then, for
 * the plugin id, an enabled check and remaining report quota. Each report is prepared, possibly
 * skipped, turned into JSON, wrapped in ReportData, written through ReportDataWriter and sent at
 * once. Pending events go to SlaEventUtil.reportEvent along with the user metadata.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.sla.SlaEventUtil;

import log.Logger2;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ReportDispatcher implements Runnable {

    public static class PendingEvent {
        public String key;

        public String value;

        public PendingEvent(String k, String v) {
            key = k;
            value = v;
        }
    }

    public static final String TAG = "";

    public static ReportDispatcher instance;

    /**
     * The second null check inside the lock keeps two racing first callers from each building an
     * instance.
     */
    public static ReportDispatcher getInstance() {
        if(instance == null) {
            synchronized (ReportDispatcher.class) {
                if(instance == null) {
                    instance = new ReportDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Copy-on-write lets run iterate a snapshot while other threads add; items added mid-run are
     * missed by that pass but posted for another run by their own add.
     */
    public final CopyOnWriteArrayList<ReportItem> reports = new CopyOnWriteArrayList<>();

    public final CopyOnWriteArrayList<PendingEvent> pendingEvents = new CopyOnWriteArrayList<>();

    public boolean disabled = false;

    public void setDisabled(boolean set) {
        disabled = set;
        Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + disabled);
    }

    public void addReport(ReportItem report) {
        reports.add(report);
        register();
    }

    public void addPendingEvent(String eventCode, String event) {
        pendingEvents.add(new PendingEvent(eventCode, event));
        register();
    }

    public void register() {
        reporter.ReportDispatcher.INSTANCE.post(this);
    }

    @Override
    public void run() {
        String tag = StringDecoder._se_v1("").intern();
        // Each early return leaves both lists untouched, so queued items wait for a later run that
        // passes every check.
        if (!MonitorState.ensureAppInfo()) {
            Logger2.INSTANCE.error(tag, StringDecoder._se_v1("").intern(), MonitorState.buildAppInfoString());
            return;
        }
        PluginController controller = PluginController.INSTANCE;
        String pid = StringDecoder._se_v1("").intern();
        if(!controller.isEnabled(pid)) {
            Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
            return;
        }
        if(!controller.hasReportQuota(pid)) {
            Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern());
            return;
        }
        for (ReportItem report : reports) {
            dispatchReport(report);
            // Removal follows dispatch whatever its outcome, so a report skipped in dispatchReport
            // is dropped rather than retried.
            reports.remove(report);
        }

        for (PendingEvent pe : pendingEvents) {
            SlaEventUtil.reportEvent(StringDecoder._se_v1("").intern(), pid, pe.key, sf_2.a(app.report.CrashSdk.userMeta), pe.value);
            pendingEvents.remove(pe);
        }
    }

    public void dispatchReport(ReportItem report) {
        report.prepare();
        // Restricted reports are dropped only while disabled is set; unrestricted reports always
        // continue.
        if(report.isRestricted() && disabled) {
            Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        String uin = app.report.CrashSdk.userMeta.uin;
        JSONObject content = report.toJson();
        String reportParam = StringDecoder._se_v1("").intern();
        ReportData rd = new ReportData(uin, 1, reportParam, content);

        // The data is first written through the writer, then handed to reportNow for immediate
        // sending.
        ReportDataWriter writer = ReportDataWriter.InstanceHolder.getInstance();
        writer.writeReportDataWithPlugin(true, rd);

        reporter.ReportDispatcher.INSTANCE.reportNow(rd, null);
    }
}
