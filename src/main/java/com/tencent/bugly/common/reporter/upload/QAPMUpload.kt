package com.tencent.bugly.common.reporter.upload

import java.net.HttpURLConnection
import java.net.URL

/** An upload of monitor data to [url]: opens a POST connection with the given headers, and sends on [request]. */
abstract class QAPMUpload(val url: URL) {

    /** A POST connection to [url] with [properties] as its headers and the timeouts given (ms), or null when it cannot be opened. */
    @JvmOverloads
    fun connectionBuilder(properties: Map<String, String>, connectTimeout: Int = 30000, readTimeout: Int = 30000): HttpURLConnection? = try {
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = connectTimeout
        conn.readTimeout = readTimeout
        for ((key, value) in properties) {
            if (key.isNotEmpty()) conn.setRequestProperty(key, value)
        }
        conn
    } catch (e: Exception) {
        null
    }

    abstract fun request()
}
