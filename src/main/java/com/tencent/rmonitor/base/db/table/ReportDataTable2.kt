/*
 * Stores report records as rows of an SQLite table and reads them back as ReportData objects.
 * execute inserts one row built by toContentValues from the held reportData, appId, tag,
 * sessionId, status and a timestamp. fetch asks buildSelection for a where clause chosen by the
 * Action's result, queries the table, and maps each row through readReportData into a list.
 * setStatus and setTimeRange only take effect if called before execute or fetch, since both read
 * the fields at call time.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import apkmanager.stringen.v1.StringDecoder
import app.report.CrashSdk
import app.storage.DbOperation
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.rmonitor.base.db.DBDataStatus
import log.Logger2
import org.json.JSONObject
import callback.Action

class ReportDataTable2 : DbOperation {

    companion object {

        init {
            // Creates a throwaway instance when the class is loaded
            ReportDataTable2()
        }

        /**
         * The getter runs again on every access, so each read returns a fresh call to
         * StringDecoder, interned.
         */
        val tableName: String
            get() = StringDecoder._se_v1("").intern()

    }

    private var reportData: ReportData? = null
    /**
     * Starts as TO_SEND; toContentValues writes whatever value is held here into the row.
     */
    private var status: DBDataStatus = DBDataStatus.TO_SEND
    /**
     * startTime and endTime are only read by mode 2 of buildSelection, and both default to 0 until
     * setTimeRange is called.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var appId: String = ""
    private var tag: String = ""
    private var sessionId: String = ""

    /**
     * The other constructors delegate here first, so both strings always reach DbOperation before
     * any field is set.
     */
    constructor() : super(
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern()
    )

    /**
     * Without reportData this instance can still fetch, but toContentValues returns null, so
     * execute returns -1.
     */
    constructor(tag: String, appId: String, sessionId: String) : this() {
        this.appId = appId
        this.tag = tag
        this.sessionId = sessionId
    }

    constructor(tag: String, appId: String, sessionId: String, reportData: ReportData) : this() {
        this.appId = appId
        this.tag = tag
        this.sessionId = sessionId
        this.reportData = reportData
    }

    /**
     * Returns null only for a null cursor; any row yields a record, with the uin from
     * CrashSdk.userMeta replaced by the row's value.
     */
    private fun readReportData(cursor: Cursor?): ReportData? {
        cursor ?: return null
        val reportData = ReportData(CrashSdk.userMeta.uin)
        reportData.dbId = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
        reportData.reportType = cursor.getInt(
            cursor.getColumnIndex(StringDecoder._se_v1("").intern())
        )
        reportData.uin = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))
        val dataJsonString = cursor.getString(
            cursor.getColumnIndex(StringDecoder._se_v1("").intern())
        )
        // A null or empty column keeps the default params, and malformed JSON is swallowed, so the
        // record is still returned.
        if (dataJsonString != null && dataJsonString.isNotEmpty()) {
            try {
                reportData.params = JSONObject(dataJsonString)
            } catch (e: Throwable) {
                // ignored
            }
        }
        return reportData
    }

    /**
     * A missing key and a stored 0 both fall back to the current time; a stored 5000 returns 5000.
     */
    private fun resolveTimestamp(reportData: ReportData): Long {
        val key = StringDecoder._se_v1("").intern()
        val ts = if (reportData.params.has(key)) {
            reportData.params.optLong(key)
        } else 0L
        return if (ts == 0L) {
            System.currentTimeMillis()
        } else {
            ts
        }
    }

    /**
     * The condition is not used; the result is the insert's row id narrowed to Int, or -1 when
     * there is nothing to insert.
     */
    override fun execute(db: SQLiteDatabase, condition: Action): Int {
        val contentValues = toContentValues() ?: return -1
        return db.insert(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), contentValues)
            .toInt()
    }

    override fun fetch(db: SQLiteDatabase, condition: Action): Any? {
        val reportDataList: MutableList<ReportData> = ArrayList()

        try {
            // Any exception here or in the loop is logged, and the rows already added are still
            // returned.
            val (whereClause, selectionArgs) = buildSelection(condition)

            val cursor: Cursor = db.query(StringDecoder._se_v1("").intern(), null, whereClause, selectionArgs, null, null, null) ?: return reportDataList
            cursor.use {
                // On an empty cursor isAfterLast is already true, so the loop adds nothing.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val reportData = readReportData(cursor)
                    if (reportData != null) {
                        reportDataList.add(reportData)
                    }
                    cursor.moveToNext()
                }
            }
        } catch (e: Exception) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
        }

        return reportDataList
    }

    fun buildSelection(condition: Action): Pair<String?, Array<String>?> {
        // Booleans map true to 1 and false to 0, the Ints 0, 1 and 2 pass through, and any other
        // result falls back to mode 0.
        val mode = when (condition.invoke()) {
            true -> 1
            false -> 0
            1 -> 1
            0 -> 0
            2 -> 2
            else -> 0
        }
        return when (mode) {
            0 -> {
                Pair(
                    StringDecoder._se_v1("").intern(),
                    arrayOf(appId, tag)
                )
            }
            // The cutoff is now minus 259,200,000 ms (1000*60*60*24*3), which still fits in Int
            // before the Long subtraction.
            1 -> {
                Pair(
                    StringDecoder._se_v1("").intern(),
                    arrayOf(
                        appId,
                        tag,
                        DBDataStatus.SENT.value.toString(),
                        (System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 3).toString()
                    )
                )
            }
            // With no setTimeRange call, both bounds are passed as "0".
            2 -> {
                Pair(
                    StringDecoder._se_v1("").intern(),
                    arrayOf(appId, tag, startTime.toString(), endTime.toString())
                )
            }
            else -> Pair(null, null)
        }
    }

    /**
     * Selects one row by reportData.dbId; with no reportData both parts are null.
     */
    fun buildReportDataSelection(): Pair<String?, Array<String>?> {
        return reportData?.let {
            Pair(
                StringDecoder._se_v1("").intern(),
                arrayOf(it.dbId.toString())
            )
        } ?: Pair(null, null)
    }

    /**
     * Returns null when reportData is null, and execute turns that into -1.
     */
    fun toContentValues(): ContentValues? {
        var params: ContentValues? = null
        reportData?.let { reportData ->
            params = ContentValues().apply {
                put(StringDecoder._se_v1("").intern(), appId)
                put(StringDecoder._se_v1("").intern(), tag)
                put(StringDecoder._se_v1("").intern(), sessionId)
                put(
                    StringDecoder._se_v1("").intern(),
                    reportData.reportType
                )
                put(
                    StringDecoder._se_v1("").intern(),
                    reportData.params.toString()
                )
                // Every inserted row gets false in this column, whatever the held record holds.
                put(StringDecoder._se_v1("").intern(), false)
                put(StringDecoder._se_v1("").intern(), reportData.uin)
                put(StringDecoder._se_v1("").intern(), status.value)
                put(
                    StringDecoder._se_v1("").intern(),
                    resolveTimestamp(reportData)
                )
            }
        }
        return params
    }

    fun setStatus(status: DBDataStatus) {
        this.status = status
    }

    fun setTimeRange(startTime: Long, endTime: Long) {
        this.startTime = startTime
        this.endTime = endTime
    }

}
