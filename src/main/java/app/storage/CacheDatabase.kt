/*
 * Holds one lazily built CacheDatabase per process, which on construction also obtains the shared
 * DatabaseManager bound to it.
 */
package app.storage

import android.content.Context
import apkmanager.stringen.v1.StringDecoder

class CacheDatabase(context: Context) : BaseDatabase(context, StringDecoder._se_v1("").intern(), null) {
    companion object {
        @Volatile
        private var instance: CacheDatabase? = null

        fun getInstance(context: Context): CacheDatabase {
            // Double-checked locking: the volatile field is read without the lock, then rechecked
            // inside it so two threads can't each build a helper.
            return instance ?: synchronized(this) {
                instance ?: CacheDatabase(context).also { instance = it }
            }
        }

        fun addSchema(tableName: String, createSql: String) {
            BaseDatabase.addSchema(tableName, createSql)
        }
    }

    /**
     * The manager opens the writable database during construction, and only the first helper ever
     * passed becomes its helper.
     */
    val manager = DatabaseManager.getInstance(this)
}
