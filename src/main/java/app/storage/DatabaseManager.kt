/*
 * Wraps one writable SQLite database behind a process-wide singleton and reports status codes
 * instead of throwing. The first getInstance stores the helper and opens the database; later calls
 * return that same manager whatever helper they pass. Each data method checks that the database is
 * open, runs the call, and logs any exception. Int results use -2 for a closed or absent database
 * and -1 for a caught failure, while query and fetch return null in both cases. Closing an open
 * database clears the singleton, so the next getInstance builds a fresh manager.
 */
package app.storage

import action.Action
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import apkmanager.stringen.v1.StringDecoder
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.AttaEventTable
import com.tencent.rmonitor.base.db.table.TrafficInfoTable
import log.Logger2

/**
 * 管理类
 */
class DatabaseManager private constructor() {
    private var database: SQLiteDatabase? = null //默认可写数据库
    private var helper: CacheDatabase? = null

    companion object {
        @Volatile
        private var instance: DatabaseManager? = null

        // The report data, report data 2 and report cache tables still wait in pending/.
        val TABLE_NAMES = arrayListOf(AttaEventTable.getTableName(), TrafficInfoTable.TABLE_NAME)

        fun getInstance(helper: CacheDatabase): DatabaseManager {
            return instance ?: synchronized(this) {
                instance ?: DatabaseManager().also {
                    instance = it
                    it.setHelper(helper)
                    it.open()
                }
            }
        }
    }

    fun close() {
        database?.let {
            if (it.isOpen) {
                it.close()
                // Cleared only when a close actually happened; if the database was already closed,
                // the old singleton stays in place.
                instance = null
            }
        }
    }

    fun delete(table: String, whereClause: String?, whereArgs: Array<out String>?): Int {
        // -2 also covers a database that never opened, for example when writableDatabase threw in
        // open().
        if (database?.isOpen != true) return -2
        try {
            // Returns the number of deleted rows as reported by SQLiteDatabase.delete.
            database?.let { return it.delete(table, whereClause, whereArgs) }
        } catch (e: Exception) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
            return -1
        }
        return 0
    }

    fun deleteSent(table: String, outDay: Boolean): Int {
        return if (outDay) {
            // The cutoff is three days before now: 3 × 24 × 3600 × 1000 = 259,200,000 ms. The
            // where clause receives the SENT value and this cutoff as its two arguments.
            val timeout = System.currentTimeMillis() - 3L * 24 * 3600 * 1000
            delete(table,
                StringDecoder._se_v1("").intern(),
                arrayOf(DBDataStatus.SENT.value.toString(), timeout.toString())
            )
        } else {
            delete(
                table,
                StringDecoder._se_v1("").intern(),
                arrayOf(DBDataStatus.SENT.value.toString())
            )
        }
    }

    /**
     * The operation runs its own SQL, and its Int result is passed back unchanged.
     */
    fun execute(operation: DbOperation, action: Action): Int {
        if (database?.isOpen != true) return -2
        try {
            database?.let { return operation.execute(it, action) }
        } catch (e: Exception) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
            return -1
        }
        return -2
    }

    fun open() {
        // Does nothing when already open. A SQLiteException leaves database as it was, so later
        // calls keep returning -2 or null.
        if (database?.isOpen != true) {
            try {
                database = helper?.writableDatabase
            } catch (e: SQLiteException) {
                Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
            }
        }
    }

    fun query(
        table: String,
        columns: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        distinct: Boolean = false,
        groupBy: String? = null,
        having: String? = null,
        orderBy: String? = null,
        limit: String? = null
    ): Cursor? {
        // Any returned cursor belongs to the caller, who must close it.
        if (database?.isOpen != true) return null
        try {
            database?.let {
                return it.query(
                    distinct,
                    table,
                    columns,
                    selection,
                    selectionArgs,
                    groupBy,
                    having,
                    orderBy,
                    limit
                )
            }
        } catch (e: Exception) {
            Logger2.logThrowable("", e)
        }
        return null
    }

    fun replace(table: String, nullColumnHack: String, values: ContentValues): Int {
        if (database?.isOpen != true) return -2
        try {
            // SQLiteDatabase.replace returns the row id, or -1 on its own error, so a -1 here can
            // also come from that call.
            database?.let { return it.replace(table, nullColumnHack, values).toInt() }
        } catch (e: Exception) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
            return -1
        }
        return -2
    }

    fun fetch(operation: DbOperation, action: Action): Any? {
        if (database?.isOpen != true) return null
        try {
            database?.let { return operation.fetch(it, action) }
        } catch (e: Exception) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
        }
        return null
    }

    /**
     * This must be set before open(), which reads the helper; with a null helper, open leaves
     * database null.
     */
    fun setHelper(helper: CacheDatabase?) {
        this.helper = helper
    }

    fun updateStatus(table: String, id: Long, status: Int): Int {
        if (database?.isOpen != true) return -2
        try {
            // Only the three known statuses are accepted; any other value returns -1 without
            // touching the table.
            if (status != DBDataStatus.TO_SEND.value && status != DBDataStatus.SENT.value && status != DBDataStatus.SENT_FAIL.value) {
                return -1;
            }
            val cv = ContentValues()
            cv.put(StringDecoder._se_v1("").intern(), status)

            database?.let {
                // Returns the count of updated rows, with the id as the where clause's single
                // argument.
                return it.update(
                    table,
                    cv,
                    StringDecoder._se_v1("").intern(),
                    arrayOf(id.toString())
                )
            }

        } catch (e: Exception) {
            Logger2.logThrowable(StringDecoder._se_v1("").intern(), e)
            return -1
        }
        return 0
    }
}
