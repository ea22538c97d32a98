/*
 * Uploads a batch of SLA records over HTTP. doUpload runs a few checks, opens a connection through
 * the inherited connectionBuilder and has buildPayload turn the records into a JSON body. It then
 * writes the body, reads the reply and reports success only on status 200. buildPayload flattens
 * each record into one key/value string with appendField, passing most text fields through
 * encodeField and both time values through formatTime, which uses the shared companion date
 * formatter. request and run both just call doUpload, so an upload can start through the
 * QAPMUpload contract or as a Runnable on a thread or executor.
 */
package com.tencent.rmonitor.sla

import android.text.TextUtils

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.reporter.upload.QAPMUpload
import com.tencent.bugly.common.utils.StringUtil
import com.tencent.bugly.proguard.AppInfoManager
import com.tencent.rmonitor.common.util.FileUtil

import logging.Logger

import java.io.BufferedInputStream
import java.io.DataOutputStream
import java.net.URL
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * SLA数据上传
 *
 * @param url 上传链接
 * @param records sla记录列表
 */
internal class SlaUploader(url: URL, private val records: List<SlaRecord>) : QAPMUpload(url), Runnable {

    companion object {
        /**
         * One formatter shared by all instances; formatTime uses it for both timestamp and
         * duration, and Locale.US keeps the output independent of the device locale.
         */
        private val dateFormat = SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US)
    }

    /**
     * Returns null for an empty list or when building the JSON object fails; otherwise one JSON
     * string whose array holds one flattened string per record, in list order.
     */
    private fun buildPayload(slaArray: List<SlaRecord>): String? {
        if (slaArray.isEmpty()) {
            return null
        }
        val stringBuilder = StringBuilder(300)
        val jsonArray = JSONArray()

        for (sla in slaArray) {
            // The builder is reused across records, so it is cleared first; without this each
            // entry would also carry every earlier record's fields.
            stringBuilder.setLength(0)
            // Free-text fields go through encodeField, while sourceTag, deviceModel and scene are
            // appended raw; a null or empty value of either kind is dropped by appendField, so an
            // entry lists only fields that have content.
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.processName))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.threadName))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.url))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.method))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.sourceTag)
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.extra))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.deviceModel)
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.scene)
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.type.toString())
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), formatTime(sla.timestamp))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.level.toString())
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.status.toString())
            // duration goes through the same formatter as timestamp, so its value is rendered as
            // the instant that many milliseconds after the epoch; e.g. 1500 becomes the date-time
            // 1.5 seconds past the epoch.
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), formatTime(sla.duration))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.stage))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.version))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.appVersion))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.osVersion))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), sla.flag.toString())

            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.model))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.channel))

            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail0))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail1))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail2))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail3))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail4))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail5))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail6))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail7))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail8))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail9))

            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail10))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail11))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail12))
            appendField(stringBuilder, StringDecoder._se_v1("").intern(), encodeField(sla.detail13))

            // Each record becomes one string element rather than a nested object, so the receiver
            // gets the joined key/value text as built.
            jsonArray.put(stringBuilder.toString())
        }

        // The first four entries pair fixed keys with fixed values; only the last key carries the
        // per-record array.
        return try {
            val root = JSONObject()
            root.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            root.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            root.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            root.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
            root.put(StringDecoder._se_v1("").intern(), jsonArray)

            root.toString()
        } catch (e: JSONException) {
            // A JSONException is logged and turned into null, which doUpload treats as nothing to
            // send.
            Logger.logThrowable(StringDecoder._se_v1("").intern(), e)
            null
        }
    }

    /**
     * Skips null and empty values so absent fields leave no key behind; the joining string is
     * added before every field but the first, so the result never starts with it.
     */
    private fun appendField(stringBuilder: StringBuilder, key: String, value: String?) {
        if (TextUtils.isEmpty(value)) {
            return
        }
        val separator = StringDecoder._se_v1("").intern()
        if (stringBuilder.isEmpty()) {
            stringBuilder.append(key).append(separator).append(value)
        } else {
            stringBuilder.append(StringDecoder._se_v1("").intern()).append(key).append(separator).append(value)
        }
    }

    /**
     * Null becomes an empty string, which appendField then skips; a non-null value first has one
     * substring replaced and is then passed to StringUtil.encode.
     */
    private fun encodeField(value: String?): String {
        return value?.let { StringUtil.encode(it.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())) }
            ?: ""
    }

    /**
     * Any exception from formatting falls back to the raw number as text, so the field is still
     * produced; e.g. 1500 yields "1500" if the formatter throws.
     */
    private fun formatTime(timestamp: Long): String {
        return try {
            val date = Date(timestamp)
            dateFormat.format(date)
        } catch (err: Throwable) {
            val timestampStr = timestamp.toString()
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), err.message!!)
            timestampStr
        }
    }

    /**
     * 上传数据
     * @return 服务器返回200时为true
     */
    fun doUpload(): Boolean {
        // The checks run in order: the AppInfoManager flag, empty records, then live network
        // state; each returns false before any connection is opened.
        val tag = StringDecoder._se_v1("").intern()
        if (AppInfoManager.isEnabled) {
            Logger.w(tag, StringDecoder._se_v1("").intern())
            return false
        }

        var isSuccess = false

        if (records.isEmpty()) {
            Logger.i(tag, StringDecoder._se_v1("").intern())
            return false
        }

        // 网络状态切断则不上传
        if (!NetworkWatcher.isNetworkConnectedRealtime()) {
            Logger.i(tag, StringDecoder._se_v1("").intern())
            return false
        }

        Logger.d(
            tag,
            StringDecoder._se_v1("").intern() + url
        )

        // the first header's name is also the response header that is logged
        val headerName = StringDecoder._se_v1("").intern()
        val properties = HashMap<String, String>().apply {
            put(headerName, StringDecoder._se_v1("").intern())
            put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
        }

        // connectionBuilder comes from QAPMUpload; a null connection returns false with nothing to
        // disconnect.
        val conn = connectionBuilder(properties)
        if (null == conn) {
            return isSuccess
        }
        try {
            // The payload is built after the connection exists, so a null payload returns false
            // but still passes through the finally block that disconnects.
            val payload = buildPayload(records)
            Logger.d(tag, StringDecoder._se_v1("").intern() + payload)
            if (null == payload) {
                return isSuccess
            }

            DataOutputStream(conn.outputStream).use {
                // The body is encoded with a named charset and sent in one write; the use block
                // closes the stream, which ends the request body before the response is read.
                val bytes = payload.toByteArray(Charset.forName(StringDecoder._se_v1("").intern()))
                it.write(bytes)
                it.flush()
            }

            // The reply is read through FileUtil.readStream with a buffer size of 8192; with
            // HttpURLConnection an error status makes inputStream throw, which lands in the catch
            // and returns false.
            val response = BufferedInputStream(conn.inputStream).use {
                FileUtil.readStream(it, 8192)
            }

            val responseCode = conn.responseCode
            val validation = conn.getHeaderField(headerName)
            // Only exactly 200 counts as success; any other code, even another 2xx such as 204,
            // leaves isSuccess false.
            isSuccess = responseCode == 200

            Logger.d(
                tag,
                StringDecoder._se_v1("").intern() + responseCode +
                    StringDecoder._se_v1("").intern() + payload.length +
                    StringDecoder._se_v1("").intern() + validation +
                    StringDecoder._se_v1("").intern() + response
            )
        } catch (err: Throwable) {
            // Any failure while building, writing or reading is logged and gives false, and the
            // finally block still disconnects.
            Logger.logThrowable(tag, err)
            return false
        } finally {
            conn.disconnect()
        }

        return isSuccess
    }

    /**
     * Both entry points discard doUpload's result, so callers going through request or run cannot
     * see whether the upload succeeded.
     */
    override fun request() {
        doUpload()
    }

    override fun run() {
        doUpload()
    }
}
