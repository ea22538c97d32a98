/*
 * Constructing any operation registers its table name and create statement in the shared schema
 * map.
 */
package app.storage

import action.Action
import android.database.sqlite.SQLiteDatabase

abstract class DbOperation(tableName: String, schema: String) {
    init {
        CacheDatabase.addSchema(tableName, schema)
    }

    abstract fun execute(db: SQLiteDatabase, action: Action): Int
    abstract fun fetch(db: SQLiteDatabase, action: Action): Any?

    companion object
}
