/*
 * Stores and reads report rows in an SQLite table. execute turns the constructor's info, tag and
 * status into one row, marks it as waiting to be sent and inserts it. fetch reads the rows that
 * match getSelection with the values from getSelectionArgs and groups each row's JSON payload
 * under its key column. The companion joins the e and f fields of an x0_2 into a key and splits a
 * key back into two parts.
 */
package com.tencent.rmonitor.base.db.table

import action.Action
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.proguard.x0_2
import com.tencent.rmonitor.base.db.DBDataStatus
import log.Logger2
import org.json.JSONObject
import app.report.SlotStats
import app.storage.DbOperation

class ReportCacheTable @JvmOverloads constructor(
    private var info: x0_2 = x0_2(),
    private var tag: String = "",
    private var status: SlotStats = SlotStats()
) : DbOperation(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()) {


    companion object {

        // An instance is created while the class is initialised.
        init {
            ReportCacheTable()
        }

        fun getTableName(): String {
            return StringDecoder._se_v1("").intern()
        }

        fun buildKey(data: x0_2): String {
            // The two fields are joined with nothing between them, so this key may not contain the
            // separator that splitPair looks for.
            return "${data.e}" + "" + data.f
        }

        fun splitPair(key: String): Pair<String, String> {
            // Only the first two pieces are kept; any further pieces are dropped, and a missing
            // piece becomes "".
            val splits = key.split(StringDecoder._se_v1("").intern())
            val first = splits.getOrNull(0) ?: ""
            val second = if (splits.size >= 2) {
                splits[1]
            } else {
                ""
            }
            return Pair(first, second)
        }
    }

    fun getSelection(): String {
        return StringDecoder._se_v1("").intern()
    }

    /**
     * The values fill the selection's placeholders in this order (b, a, c, tag), so reordering
     * them changes which rows match.
     */
    fun getSelectionArgs(): Array<String> {
        return arrayOf(
            info.b,
            info.a,
            info.c,
            tag
        )
    }

    override fun execute(db: SQLiteDatabase, action: Action): Int {
        val values = ContentValues()
        values.put(StringDecoder._se_v1("").intern(), info.b)
        values.put(StringDecoder._se_v1("").intern(), info.a)
        values.put(StringDecoder._se_v1("").intern(), info.c)
        values.put(StringDecoder._se_v1("").intern(), buildKey(info))
        values.put(StringDecoder._se_v1("").intern(), info.g)
        values.put(StringDecoder._se_v1("").intern(), status.label)
        values.put(StringDecoder._se_v1("").intern(), tag)
        values.put(StringDecoder._se_v1("").intern(), status.toJson().toString())
        // Each new row starts in the TO_SEND state.
        values.put(StringDecoder._se_v1("").intern(), DBDataStatus.TO_SEND.value)
        values.put(StringDecoder._se_v1("").intern(), status.errorCount)

        val id = db.insert(
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(),
            values
        )
        // SQLiteDatabase.insert returns -1 on failure, so a failed insert returns -1 here.
        return id.toInt()
    }


    override fun fetch(db: SQLiteDatabase, action: Action): Any {

        // Rows grouped by their key column, each holding the row's JSON payload.
        val result = HashMap<String, MutableList<JSONObject>>()

        try {
            db.query(
                StringDecoder._se_v1("").intern(),
                null,
                getSelection(),
                getSelectionArgs(),
                null,
                null,
                StringDecoder._se_v1("").intern()
            )?.use { cursor ->
                var list: MutableList<JSONObject>? = null
                // On an empty cursor isAfterLast is already true, so the loop is skipped and the
                // map stays empty.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val key = cursor.getString(
                        cursor.getColumnIndex(
                            StringDecoder._se_v1("").intern()
                        )
                    )
                    // Rows with a null or empty key are skipped but still advance the cursor.
                    if (!key.isNullOrEmpty()) {
                        list = result[key]
                        if (list == null) {
                            list = ArrayList()
                            result[key] = list
                        }
                        list.add(
                            JSONObject(
                                cursor.getString(
                                    cursor.getColumnIndex(
                                        StringDecoder._se_v1("").intern()
                                    )
                                )
                            )
                        )
                    }
                    cursor.moveToNext()
                }
            }
        } catch (ex: Exception) {
            // A query failure or a payload that does not parse as JSON stops the loop, and the
            // rows grouped so far are still returned.
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), ex)
        }

        return result
    }
}
