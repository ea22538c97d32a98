package plugin

import app.report.ExtraInfo
import java.util.concurrent.CopyOnWriteArrayList

/** Who wants to hear of each lag report before it is sent (with the report's parameters and thread). */
object PluginRegistry {
    fun interface LagReportListener {
        fun onLagReport(info: ExtraInfo)
    }

    private val listeners = CopyOnWriteArrayList<LagReportListener>()

    @JvmStatic
    fun addListener(listener: LagReportListener) {
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun getListeners(): List<LagReportListener> = listeners
}
