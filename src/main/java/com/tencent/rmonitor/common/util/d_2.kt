package com.tencent.rmonitor.common.util

import org.json.JSONObject

/** Reads a report parameter as text, "" when it is missing. */
class d_2 {
    companion object a {
        @JvmStatic
        fun a(json: JSONObject?, key: String): String = json?.optString(key) ?: ""
    }
}
