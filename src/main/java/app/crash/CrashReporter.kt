/*
 * Wraps the Bugly crash SDK in one process-wide object. init starts the SDK once, gated by two
 * preference flags, and stores the application context that later calls read. After init succeeds,
 * syncUserId attaches a salted, date-rotated hash of the current user id, and createEventListener
 * gives OkHttp a network monitor only for requests that match a fixed host and path list. report
 * sends handled errors with a filtered key/value payload. The initialized flag gates init,
 * createEventListener, syncUserId and report; hashUserId is not gated.
 */
package app.crash

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import apkmanager.stringen.v1.StringDecoder._se_v1

import com.chat.base.config.AppConfig
import com.chat.base.config.WKSharedPreferencesUtil
import com.tencent.bugly.library.Bugly
import com.tencent.bugly.library.BuglyBuilder
import com.tencent.bugly.library.BuglyCustomLog
import com.tencent.bugly.network.BuglyListenerFactory

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.HttpUrl

object CrashReporter {

    /**
     * Application context stored by init just before Bugly.init is called; syncUserId and report
     * read it, and it is null until then.
     */
    @Volatile private var appContext: Context? = null
    /**
     * Becomes true only after Bugly.init succeeds, so a failed or rejected init can be retried by
     * calling init again.
     */
    private val initialized = AtomicBoolean(false)
    private val initializing = AtomicBoolean(false)
    /**
     * Last uid and day string sent to Bugly; syncUserId compares against them to skip repeat
     * updates, and clears both together on logout.
     */
    @Volatile private var userId: String? = null
    @Volatile private var userDate: String? = null

    /**
     * Path remainders, not host names: createEventListener monitors a request only when the rest
     * of its path, after two prefixes are removed, exactly equals one of these entries.
     */
    private val allowedHosts: Set<String> = setOf(
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1("")
    )

    @JvmStatic
    fun init(
        context: Context,
        appId: String,
        appKey: String,
        debugMode: Boolean,
        version: String,
        buildNumber: Int
    ): Boolean {
        // A repeat call returns true at once; its arguments and the preference flags are ignored.
        if (initialized.get()) return true
        return try {
            val appId2 = appId
            if (TextUtils.isEmpty(appId2)) return false.also {
                Log.w(TAG, reasonMissingId)
            }

            val appKey2 = appKey
            if (TextUtils.isEmpty(appKey2)) return false.also {
                Log.w(TAG, reasonMissingKey)
            }

            val prefs = WKSharedPreferencesUtil.getInstance()
            // Both flags are read with true as the second argument, and the disable flag is
            // checked before the remote enable flag; either one alone stops init with false.
            if (prefs.getBoolean(prefDisableCrash, true)) {
                Log.w(TAG, reasonDisabled)
                return false
            }

            if (!prefs.getBoolean(prefEnableCrash, true)) {
                Log.w(TAG, reasonRemoteOff)
                return false
            }

            // The application context is kept instead of the caller's context, so the singleton
            // does not hold on to an Activity.
            val appContext2 = context.applicationContext
            this.appContext = appContext2

            val builder = BuglyBuilder(appId2, appKey2).apply {
                setServerHostType(hostType)
                appVersion = version
                this.buildNumber = buildNumber.toString()
                // debugMode picks the same value for both version type and channel: the dev type
                // when true, the host type otherwise.
                appVersionType = if (debugMode){ strDevHostType }else{ hostType }
                appChannel = if (debugMode) strDevHostType else hostType
                this.debugMode = debugMode
                deviceModel = Build.MODEL
                // uniqueId is set only when a device hash could be built; otherwise the builder
                // keeps its own value.
                getDeviceId(appContext2!!)?.let { uniqueId = it }
                enableAllThreadStackCrash = true
                enableAllThreadStackAnr = true
                enableCrashProtect = true
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))
                addMonitor(_se_v1(""))

            }

            if (!Bugly.init(appContext2, builder)) return false.also {
                Log.w(TAG, reasonInitFailed)
            }

            // Set before putUserData and syncUserId, because syncUserId returns at once while the
            // flag is false.
            initialized.set(true)

            Bugly.putUserData(appContext2, keyBuildNumber, buildNumber.toString())
            syncUserId()

            Log.w(TAG, reasonStart + if (debugMode) strDevHostType else hostType)
            true
        } catch (t: Throwable) {
            Log.w(TAG, reasonInitFailed)
            false
        }
    }

    // 仅对白名单内的 HTTPS 接口启用网络监控
    @JvmStatic
    fun createEventListener(call: Call): EventListener {
        // Every failed check below returns the no-op listener, so unmatched calls are never
        // monitored.
        if (!initialized.get()) return EventListener.NONE

        val reqUrl: HttpUrl = call.request().url
        // removePrefix leaves the path unchanged when the prefix is absent, so the prefix check on
        // the next lines still applies.
        val url = reqUrl.encodedPath.removePrefix(_se_v1(""))
        if (!reqUrl.isHttps) return EventListener.NONE
        if (reqUrl.host != _se_v1("") || reqUrl.port != 443) return EventListener.NONE
        if (reqUrl.encodedQuery != null || reqUrl.fragment != null) return EventListener.NONE
        if (reqUrl.encodedUsername.isNotEmpty() || reqUrl.encodedPassword.isNotEmpty()) return EventListener.NONE
        if (!url.startsWith(_se_v1(""))) return EventListener.NONE
        val hostURI = url.removePrefix(_se_v1(""))
        if (!allowedHosts.contains(hostURI)) return EventListener.NONE

        return try {
            // A null from the factory becomes a NullPointerException here, which the Exception
            // branch turns into the no-op listener.
            BuglyListenerFactory.getInstance().create(call)!!
        } catch (t: Exception) {
            Log.w(TAG, reasonMonitorFailed)
            EventListener.NONE
        } catch (t: LinkageError) {
            Log.w(TAG, reasonMonitorFailed)
            EventListener.NONE
        }
    }

    @JvmStatic
    fun syncUserId() {
        try {
            if (!initialized.get()) return
            val context = appContext ?: return

            val uid = AppConfig.getInstance().getUid()

            val day = getDateString()
            // On logout the Bugly user id is cleared only if one was set, and the cache is reset
            // so the next login pushes again.
            if (TextUtils.isEmpty(uid)) {
                if (userId != null) {
                    Bugly.updateUserId(context, "")
                    userId = null
                    userDate = null
                }
                return
            }
            // A new day string with the same uid does not match here, so the hash is rebuilt and
            // the id rotates.
            if (uid == userId && day == userDate) return

            userId = uid
            userDate = day
            Bugly.updateUserId(context, hashUserId(uid!!, day))
        } catch (t: Throwable) {
            Log.w(_se_v1(""), _se_v1(""))
        }
    }

    @JvmStatic
    fun report(message: String, severity: Int, vararg pairs: String) {
        try {
            val context = appContext
            if (!initialized.get()) {
                Log.w(TAG, reasonNotReady + message)
                return
            }
            // Runs before the severity checks, so the custom log line also carries only the
            // filtered pairs.
            val extra = buildExtraMap(pairs)

            if (severity == 2) {
                BuglyCustomLog.i(TAG, message + _se_v1("") + extra)
                return
            }
            if (severity == 1 && !shouldReport(message)) {
                // 一小时内已上报过同一消息，不再上报
                return
            }
            // Each kept pair and the message are stored as Bugly user data before
            // handleCatchException is called.
            if (context != null) {
                for ((k, v) in extra) {
                    Bugly.putUserData(context, k, v)
                }
                Bugly.putUserData(context, keyMessage, message)
            }
            val qs = extra[_se_v1("")] ?: _se_v1("")
            BuglyCustomLog.e(TAG, message + _se_v1("") + extra)
            // The IllegalStateException is built here and never thrown; it only gives the report a
            // message and a stack trace.
            Bugly.handleCatchException(
                Thread.currentThread(),
                IllegalStateException(message + _se_v1("") + qs),
                message + _se_v1("") + extra,
                null,
                true
            )
        } catch (t: Throwable) {
            Log.w(TAG, reasonReportFailed + message)
        }
    }

    /**
     * Reads pairs two at a time, so a trailing odd element is dropped: ("a","1","b") only looks at
     * key "a". The original key case is kept in the result, and a repeated key overwrites the
     * earlier value in that key's first position.
     */
    private fun buildExtraMap(pairs: Array<out String>): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        var index = 0
        while (index + 1 < pairs.size) {
            val k = pairs[index]
            var v = pairs[index + 1]
            index += 2
            if (k.isEmpty()) continue
            val lower = k.lowercase(Locale.US)
            // 过滤包含屏蔽关键词的字段
            var blocked = false
            // Substring match on the lowercased key; a blocked keyword wins even when the key is
            // also on the allow list.
            for (b in blockedKeywords) {
                if (lower.contains(b)) {
                    blocked = true
                    break
                }
            }
            if (blocked) continue
            // Exact match of the lowercased key against the allow list.
            if (!allowedKeys.contains(lower)) continue
            // 最小化Payload裁剪：限制value长度
            if (v.length > 200) {
                v = v.substring(0, 200)
            }
            result[k] = v
        }
        return result
    }

    /**
     * Returns the first 16 hex characters of a salted hash of a secure setting, or null when the
     * setting is empty or anything throws.
     */
    private fun getDeviceId(context: Context): String? {
        return try {
            val settingValue = Settings.Secure.getString(context.contentResolver, _se_v1(""))
            if (TextUtils.isEmpty(settingValue)) return null
            val salt = _se_v1("")
            val digest = digestHex(salt + settingValue)
            digest.substring(0, 16)
        } catch (t: Throwable) {
            Log.w(_se_v1(""), _se_v1(""))
            null
        }
    }

    // 用户ID哈希：随日期字符串轮换
    @Throws(NoSuchAlgorithmException::class)
    fun hashUserId(uid: String, day: String): String {
        val salt = _se_v1("")
        val digest = digestHex(uid + salt + day)
        return digest.substring(0, 12)
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun digestHex(text: String): String {
        val md = MessageDigest.getInstance(_se_v1(""))
        val dig = md.digest(text.toByteArray(kotlin.text.Charsets.UTF_8))
        val sb = StringBuilder(dig.size * 2)
        for (b in dig) {
            // The byte is masked to 0–255, so negative bytes do not reach the format call
            // sign-extended.
            sb.append(String.format(Locale.US, _se_v1(""), b.toInt() and 0xFF))
        }
        return sb.toString()
    }

    private fun getDateString(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // fixed time zone keeps the day string independent of the device zone.
        val format: DateFormat = SimpleDateFormat(_se_v1(""), Locale.US)
        format.timeZone = TimeZone.getTimeZone(_se_v1(""))
        return format.format(Date())
    }

    private val TAG = _se_v1("")
    private val hostType = _se_v1("")
    private val strDevHostType = _se_v1("")
    private val reasonMissingId = _se_v1("")
    private val reasonMissingKey = _se_v1("")
    private val reasonDisabled = _se_v1("")
    private val reasonRemoteOff = _se_v1("")
    private val reasonStart = _se_v1("")
    private val reasonInitFailed = _se_v1("")
    private val reasonMonitorFailed = _se_v1("")
    private val reasonReportFailed = _se_v1("")
    private val reasonNotReady = _se_v1("")

    private val keyBuildNumber = _se_v1("")
    private val keyMessage = _se_v1("")

    /**
     * Preference keys read by init; the disable flag is checked first.
     */
    private val prefDisableCrash = _se_v1("")

    private val prefEnableCrash = _se_v1("")

    // 最小化上报体量：小时频控
    private const val WINDOW_MS = 60 * 60 * 1000L
    /**
     * Key substrings that drop a pair in buildExtraMap, matched case-insensitively.
     */
    private val blockedKeywords: Array<String> = arrayOf(
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1("")
    )

    /**
     * Lowercased keys that buildExtraMap keeps; any key not listed here is dropped.
     */
    private val allowedKeys: Set<String> = setOf(
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""),
        _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1(""), _se_v1("")
    )
    /**
     * Stores the last report time per message; WINDOW_MS is 3,600,000 ms. If a message is reported
     * at 0, a call at 30 minutes is suppressed without updating the time, and one at 61 minutes
     * passes and resets it. If the clock goes backwards, the negative gap suppresses reports until
     * the window passes. On any error it returns true, so a storage failure never hides a report.
     */
    private fun shouldReport(message: String): Boolean {
        return try {
            val k = _se_v1("") + message
            val prefs = WKSharedPreferencesUtil.getInstance()
            val last = prefs.getLong(k)
            val now = System.currentTimeMillis()
            val inWindow = (now - last) < WINDOW_MS
            if (inWindow) return false
            prefs.putLong(k, now)
            true
        } catch (t: Throwable) {
            true
        }
    }
    // strings are decoded by StringDecoder
}
