/*
 * Stores and reads SlaRecord rows through the database manager reached via
 * CrashSdk.crashInfoHolder, and getInstance hands out one shared instance. insertEvent turns a
 * record into ContentValues, writes it, and stores the row id the manager returns back on the
 * record. queryEvents runs a query and turns each cursor row into a record through
 * cursorToAttaEvent, which fills only the requested columns. reportEventIds deletes the rows whose
 * ids match the given records. When the holder or its manager is null, no database call happens
 * and each method returns 0, -1 or an empty list.
 */
package com.tencent.rmonitor.base.db.table

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import apkmanager.stringen.v1.StringDecoder
import callback.Action
import com.tencent.bugly.proguard.StringBuilderUtils
import com.tencent.bugly.proguard.StringConcatUtil2
import com.tencent.rmonitor.sla.SlaRecord
import app.report.CrashSdk
import app.storage.DbOperation
import log.Logger

/**
 * Passes two StringDecoder results to the DbOperation constructor and declares no instance fields,
 * so all event state lives in the database behind the manager.
 */
class AttaEventTable : DbOperation(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()) {

    companion object {

        /**
         * Built on the first getInstance call; SYNCHRONIZED lazy mode makes concurrent first
         * callers wait and share the one instance this property creates.
         */
        private val sharedInstance: AttaEventTable by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AttaEventTable()
        }

        init {
            // Runs once, when the class is first initialized, which happens before any getInstance
            // or getTableName call returns.
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            AttaEventTable()
        }

        fun getInstance(): AttaEventTable {
            return sharedInstance
        }

        /**
         * Computes the name on every call; intern makes equal results the same String instance, so
         * repeated calls return one shared object.
         */
        fun getTableName(): String {
            return StringDecoder._se_v1("").intern()
        }
    }

    /**
     * Satisfies the DbOperation override, does no database work, and returns 0 for any database
     * and action.
     */
    override fun execute(db: SQLiteDatabase, action: Action): Int {
        return 0
    }

    /**
     * Likewise touches neither the database nor the action and always returns null.
     */
    override fun fetch(db: SQLiteDatabase, action: Action): Any? {
       return null
    }

    fun reportEventIds(events: List<SlaRecord>): Int{
        // Only records with a positive resultCode count as stored rows, so codes 3, 0, -1 and 7
        // give the id list 3, 7. A record whose insertEvent got -1 back is therefore skipped here.
        val eventList = events.filter{ it.resultCode> 0 }.map { it.resultCode }
        // When no record qualifies, the method returns 0 before building any SQL or reaching the
        // manager.
        if(eventList.isEmpty())
            return 0
        // Joins the ids with a StringDecoder separator and wraps them in a StringDecoder prefix
        // and suffix to form one WHERE text. The values are written straight into the text, and
        // the delete call below passes null for the selection arguments.
        val whereClause = StringBuilder(StringDecoder._se_v1("").intern())
            .append(TextUtils.join(StringDecoder._se_v1("").intern(), eventList))
            .append(StringDecoder._se_v1("").intern()).toString()
        // Logs the finished WHERE text, so the exact ids sent to delete can be checked in the log.
        Logger.d(StringDecoder._se_v1("").intern(), StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), whereClause))
        // Returns the manager's delete result, or 0 when crashInfoHolder or its manager is null.
        return CrashSdk.crashInfoHolder?.manager?.delete(StringDecoder._se_v1("").intern(), whereClause,null)?:0

    }
    /**
     * 查询事件
     * @param columns      要查询的数据
     * @param selection    A filter declaring which rows to return, formatted as an SQL
     *                     WHERE clause (excluding the WHERE itself).
     * @param selectionArgs The values that replace the ?s in selection.
     * @param distinct     true if you want each row to be unique, false otherwise.
     * @param groupBy      A filter declaring how to group rows, formatted as an SQL
     *                     GROUP BY clause (excluding the GROUP BY itself). Passing null
     *                     will cause the rows to not be grouped.
     * @param having       A filter declare which row groups to include in the cursor,
     *                     if row grouping is being used, formatted as an SQL HAVING
     *                     clause (excluding the HAVING itself). Passing null will cause
     *                     all row groups to be included, and is required when row
     *                     grouping is not being used.
     * @param orderBy      How to order the rows, formatted as an SQL ORDER BY clause
     *                     (excluding the ORDER BY itself). Passing null will use the
     *                     default sort order, which may be unordered.
     * @param limit        Limits the number of rows returned by the query,
     *                     formatted as LIMIT clause. Passing null denotes no LIMIT clause.
     */
    fun queryEvents(
        columns: Array<String>? = null,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        distinct: Boolean = false,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null
    ): List<SlaRecord> {
        // Logs the query inputs first. The columns and selectionArgs arrays go to
        // StringBuilder.append as objects, so the log shows their Object.toString form rather than
        // their items.
        Logger.d(
            StringDecoder._se_v1("").intern(),
            StringBuilderUtils.appendBoth(
                StringBuilder(StringDecoder._se_v1("").intern())
                    .append(columns)
                    .append(StringDecoder._se_v1("").intern())
                    .append(selection)
                    .append(StringDecoder._se_v1("").intern())
                    .append(selectionArgs),
                StringDecoder._se_v1("").intern(),
                limit
            )
        )
        // All eight arguments are passed through unchanged. The cursor is null when
        // crashInfoHolder or its manager is null, and the method then returns an empty list.
        val cursor = CrashSdk.crashInfoHolder?.manager?.query(
            StringDecoder._se_v1("").intern(),
            columns,
            selection,
            selectionArgs,
            distinct,
            groupBy,
            having,
            orderBy,
            limit
        )
        // Records are added in the order the cursor returns its rows.
        val eventList = mutableListOf<SlaRecord>()
        // use closes the cursor once the loop ends, even if moveToNext throws.
        cursor?.use { result ->
            if (result.count > 0) {
                while (result.moveToNext()) {
                    // A row whose conversion fails yields null and is dropped, so the list can be
                    // shorter than the cursor's count.
                    cursorToAttaEvent(columns, result)?.let {
                            eventList.add(it)
                    }
                }
            }
        }
        return eventList
    }

    /**
     * 写入一条事件,并把返回的行号回写到事件上
     * @param event 要写入的事件
     */
    fun insertEvent(event: SlaRecord): Int {
        // Builds a fresh set of values for each call, so nothing carries over between inserts.
        val values = ContentValues()
        // The same column name is later passed to replace as its second argument.
        val eventIdColumn = StringDecoder._se_v1("").intern()
        // 只有已有 id 时才写入该列
        if(event.resultCode > 0) {
            values.put(eventIdColumn,event.resultCode)
        }
        // Every remaining field is put on every call, whatever its value, so each insert writes
        // the full record.
        values.put(StringDecoder._se_v1("").intern(), event.processName)
        values.put(StringDecoder._se_v1("").intern(), event.threadName)
        values.put(StringDecoder._se_v1("").intern(), event.url)
        values.put(StringDecoder._se_v1("").intern(), event.method)
        values.put(StringDecoder._se_v1("").intern(), event.sourceTag)
        values.put(StringDecoder._se_v1("").intern(), event.extra)
        values.put(StringDecoder._se_v1("").intern(), event.deviceModel)
        values.put(StringDecoder._se_v1("").intern(), event.scene)
        values.put(StringDecoder._se_v1("").intern(), event.type)
        values.put(StringDecoder._se_v1("").intern(), event.timestamp)
        values.put(StringDecoder._se_v1("").intern(), event.level)
        values.put(StringDecoder._se_v1("").intern(), event.status)
        values.put(StringDecoder._se_v1("").intern(), event.duration)
        values.put(StringDecoder._se_v1("").intern(), event.stage)
        values.put(StringDecoder._se_v1("").intern(), event.version)
        values.put(StringDecoder._se_v1("").intern(), event.appVersion)
        values.put(StringDecoder._se_v1("").intern(), event.osVersion)
        values.put(StringDecoder._se_v1("").intern(), event.flag)
        values.put(StringDecoder._se_v1("").intern(), event.model)
        values.put(StringDecoder._se_v1("").intern(), event.channel)
        values.put(StringDecoder._se_v1("").intern(), event.detail0)
        values.put(StringDecoder._se_v1("").intern(), event.detail1)
        values.put(StringDecoder._se_v1("").intern(), event.detail2)
        values.put(StringDecoder._se_v1("").intern(), event.detail3)
        values.put(StringDecoder._se_v1("").intern(), event.detail4)
        values.put(StringDecoder._se_v1("").intern(), event.detail5)
        values.put(StringDecoder._se_v1("").intern(), event.detail6)
        values.put(StringDecoder._se_v1("").intern(), event.detail7)
        values.put(StringDecoder._se_v1("").intern(), event.detail8)
        values.put(StringDecoder._se_v1("").intern(), event.detail9)
        values.put(StringDecoder._se_v1("").intern(), event.detail10)
        values.put(StringDecoder._se_v1("").intern(), event.detail11)
        values.put(StringDecoder._se_v1("").intern(), event.detail12)
        values.put(StringDecoder._se_v1("").intern(), event.detail13)
        // The manager's replace result becomes the event's id, or -1 when crashInfoHolder or its
        // manager is null.
        val eventId = CrashSdk.crashInfoHolder?.manager?.replace(
            StringDecoder._se_v1("").intern(),
            eventIdColumn,
            values
        ) ?: -1
        // Storing the result on the record lets it be passed to reportEventIds later. A -1 here
        // means reportEventIds filters the record out, and a later insertEvent of the same record
        // leaves out the id column.
        event.resultCode = eventId

        return eventId
    }

    // 未指定列时全部执行,否则只在包含该列时执行
    private fun invokeIfContained(key: String, columns: Array<String>?, testMethod: Action) {
        // For example, with columns a and b and key c the block is skipped; with columns null or
        // empty every block runs.
        if (columns != null && columns.isNotEmpty() && !columns.contains(key)) {
            return
        }
        // Runs synchronously, so the field is set before the next invokeIfContained call in
        // cursorToAttaEvent.
        testMethod.invoke()
    }


    private fun cursorToAttaEvent(columns: Array<String>?, cursor: Cursor): SlaRecord? {
        // Any Throwable from a cursor getter, for example one caused by a column index that was
        // not found, turns the whole row into null instead of ending the query loop.
        return try {
            // A new record is made for each row, so fields that are not read keep SlaRecord's
            // defaults and do not carry over from earlier rows.
            val event = SlaRecord()
            // Each field is filled only when invokeIfContained lets its block run. The key that is
            // checked and the column name that is read come from separate StringDecoder calls.
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.resultCode = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.processName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()))}
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.threadName = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.url = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.method = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.sourceTag = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.extra = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.deviceModel = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.scene = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            // Numeric fields use getInt or getLong to match the SlaRecord property they are
            // assigned to; text fields use getString.
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.type = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            // timestamp and duration are read with getLong, so values outside the Int range are
            // kept whole.
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.timestamp = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.level = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.status = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.duration = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.stage = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.version = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.appVersion = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.osVersion = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.flag = cursor.getInt(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.model = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.channel = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            // detail0 through detail13 are read in the same order insertEvent writes them, one
            // getString per column.
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail0 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail1 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail2 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail3 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail4 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail5 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail6 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail7 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail8 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail9 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail10 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail11 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail12 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            invokeIfContained(StringDecoder._se_v1("").intern(), columns) { event.detail13 = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern())) }
            // Reached only when every requested column was read without an exception.
            event
        } catch (throwable: Throwable) {
            // Returning null here is what makes queryEvents drop the row instead of adding a
            // partly filled record.
            null
        }
    }
}
