/*
 * Holds process-wide crash-reporting state in a companion object: the application, preferences, a
 * cache database, user metadata and an upload endpoint. The application field has to be assigned
 * before init. init fills blank version and build fields in userMeta, creates preferences and
 * storage, and records whether the process is 64-bit. initPreferences can also be called on its
 * own, and it creates preferences only while the field is still null. updateEndpoint and
 * createReportInfo read userMeta, so they see whatever init has filled in.
 */
package app.report

import android.app.Application
import android.content.SharedPreferences

import apkmanager.stringen.v1.StringDecoder

import app.storage.CacheDatabase

import com.tencent.bugly.common.meta.UserMeta

import com.tencent.bugly.common.utils.ProcessUtil
import com.tencent.bugly.proguard.kh
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.ng
import com.tencent.bugly.proguard.AppVersionHelper
import com.tencent.bugly.proguard.x0_2
import com.tencent.rmonitor.common.logger.NativeLogger
import com.tencent.rmonitor.common.util.FileUtil

import java.util.concurrent.atomic.AtomicBoolean

import log.Logger

abstract class CrashSdk {
    companion object {
        @JvmField
        var application: Application? = null
        @JvmField
        var sharedPreferences: SharedPreferences? = null
        @JvmField
        var crashInfoHolder: CacheDatabase? = null
        val tag: String = StringDecoder._se_v1("").intern()
        @JvmField
        val userMeta: UserMeta = AppVersionHelper.getUserMeta()
        /**
         * logSink below holds this same instance, not a copy, so a change made through endpoint is
         * seen under both names.
         */
        @JvmField
        val endpoint: Endpoint = Endpoint()
        // The SLA reporter reads the upload address under this name.
        @JvmField
        val logSink: Endpoint = endpoint
        /**
         * This is built when the companion loads, before initPreferences has run, so at first it
         * wraps the null result of sharedPreferences?.edit(); initPreferences replaces it once
         * preferences exist.
         */
        @JvmField
        var preferencesEditor: com.tencent.rmonitor.common.util.c_2 =
            com.tencent.rmonitor.common.util.c_2(sharedPreferences?.edit())
        /**
         * This defaults to true until init replaces it with the result of the 64-bit process
         * check.
         */
        @JvmField
        var is64Bit: Boolean? = true
        @JvmField
        var initialized: AtomicBoolean = AtomicBoolean(false)

        // Runs once: fills missing app info and sets up preferences, storage and logging.
        fun init() {
            // The flag is set at the end even when application is null, so a call made before
            // application is assigned skips all setup and later calls do nothing.
            if (!initialized.get()) {
                val app = application
                if (app != null) {
                    kh.c(app)
                    // Only blank values are filled from the app context, so a version or build
                    // number set beforehand is kept.
                    if (userMeta.appVersion.length == 0) {
                        userMeta.appVersion = com.tencent.rmonitor.common.util.b_2.a.b(app.applicationContext)
                    }
                    if (userMeta.buildNumber.length == 0) {
                        userMeta.buildNumber = com.tencent.rmonitor.common.util.b_2.a.c(app.applicationContext)
                    }
                    FileUtil.setApplication(app)
                    initPreferences()
                    // left null when it cannot be created
                    crashInfoHolder = try {
                        CacheDatabase.getInstance(app)
                    } catch (e: Throwable) {
                        null
                    }
                    is64Bit = ProcessUtil.Companion.is64BitProcess(app)
                    NativeLogger.initLogLevel(Logger.logState)
                    userMeta.setModel(ne_2.k().d())
                    userMeta.cacheAppVersionMode()
                }
                initialized.compareAndSet(false, true)
            }
        }

        @JvmStatic
        fun initPreferences() {
            if (sharedPreferences == null) {
                synchronized(Companion.javaClass) {
                    try {
                        // This is checked again inside the lock so that two threads arriving
                        // together create the preferences only once.
                        if (sharedPreferences == null) {
                            sharedPreferences = ng.a()
                                .getSharedPreferences(application, StringDecoder._se_v1("").intern(), false)
                            preferencesEditor = com.tencent.rmonitor.common.util.c_2(sharedPreferences?.edit())
                            userMeta.sharePreference = sharedPreferences
                            userMeta.crashSharedPreferences =
                                ng.a()
                                    .getSharedPreferences(application, StringDecoder._se_v1("").intern(), false)
                        }
                    } catch (e: Throwable) {
                        Logger.logThrowable(tag, e)
                        // After any failure the field is reset to null, so a later call tries
                        // again.
                        sharedPreferences = null
                    }
                }
            }
        }

        // One log line for this launch of the monitors: the launch id and the app version.
        fun logLaunch() {
            Logger.i(tag, kh.f, userMeta.appVersion)
        }

        /**
         * This reads userMeta.appId at call time, so call it after the app id is set; the address
         * is rebuilt from endpoint.base on each call.
         */
        fun updateEndpoint() {
            endpoint.update(
                endpoint.base + StringDecoder._se_v1("").intern()
                        + userMeta.appId
                        + StringDecoder._se_v1("").intern()
            )
        }

        @JvmStatic
        fun createReportInfo(): x0_2 {
            // A new object is filled on every call, so it reflects userMeta's current values.
            val reportInfo = x0_2()
            reportInfo.b = com.tencent.rmonitor.common.util.a_2.a.c(application)
            reportInfo.a = userMeta.appId
            reportInfo.c = userMeta.appVersion
            reportInfo.g = userMeta.uin
            reportInfo.e = kh.a(application)
            reportInfo.f = kh.f
            return reportInfo
        }
    }
}
