/*
 * Stores report records in a SQLite table and reads them back. Each instance holds one
 * ReportBaseInfo and one UploadRecord. execute merges both into a single new row marked TO_SEND.
 * fetch uses the ReportBaseInfo values as query arguments and rebuilds UploadRecord objects from
 * the matching rows. Both paths share the column names in _Columns and the name from getTableName,
 * so they must stay in step.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import apkmanager.stringen.v1.StringDecoder
import app.storage.DbOperation
import com.tencent.bugly.proguard.UploadRecord
import com.tencent.bugly.proguard.DbParams as ReportBaseInfo
import com.tencent.rmonitor.base.db.DBDataStatus
import log.Logger
import callback.Action

class ReportDataTable(): DbOperation(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()) {

    /**
     * These defaults stay in place when the no-argument constructor is used; the secondary
     * constructors overwrite them after this() returns.
     */
    private var info = ReportBaseInfo()
    private var extra = UploadRecord()

    constructor(info: ReportBaseInfo): this() {
        this.info = info
    }

    constructor(info: ReportBaseInfo, extra: UploadRecord): this() {
        this.info = info
        this.extra = extra
    }

    /**
     * Builds one row from both records, with info filling the identity columns and extra the
     * payload columns. Returns the SQLiteDatabase.insert result as an Int, which is -1 when the
     * insert fails.
     */
    override fun execute(db: SQLiteDatabase, action: Action): Int {
        val values = ContentValues()
        values.put(_Columns._ID, info._ID)
        values.put(_Columns._IMEI, info._IMEI)
        values.put(_Columns._APP_VERSION, info._APP_VERSION)
        values.put(_Columns._TIMESTAMP, info._TIMESTAMP)
        values.put(_Columns._INFO, info._INFO)
        values.put(_Columns._CHANNEL, extra._CHANNEL)
        values.put(_Columns._TAG, extra._TAG)
        values.put(_Columns._PROCESS, extra._PROCESS)
        values.put(_Columns._VERSION, extra._VERSION)
        values.put(_Columns._EXTRA, extra._EXTRA)
        values.put(_Columns._RETRY, "")
        // New rows always start in the TO_SEND state, whatever either record holds.
        values.put(_Columns._STATUS, DBDataStatus.TO_SEND.value)
        values.put(_Columns._TIME, extra._TIME)
        values.put(_Columns._DURATION, extra._DURATION)

        val ret = db.insert(getTableName(), null, values).toInt()
        return ret
    }

    override fun fetch(db: SQLiteDatabase, action: Action): Any? {
        val reportDatas = ArrayList<UploadRecord>()
        try {
            // The action supplies the row limit. A value of 0 or less passes null, so all matching
            // rows come back; 20 passes the limit "20". A non-Int result throws
            // ClassCastException, which is caught below.
            val limit = action.invoke() as Int
            db.query(
                getTableName(), null,
                StringDecoder._se_v1("").intern(), arrayOf(
                    info._ID,
                    info._IMEI,
                    info._QUERY_KEY
                ), null, null, StringDecoder._se_v1("").intern(), if (limit > 0) limit.toString() else null
            )
                ?.use { cursor ->
                    cursor.moveToFirst()
                    // For an empty cursor, moveToFirst leaves it after the last row, so the loop
                    // is skipped and an empty list is returned.
                    while (!cursor.isAfterLast) {
                        // Only the UploadRecord columns are read back; the identity columns
                        // written from info are not restored into the item.
                        val item = UploadRecord()
                        item._CHANNEL =
                            cursor.getString(cursor.getColumnIndex(_Columns._CHANNEL))
                        item._TAG =
                            cursor.getString(cursor.getColumnIndex(_Columns._TAG))
                        item._PROCESS =
                            cursor.getString(cursor.getColumnIndex(_Columns._PROCESS))
                        item._VERSION =
                            cursor.getString(cursor.getColumnIndex(_Columns._VERSION))
                        item._EXTRA = cursor.getString(
                            cursor.getColumnIndex(
                                _Columns._EXTRA
                            )
                        )
                        item._TIME =
                            cursor.getLong(cursor.getColumnIndex(_Columns._TIME))
                        item._DURATION =
                            cursor.getLong(cursor.getColumnIndex(_Columns._DURATION))
                        reportDatas.add(item)
                        cursor.moveToNext()
                    }
                }
        } catch (e: Throwable) {
            // Any failure, including the cast above, is logged. The rows gathered before the
            // failure are still returned, so callers always get a list, never null.
            Logger.logThrowable(StringDecoder._se_v1("").intern(), e)
        }
        return reportDatas
    }

    /**
     * execute and fetch share these column names, so renaming one changes both the written row and
     * the columns read back.
     */
    object _Columns {
        val _ID = StringDecoder._se_v1("").intern()
        val _IMEI = StringDecoder._se_v1("").intern()
        val _APP_VERSION = StringDecoder._se_v1("").intern()
        val _TIMESTAMP = StringDecoder._se_v1("").intern()
        val _INFO = StringDecoder._se_v1("").intern()
        val _CHANNEL = StringDecoder._se_v1("").intern()
        val _TAG = StringDecoder._se_v1("").intern()
        val _PROCESS = StringDecoder._se_v1("").intern()
        val _VERSION = StringDecoder._se_v1("").intern()
        val _EXTRA = StringDecoder._se_v1("").intern()
        val _RETRY = StringDecoder._se_v1("").intern()
        val _STATUS = StringDecoder._se_v1("").intern()
        val _TIME = StringDecoder._se_v1("").intern()
        val _DURATION = StringDecoder._se_v1("").intern()
    }

    companion object {
        // Creates an instance when the class is loaded.
        init {
            ReportDataTable()
        }

        fun getTableName() = StringDecoder._se_v1("").intern()
    }
}
