/*
 * Carries an optional JSON payload, a source and a tag as monitor metadata.
 */
package app.report

import com.tencent.rmonitor.base.meta.MonitorMeta

import org.json.JSONObject

data class ExtraInfo(
    private val payload: JSONObject?,
    private val source: String?,
    private val tag: String?,
) : MonitorMeta()
