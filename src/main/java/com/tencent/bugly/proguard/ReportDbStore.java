/*
 * Persists ReportData as ReportDataTable2 rows through the database manager held by CrashSdk, with
 * each filter callback mapped to an insert, a replace or a delete. On success, the report's dbId
 * is updated to the row id, or reset to 0 after a delete. Every callback returns false when the
 * data is null or no database is available.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.rmonitor.base.db.DBDataStatus;
import com.tencent.rmonitor.base.db.table.ReportDataTable2;

import kotlin.Pair;

public class ReportDbStore implements ReportFilter {

    /**
     * A single supplier that yields 0, shared by every insert through execute.
     */
    public final action.Action zeroSupplier = new action.Action() {
        @Override
        public Integer invoke() {
            return 0;
        }
    };

    /**
     * Returns null until CrashSdk's holder is set, and every caller treats that null as failure.
     */
    public app.storage.DatabaseManager getDatabase() {
        app.storage.CacheDatabase db = app.report.CrashSdk.crashInfoHolder;
        return db != null ? db.getManager() : null;
    }

    public boolean isValidRowId(int rowId) {
        // Only -1 and -2 are rejected; any other value, including 0, counts as a stored row id.
        return rowId != -1
            && rowId != -2;
    }

    @Override
    public boolean shouldUpload(ReportData data) {
        // An upload is recorded as a fresh insert with status SENT.
        return insertWithStatus(data, DBDataStatus.SENT);
    }

    /**
     * Insert the report into the database with the given status and update
     * the dbId on success.
     */
    public final boolean insertWithStatus(ReportData data, DBDataStatus status) {
        // On any failure, dbId is left unchanged and false is returned.
        if (data == null) return false;

        app.storage.DatabaseManager db = getDatabase();
        if (db == null) return false;

        ReportDataTable2 record = toDbRecord(data);
        record.setStatus(status);

        int rowId = db.execute(record, zeroSupplier);
        if (isValidRowId(rowId)) {
            data.setDbId(rowId);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldStore(ReportData data) {
        if (data == null) return false;
        int existingDbId = data.getDbId();
        // A dbId of 0 means no row yet, which is also what shouldDrop leaves after a delete. Such
        // a report is inserted as TO_SEND instead of being replaced.
        if (existingDbId == 0) {
            return shouldRetry(data);
        }

        ReportDataTable2 record = toDbRecord(data);
        app.storage.DatabaseManager db = getDatabase();
        if (db == null) return false;

        ContentValues values = record.toContentValues();
        Integer dbId = data.getDbId();
        String idColumn = StringDecoder._se_v1("").intern();
        // The existing id is written into the values, so the replace targets that row instead of
        // adding a new one.
        values.put(idColumn, dbId);
        int rowId = db.replace(StringDecoder._se_v1("").intern(), idColumn, values);
        if (isValidRowId(rowId)) {
            data.setDbId(rowId);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldDrop(ReportData data) {
        if (data == null) return false;

        ReportDataTable2 record = toDbRecord(data);
        app.storage.DatabaseManager db = getDatabase();
        if (db == null) return false;

        // The record builds its own where-clause and arguments, which are passed to delete
        // unchanged.
        Pair whereArgs = record.buildReportDataSelection();
        String selection = (String) whereArgs.getFirst();
        String[] selectionArgs = (String[]) whereArgs.getSecond();
        int deleted = db.delete(
            StringDecoder._se_v1("").intern(),
            selection,
            selectionArgs);
        if (deleted > 0) {
            // Resetting dbId to 0 makes a later shouldStore insert a new row rather than replace
            // the deleted one.
            data.setDbId(0);
            return true;
        }
        return false;
    }

    @Override
    public boolean shouldRetry(ReportData data) {
        // A retry stores the report as a new row with status TO_SEND.
        return insertWithStatus(data, DBDataStatus.TO_SEND);
    }

    /** Convert a ReportData to a ReportDataTable2 for DB storage. */
    public ReportDataTable2 toDbRecord(@NonNull ReportData data) {
        // userMeta is dereferenced without a null check, so CrashSdk must have set it before any
        // callback runs.
        UserMeta meta = app.report.CrashSdk.userMeta;
        return new ReportDataTable2(meta.appId,
            ProcessUtil.getCurrentProcessName(ContextHolder.getContext()),
            meta.appVersion, data);
    }
}
