/*
 * Holds one crash record as mutable properties and renders it as a single string through toString,
 * with a string from StringDecoder placed before each field. Callers set the fields in any order
 * before calling toString, and the record keeps no other state.
 */
package app.report

import apkmanager.stringen.v1.StringDecoder

import org.json.JSONObject

class CrashReport2 {
    var pid = 0
    var threadId = 0
    var packageName = ""
    var versionName = ""
    var deviceId = ""
    var deviceModel = ""
    var buildId = ""
    var appChannel = ""
    var osName = ""
    /**
     * Defaults to -1 and is not part of the toString text.
     */
    var errorCode = -1
    var stackTrace = ""
    var errorMessage = ""

    var extraJson = JSONObject()

    /**
     * Appends the fields in a fixed order that differs from the declaration order and ends with
     * versionName and deviceId. extraJson is added through its own toString, so it appears as JSON
     * text.
     */
    override fun toString(): String {
        val sb = StringBuilder(StringDecoder._se_v1("").intern())
        sb.append(packageName)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(deviceModel)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(buildId)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(appChannel)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(osName)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(pid)
        sb.append(StringDecoder._se_v1("").intern())

        sb.append(threadId)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(stackTrace)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(errorMessage)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(extraJson)
        sb.append(StringDecoder._se_v1("").intern())

        sb.append(versionName)
        sb.append(StringDecoder._se_v1("").intern())
        sb.append(deviceId)
        return sb.toString()
    }
}
