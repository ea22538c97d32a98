package com.tencent.bugly.common.reporter.upload

import java.net.HttpURLConnection
import java.net.URL

/** An upload of monitor data to [url]: opens a POST connection with the given headers, and sends on [request]. */
abstract class QAPMUpload(val url: URL) {

    /** A POST connection to [url] with [properties] as its headers, or null when it cannot be opened. */
    fun connectionBuilder(properties: Map<String, String>): HttpURLConnection? = try {
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.doOutput = true
        conn.connectTimeout = 30000
        conn.readTimeout = 30000
        for ((key, value) in properties) {
            if (key.isNotEmpty()) conn.setRequestProperty(key, value)
        }
        conn
    } catch (e: Exception) {
        null
    }

    abstract fun request()
}
