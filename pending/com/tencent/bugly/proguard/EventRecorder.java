package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.db.table.ReportCacheTable;
import com.tencent.rmonitor.sla.SlaEventUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class EventRecorder implements Callbacks.IntSupplier {

    public static final String EMPTY_STRING = "";

    public void flushPending(AppInfoHolder.RecordEntry record) {
        try {
            Iterator iterator = MonitorListeners.PluginRegistry.reportListeners.getAll().iterator();
            if (iterator.hasNext()) {
                // any registered entry fails here; the exception is swallowed below
                android.gov.nist.javax.sip.a_2.a(iterator.next());
                throw null;
            }
        } catch (Throwable ignored) {
        }
    }

    public boolean handleResultCode(String event, AppInfoHolder.RecordEntry record) {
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
            MonitorLog.Logger2.INSTANCE.info(StringDecoder._se_v1("")
                    .intern(), message);

            if (result != 1) {
                final String subEvent = String.valueOf(result);
                String processName = ProcessUtil.getProcessName(AppInfoHolder.AppContext.application);
                String eventKey = StringDecoder._se_v1("")
                        .intern();
                SlaEventUtil.reportEvent(eventKey, event, subEvent, processName, data);
            }
        }

        return result == 0;
    }

    public void fillExtraFromJson(String processName, AppInfoHolder.RecordEntry record) {
        JSONObject json = new JSONObject();
        ReportDataWriter.Holder.getInstance().writePluginData(true, processName, record.label, json);
        String extraKey = StringDecoder._se_v1("")
                .intern();
        if (json.has(extraKey)) {
            try {
                record.extra = json.getJSONObject(extraKey);
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean saveRecord(String event, AppInfoHolder.RecordEntry record) {
        Storage.DatabaseProvider databaseProvider = AppInfoHolder.AppContext.databaseProvider;
        if (databaseProvider == null) {
            return false;
        }
        Storage.ReportDatabase database = databaseProvider.getDatabase();
        if (database == null) {
            return false;
        }
        int result = database.insert(new ReportCacheTable(AppInfoHolder.AppContext.getAppId(), event, record), this);
        if (result == -1) {
            String message = event + StringDecoder._se_v1("")
                    .intern() + record.toJson();
            MonitorLog.Logger2.INSTANCE.debug(StringDecoder._se_v1("")
                    .intern(), message);
        }
        return result != -1;
    }

    @Override
    public Integer invoke() {
        return 0;
    }
}
