/*
 * Persists CrashReport2 records in one table reached through CrashSdk.crashInfoHolder's manager,
 * with a lazily created singleton as the shared entry point. Inserting turns a record into
 * ContentValues, replaces the row, and writes the returned value back into errorCode. Querying
 * reads cursor rows back into records, and both delete methods build their where clause from
 * errorCode. Every database call falls back to an empty list, 0 or -1 when the holder or its
 * manager is null.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

import apkmanager.stringen.v1.StringDecoder

import app.report.CrashReport2
import app.report.CrashSdk
import app.storage.DbOperation

import com.tencent.bugly.proguard.q7_2
import com.tencent.rmonitor.base.db.DBDataStatus

import log.Logger2

import org.json.JSONObject

internal class TrafficInfoTable : DbOperation(
    StringDecoder._se_v1(""),
    StringDecoder._se_v1("")
) {

    companion object {

        /**
         * Synchronized lazy init, so concurrent first calls still build only one table object.
         */
        @JvmStatic
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TrafficInfoTable() }

        val TABLE_NAME = StringDecoder._se_v1("")

    }

    override fun execute(
        sqLiteDatabase: SQLiteDatabase,
        sqlSplice: action.Action): Int {
        return 1
    }

    override fun fetch(sqLiteDatabase: SQLiteDatabase, sqlSplice: action.Action): Any? {
        return null
    }

    fun queryTrafficInfos(
        columns: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        distinct: Boolean = false,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null
    ): List<CrashReport2> {
        // A missing holder or manager leaves cursor null, and the method then returns an empty
        // list.
        val cacheDatabase = CrashSdk.crashInfoHolder
        val cursor = cacheDatabase?.manager?.query(
            TABLE_NAME, columns, selection, selectionArgs, distinct, groupBy, having, orderBy, limit
        )
        val infoList = mutableListOf<CrashReport2>()
        // use closes the cursor even if conversion throws.
        cursor?.use { returnCursor ->
            if (returnCursor.count > 0) {
                while (returnCursor.moveToNext()) {
                    // Rows whose conversion fails come back null and are dropped, so the list can
                    // be shorter than the cursor's count.
                    cursorToTrafficInfo(columns, returnCursor)?.let { infoList.add(it) }
                }
            }
        }
        return infoList
    }

    private fun cursorToTrafficInfo(columns: Array<String>?, cursor: Cursor): CrashReport2? {

        try {
            val trafficInfo = CrashReport2()

            // One column check gates every field below, so a projection without that column yields
            // a record left at its default values.
            runIfTableListed(StringDecoder._se_v1(""), columns) {
                // getColumnIndex gives -1 for a column absent from the cursor, and the read then
                // throws; the catch below turns that into a skipped row.
                trafficInfo.errorCode = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.packageName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.deviceModel = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.versionName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.deviceId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.buildId = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.appChannel = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.osName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.pid = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.threadId = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.stackTrace = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                trafficInfo.errorMessage = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("")))
                // Malformed or null stored JSON throws here, which also discards the whole row.
                trafficInfo.extraJson = JSONObject(cursor.getString(cursor.getColumnIndex(
                    StringDecoder._se_v1(""))))
            }

            return trafficInfo
        } catch (e: Throwable) {
            return null
        }

    }


    // Runs func only when no projection is given or the projection contains tableColumn.
    private fun runIfTableListed(tableColumn: String, columns: Array<String>?, func: () -> Unit) {

        // A null or empty projection means all columns, so func still runs.
        if (columns != null && columns.isNotEmpty() && !columns.contains(tableColumn)) {
            return
        }

        func.invoke()
    }

    fun insertTrafficInfo(trafficInfo: CrashReport2): Int {

        val contentValues = ContentValues()

        val strErrorCode = StringDecoder._se_v1("")
        // errorCode is only written when positive, so a new record with 0 or less leaves the key
        // for the database to assign.
        if (trafficInfo.errorCode > 0) {
            contentValues.put(strErrorCode, trafficInfo.errorCode)
        }
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.packageName)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.deviceModel)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.versionName)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.deviceId)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.buildId)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.appChannel)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.osName)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.pid)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.threadId)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.stackTrace)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.errorMessage)
        contentValues.put(StringDecoder._se_v1(""), trafficInfo.extraJson.toString())
        // Each insert stamps the current time and marks the row as waiting to be sent.
        contentValues.put(StringDecoder._se_v1(""), System.currentTimeMillis())
        contentValues.put(StringDecoder._se_v1(""), DBDataStatus.TO_SEND.value)

        // replace overwrites a row with the same key, so re-inserting a record that already has a
        // positive errorCode updates that row rather than duplicating it.
        val insertCount =
            CrashSdk.crashInfoHolder?.manager?.replace(TABLE_NAME, strErrorCode, contentValues) ?: -1
        // The result becomes the record's errorCode, e.g. a returned 42 sets errorCode to 42 so
        // later deletes can target that row; a failure stores -1.
        trafficInfo.errorCode = insertCount
        return insertCount
    }

    fun deleteTrafficInfo(trafficInfo: CrashReport2): Int {

        // A negative errorCode has no stored row, so no query runs; 0 still goes through.
        if (trafficInfo.errorCode < 0) {
            return 0
        }

        val errorCodeWhereValue =
            StringBuilder(StringDecoder._se_v1("")).append(trafficInfo.errorCode).toString()
        Logger2.debug(StringDecoder._se_v1(""), q7_2.a(StringDecoder._se_v1(""), errorCodeWhereValue))

        // Returns the manager's delete count, or 0 when no holder is available.
        return CrashSdk.crashInfoHolder?.manager?.delete(TABLE_NAME, errorCodeWhereValue,
            null) ?: 0
    }

    fun deleteByIds(crashInfoList: List<CrashReport2>): Int {

        val realCrashInfoList = mutableListOf<CrashReport2>()
        for (crashInfo in crashInfoList) {
            // Only positive ids are kept, so unsaved records are ignored.
            if (crashInfo.errorCode > 0) {
                realCrashInfoList.add(crashInfo)
            }
        }

        val crashIds = realCrashInfoList.map { it.errorCode }
        // An empty id list returns 0 without touching the database.
        if (crashIds.isEmpty()) {
            return 0
        }

        val conditionString =
            StringBuilder(StringDecoder._se_v1("")).run {
                // Ids are joined between a fixed prefix and suffix, e.g. [3, 5] puts 3 and 5 with
                // the separator between them, so all rows go in one delete call.
                append(TextUtils.join(StringDecoder._se_v1(""), crashIds))
                append(StringDecoder._se_v1(""))
            }.toString()

        return CrashSdk.crashInfoHolder?.manager?.delete(TABLE_NAME,
            conditionString, null) ?: 0
    }
}
