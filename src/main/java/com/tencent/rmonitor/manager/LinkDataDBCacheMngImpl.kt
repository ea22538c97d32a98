/*
 * Reads and writes UploadRecord rows for one table through a CacheDatabase that is created and
 * opened lazily, and serves as a RecordDao. Each call builds a DbParams from the app version, the
 * table name and the current session, then wraps it in a ReportDataTable that the database manager
 * either fetches or executes. The database handle is cached in a field after the first successful
 * creation. Until a context exists, loads return null and saves return false, and the next call
 * tries again.
 */
package com.tencent.rmonitor.manager

import android.text.TextUtils
import apkmanager.stringen.v1.H61d49017
import com.tencent.bugly.proguard.ContextHolder
import com.tencent.bugly.proguard.DbParams
import com.tencent.bugly.proguard.RecordDao
import com.tencent.bugly.proguard.SessionIdUtil
import com.tencent.bugly.proguard.StringBuilderUtils
import com.tencent.bugly.proguard.UploadRecord
import com.tencent.rmonitor.base.db.table.ReportDataTable
import com.tencent.rmonitor.common.util.AppInfoProvider
import log.Logger2
import app.storage.CacheDatabase

internal class LinkDataDBCacheMngImpl(private val tableName: String) : RecordDao {

    /**
     * 获取数据库管理器，首次获取时创建并打开
     */
    private fun getDbManager(): CacheDatabase? {
        // The handle is created and opened only once, while dbManager is still null; with no
        // context it stays null, so every call retries until a context appears.
        val context = ContextHolder.getContext()
        if (dbManager == null && context != null) {
            dbManager = CacheDatabase.getInstance(ContextHolder.getContext())
            dbManager?.manager?.open()
        }
        return dbManager
    }

    /**
     * 为当次DB操作构造参数
     */
    private fun buildDbParams(): DbParams {
        val context = ContextHolder.getContext()
        val dbParams = DbParams()
        dbParams.appVersion = AppInfoProvider.getAppVersion(context)
        dbParams.tableName = tableName
        // These session values describe the current session; loadFromDB replaces them with the
        // caller's values.
        dbParams.sessionId = SessionIdUtil.getSessionId(context)
        dbParams.sessionTag = SessionIdUtil.SESSION_ID
        return dbParams
    }

    private var dbManager: CacheDatabase? = null
    /**
     * Returned from the lambda passed to fetch in loadFromDB.
     */
    private val capacity = 1000

    override fun loadFromDB(sessionId: String?, sessionTag: String?): List<UploadRecord>? {
        val tag = H61d49017._se_v1("").intern()
        // A null or empty session id or tag returns null before the database is touched.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(sessionTag)) {
            Logger2.error(
                tag,
                H61d49017._se_v1("").intern()
            )
            return null
        }
        val dbManager = getDbManager()
        if (dbManager == null) {
            Logger2.error(tag, H61d49017._se_v1("").intern())
            return null
        }
        val dbParams = buildDbParams()
        // Overriding the current session lets records stored under another session id and tag be
        // read back.
        dbParams.sessionId = sessionId
        dbParams.sessionTag = sessionTag
        // A null fetch result throws NullPointerException instead of returning null, so callers
        // get an exception rather than an empty result.
        val details = dbManager.manager.fetch(ReportDataTable(dbParams)) error@{ capacity }
            ?: throw NullPointerException(
                H61d49017._se_v1("").intern()
            )
        return details as List<UploadRecord>
    }

    override fun saveToDB(record: UploadRecord?): Boolean {
        // A null record is rejected without logging.
        if (record == null) {
            return false
        }
        val dbManager = getDbManager()
        val operate = H61d49017._se_v1("").intern()
        val type = H61d49017._se_v1("").intern()
        val tag = H61d49017._se_v1("").intern()
        if (dbManager == null) {
            Logger2.error(
                tag,
                StringBuilderUtils.appendBoth(
                    StringBuilder(type).append(record.version).append(operate),
                    record.extra,
                    H61d49017._se_v1("").intern()
                )
            )
            return false
        }
        val buildDbParams = buildDbParams()
        // Any result other than -1 or -2, including 0, counts as success.
        val ret = dbManager.manager.execute(ReportDataTable(buildDbParams, record)) error@{ 0 }
        if (ret == -2 || ret == -1) {
            Logger2.error(
                tag,
                StringBuilder(type)
                    .append(record.version)
                    .append(operate)
                    .append(record.extra)
                    .append(H61d49017._se_v1("").intern())
                    .append(ret)
                    .toString()
            )
        }
        // For example, a result of 3 returns true and a result of -2 returns false, after the
        // failure has been logged above.
        return ret != -1 && ret != -2
    }
}
