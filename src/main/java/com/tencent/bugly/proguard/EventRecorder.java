/*
 * Helpers for report records. handleResultCode checks a record's error flags, logs non-zero ones
 * and reports most of them as SLA events. fillExtraFromJson copies plugin-written data into
 * record.extra. saveRecord writes a record to the report cache table through the SDK's database
 * manager, passing itself as the Action, whose invoke always returns 0.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.db.table.ReportCacheTable;
import com.tencent.rmonitor.sla.SlaEventUtil;

import log.Logger2;

import java.util.Iterator;

import org.json.JSONObject;

public class EventRecorder implements action.Action {

    public static final String EMPTY_STRING = "";

    public void flushPending(app.report.SlotStats record) {
        try {
            Iterator iterator = MonitorPlugins.PluginRegistry.REPORT_PLUGIN.getAll().iterator();
            if (iterator.hasNext()) {
                // any registered entry fails here; the exception is swallowed below
                android.gov.nist.javax.sip.a_2.a(iterator.next());
                throw null;
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns true only when the error flags are 0. Non-zero flags are logged together with the
     * event and the record's JSON, or a placeholder if the record is null. Any value other than 1
     * is also sent as an SLA event, with the flag value as the sub-event. For example, a result of
     * 1 is logged but not reported, and the method returns false.
     */
    public boolean handleResultCode(String event, app.report.SlotStats record) {
        final int result = ReportFlags.getErrorFlags(record);
        if (result != 0) {
            String data;
            if (record == null) {
                data = StringDecoder._se_v1("").intern();
            } else {
                data = record.toJson().toString();
            }
            String message = StringDecoder._se_v1("")
                    .intern() + event + StringDecoder._se_v1("")
                    .intern() + result
                    + StringDecoder._se_v1("")
                    .intern() + data;
            Logger2.INSTANCE.info(StringDecoder._se_v1("")
                    .intern(), message);

            if (result != 1) {
                final String subEvent = String.valueOf(result);
                String processName = com.tencent.bugly.common.utils.ProcessUtil.getProcessName(app.report.CrashSdk.application);
                String eventKey = StringDecoder._se_v1("")
                        .intern();
                SlaEventUtil.reportEvent(eventKey, event, subEvent, processName, data);
            }
        }

        return result == 0;
    }

    public void fillExtraFromJson(String processName, app.report.SlotStats record) {
        JSONObject json = new JSONObject();
        // record must be non-null. If the written JSON holds the extra key, that object replaces
        // record.extra. A value there that is not a JSON object throws inside the try, and
        // record.extra is left unchanged.
        ReportDataWriter.InstanceHolder.getInstance().writePluginData(true, processName, record.label, json);
        String extraKey = StringDecoder._se_v1("")
                .intern();
        if (json.has(extraKey)) {
            try {
                record.extra = json.getJSONObject(extraKey);
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean saveRecord(String event, app.report.SlotStats record) {
        // Returns false without writing when either the database holder or its manager is missing.
        app.storage.CacheDatabase databaseProvider = app.report.CrashSdk.crashInfoHolder;
        if (databaseProvider == null) {
            return false;
        }
        app.storage.DatabaseManager database = databaseProvider.getManager();
        if (database == null) {
            return false;
        }
        int result = database.execute(new ReportCacheTable(app.report.CrashSdk.createReportInfo(), event, record), this);
        if (result == -1) {
            String message = event + StringDecoder._se_v1("")
                    .intern() + record.toJson();
            Logger2.INSTANCE.debug(StringDecoder._se_v1("")
                    .intern(), message);
        }
        // execute returning -1 is treated as a failure and logged along with the record; any other
        // value counts as saved.
        return result != -1;
    }

    @Override
    public Integer invoke() {
        return 0;
    }
}
