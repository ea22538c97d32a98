package com.chat.uikit.asr

import apkmanager.stringen.v1.StringDecoder

/** Shared path helpers for ASR flows. */
object AsrPathUtils {

    /**
     * Strips scheme, host, leading slashes and query from [url] and returns the remaining
     * relative path only if it starts with one of the accepted prefixes; otherwise null.
     */
    fun normalizeChatPath(url: String?): String? {
        if (url.isNullOrBlank()) return null
        var path = url.trim()
        val schemeIdx = path.indexOf(StringDecoder._se_v1("").intern())
        if (schemeIdx >= 0) {
            val slash = path.indexOf('/', schemeIdx + 3)
            if (slash < 0) return null
            path = path.substring(slash + 1)
        }
        path = path.trimStart('/')
        val q = path.indexOf('?')
        if (q >= 0) path = path.substring(0, q)
        if (path.startsWith(StringDecoder._se_v1("").intern())) path = path.substring(7) else if (path.startsWith(StringDecoder._se_v1("").intern())) path = path.substring(3)
        if (path.startsWith(StringDecoder._se_v1("").intern()) || path.startsWith(StringDecoder._se_v1("").intern())) return path
        return null
    }
}
