/*
 * Groups an app id, a token and a session id into one value with field-by-field equality, a
 * matching hash and a text form.
 */
package app.report

import apkmanager.stringen.v1.StringDecoder

import com.tencent.bugly.proguard.e2_2

/**
 * e2_2 computes the defaults for appId and sessionId again on each construction that omits them.
 */
data class SessionCredentials(
    @JvmField var appId: String = e2_2.b(),
    var token: String = "",
    val sessionId: String = e2_2.a(),
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionCredentials) return false

        if (appId != other.appId) return false
        if (token != other.token) return false
        if (sessionId != other.sessionId) return false

        return true
    }

    /**
     * Computes (appId hash * 31 + token hash) * 31 + sessionId hash in Int arithmetic. Because
     * appId and token are var, changing either one after the object is stored as a set element or
     * map key changes its hash.
     */
    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + token.hashCode()
        result = 31 * result + sessionId.hashCode()
        return result
    }

    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + appId +
                StringDecoder._se_v1("").intern() + token +
                StringDecoder._se_v1("").intern() + sessionId + ")"
    }
}
