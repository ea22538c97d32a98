/*
 * Keeps a process-wide map from table name to create statement and uses it to build or rebuild an
 * Android SQLite database. Subclasses supply the file name, while the schema version is fixed at
 * 17 by the companion. On first creation every stored statement runs. On upgrade or downgrade, one
 * statement per table name runs first; if all of them succeed the create statements run again,
 * otherwise the database file is deleted. Schemas must be registered before the database is first
 * opened, because the map is read only inside these callbacks.
 */
package app.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import apkmanager.stringen.v1.StringDecoder
import log.Logger2

abstract class BaseDatabase(
    private val context: Context,
    private val databaseName: String,
    factory: SQLiteDatabase.CursorFactory?
) : SQLiteOpenHelper(
    context,
    databaseName,
    factory,
    databaseVersion
) {
    companion object {
        /**
         * Shared by every subclass; a later addSchema for the same table name replaces the earlier
         * statement, and being a HashMap its iteration order is not insertion order.
         */
        val schemas = HashMap<String, String>()

        val databaseVersion: Int
            get() = 17

        fun addSchema(tableName: String, createSql: String) {
            // An empty name or statement is dropped silently rather than rejected.
            if (tableName.isNotEmpty() && createSql.isNotEmpty()) schemas[tableName] = createSql
        }
    }

    private fun deleteDatabaseFile() {
        val tag = StringDecoder._se_v1("").intern()
        try {
            Logger2.i(tag, StringDecoder._se_v1("").intern())
            val file = context.getDatabasePath(databaseName)
            // Deletion is attempted only for a writable file, and any failure is logged instead of
            // thrown.
            if (file.canWrite()) {
                file.delete()
            }
        } catch (t: Throwable) {
            Logger2.logThrowable(tag, t)
        }
    }

    private fun createTables(database: SQLiteDatabase): Boolean {
        val tag = StringDecoder._se_v1("").intern()
        try {
            Logger2.i(tag, StringDecoder._se_v1("").intern())
            // Only the keys are used: each statement is the StringDecoder text followed by the
            // table name.
            for ((k, v) in schemas) {
                database.execSQL(StringDecoder._se_v1("").intern() + k)
            }
            // True only when every statement ran; the first exception stops the loop and yields
            // false.
            return true
        } catch (t: Throwable) {
            Logger2.logThrowable(tag, t)
            return false
        }
    }
    private fun createOrReset(database: SQLiteDatabase) {
        if (createTables(database)) {
            onCreate(database)
        } else {
            deleteDatabaseFile()
        }
    }
    override fun onCreate(database: SQLiteDatabase) {
        for ((k, v) in schemas) {
            database.execSQL(v)
        }
    }
    override fun onDowngrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        val separator = StringDecoder._se_v1("").intern()
        val prefix = StringDecoder._se_v1("").intern()
        val tag = StringDecoder._se_v1("").intern()
        val logContent = "${prefix}${oldVersion}${separator}${newVersion}"
        // A null database can't be rebuilt, so this case is only logged as an error.
        if (database == null) {
            Logger2.e(tag, "${logContent}${StringDecoder._se_v1("").intern()}")
        } else {
            Logger2.i(tag, logContent)
            createOrReset(database)
        }
    }
    override fun onUpgrade(database: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val logContent = "${StringDecoder._se_v1("").intern()}${oldVersion}${StringDecoder._se_v1("").intern()}${newVersion}"
        Logger2.i(StringDecoder._se_v1("").intern(), logContent)
        createOrReset(database)
    }
}
