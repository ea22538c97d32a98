/*
 * Turns each lag monitoring result into an upload decision plus a sampled SLA record.
 * onMonitorInfo is the entry point. When a full stack is present, reportLag builds a ReportData,
 * parks or releases it in the long-lag cache, checks the strategy config, and then either
 * dispatches it or stores it as already sent. pendingReports is the only shared state. It is keyed
 * by lastStackRequestTime, so a long-lag detection and a later finished result carrying the same
 * request time meet under one key. Released reports finish later on the monitor thread through
 * scheduleUpload and uploadReport.
 */
package lag.report

import apkmanager.stringen.v1.H61d49017
import app.report.CrashSdk
import app.report.ExtraInfo
import com.tencent.bugly.common.meta.UserMeta
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.common.reporter.data.ReportStrategy
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.proguard.a4_2
import com.tencent.bugly.proguard.ExceptionFormatter
import com.tencent.bugly.proguard.ne_2
import com.tencent.bugly.proguard.ob_2
import com.tencent.bugly.proguard.p7_2
import com.tencent.bugly.proguard.SampleDecider
import com.tencent.bugly.proguard.q7_2
import com.tencent.bugly.proguard.sf_2
import com.tencent.bugly.proguard.uf_2
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.db.table.c_2
import com.tencent.rmonitor.base.plugin.monitor.PluginController
import com.tencent.rmonitor.common.util.FileUtil
import com.tencent.rmonitor.looper.MonitorInfo
import com.tencent.rmonitor.sla.AttaEventReporter
import com.tencent.rmonitor.sla.SlaRecord
import com.tencent.rmonitor.base.config.ConfigCenter
import log.Logger2
import org.json.JSONObject
import plugin.PluginRegistry
import reporter.ReportDispatcher
import java.io.File

/**
 * 卡顿监控结果的上报：构建 ReportData、长卡顿缓存、策略判定以及 SLA 统计
 */
object LagReporter {

    /**
     * Capacity of pendingReports. When a new long lag arrives and the map already holds 20
     * entries, the whole map is cleared rather than one entry being evicted, so every older
     * pending report is dropped at once.
     */
    private const val MAX_BUFFERED_REPORTS = 20
    /**
     * Delay used by scheduleUpload when the report already has a database id (getDbId() is not 0).
     */
    private const val IMMEDIATE_UPLOAD_DELAY_MS = 200L
    /**
     * Inclusive threshold in handleLagCache: a result that is not flagged as a long lag releases a
     * cached report only when its duration is at least 5000 ms, so 4999 ms releases nothing.
     */
    private const val TRANSIENT_UPLOAD_MIN_MS = 5000L
    /**
     * Delay used by scheduleUpload when getDbId() is still 0.
     */
    private const val DB_INSERT_DELAY_MS = 1000L

    /**
     * Maps lastStackRequestTime to the report built for that lag. A later long lag with the same
     * request time overwrites the earlier entry.
     */
    private val pendingReports = HashMap<Long, ReportData>(MAX_BUFFERED_REPORTS)

    /** 处理一次卡顿监控结果，返回是否已上报 */
    fun onMonitorInfo(monitorInfo: MonitorInfo): Boolean {
        // Stays false when there is no full stack, because no report is built in that case.
        var shouldUpload = false
        if (monitorInfo.fullStack != null) {
            shouldUpload = reportLag(monitorInfo)
        }
        // Runs whether or not a stack exists; reportSla records the stack's presence in detail8.
        reportSla(monitorInfo)
        return shouldUpload
    }

    /** 构建 ReportData */
    private fun buildReportData(monitorInfo: MonitorInfo): ReportData {
        val reportParams = sf_2.a()
        val accountInfo = com.tencent.rmonitor.common.util.a_2.a.c(CrashSdk.application)
        val duration = monitorInfo.duration
        val scene = monitorInfo.getScene()
        val rawD = monitorInfo.getLagParam().intervalMs
        val rawTime = monitorInfo.getLastStackRequestTime()
        val threadName = monitorInfo.getThreadName()
        val appInForeground = monitorInfo.isAppInForeground()

        // Each parameter key is produced by the string table call. The values are read from
        // monitorInfo once, just above.
        reportParams.put(H61d49017._se_v1("").intern(), accountInfo)
        reportParams.put(H61d49017._se_v1("").intern(), duration)
        reportParams.put(H61d49017._se_v1("").intern(), scene)
        reportParams.put(H61d49017._se_v1("").intern(), rawD)
        reportParams.put(H61d49017._se_v1("").intern(), rawTime)
        reportParams.put(H61d49017._se_v1("").intern(), threadName)
        reportParams.put(H61d49017._se_v1("").intern(), appInForeground)
        val lagParamKey = H61d49017._se_v1("").intern()
        reportParams.put(lagParamKey, monitorInfo.getLagParam().timeoutMs)

        val pluginKey = H61d49017._se_v1("").intern()
        // The same pluginKey is passed again when the meta object is built below, so both calls
        // use one key.
        a4_2.a_2.a().a(
            false, pluginKey, monitorInfo.getScene(), reportParams
        )
        a4_2.a_2.a().a(reportParams)

        // 将 lagParam.f 同时写入明细对象
        val detailKey = H61d49017._se_v1("").intern()
        // Reuses any nested object already stored under detailKey, so the timeout is added beside
        // existing entries instead of replacing them.
        val detailParams: JSONObject? = if (reportParams.has(detailKey)) {
            reportParams.getJSONObject(detailKey)
        } else {
            null
        }
        val paramObj = detailParams ?: JSONObject()
        paramObj.put(lagParamKey, monitorInfo.getLagParam().timeoutMs)
        reportParams.put(detailKey, paramObj)

        // 卡顿时间窗口（向前多取 1 秒）内的事件历史
        val eventHistory = p7_2.d_2.a.a(
            monitorInfo.getLastStackRequestTime() - 1000L,
            monitorInfo.lastStackRequestTime + monitorInfo.duration
        )
        // The window runs from 1000 ms before the last stack request to the lag's end. For
        // example, request time 10000 and duration 3000 give 9000..13000. The entry is added only
        // when a history is returned.
        if (eventHistory != null) {
            reportParams.put(H61d49017._se_v1("").intern(), eventHistory)
        }

        val nativeInfo = CrashSdk.application
        val baseMeta: UserMeta = CrashSdk.userMeta
        val retMetaInfo = sf_2.a(nativeInfo, H61d49017._se_v1("").intern(), pluginKey, baseMeta)
        retMetaInfo.put(H61d49017._se_v1("").intern(), reportParams)
        // End of the lag in milliseconds. The next put stores the same instant in whole seconds by
        // integer division, so 13500 becomes 13.
        val endTime = monitorInfo.lastStackRequestTime + monitorInfo.duration
        retMetaInfo.put(H61d49017._se_v1("").intern(), endTime)
        retMetaInfo.put(H61d49017._se_v1("").intern(), endTime / 1000L)

        // The uin is taken from the same UserMeta that was passed when the meta object was built.
        val reportData = ReportData(baseMeta.uin, 1, H61d49017._se_v1("").intern(), retMetaInfo)
        reportData.setShouldRecordLinkData(true)

        val stackKey = H61d49017._se_v1("").intern()
        // Both branches store under stackKey. Either it holds a small object with just the file
        // name, with the stack text written under FileUtil.rootDir and attached to the report, or
        // it holds fullStack inline.
        if (monitorInfo.checkUseFileToTransStacks()) {
            // 堆栈写入文件并随上报附带，参数里只保留文件名
            val fileName = FileUtil.generateFileName(
                H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern()
            )
            val parentDir = FileUtil.rootDir
            val newFile = File(parentDir, fileName)
            FileUtil.writeString(newFile.absolutePath, monitorInfo.fullStack.toString(), false)
            reportData.addFile(newFile.absolutePath, true, true)
            val stackRefObj = JSONObject()
            stackRefObj.put(H61d49017._se_v1("").intern(), fileName)
            retMetaInfo.put(stackKey, stackRefObj)
        } else {
            retMetaInfo.put(stackKey, monitorInfo.fullStack)
        }
        return reportData
    }

    /** 在监控线程中延迟执行已缓存报告的后续处理 */
    private fun scheduleUpload(reportData: ReportData) {
        // A report without a database id (0) waits 1000 ms; any other id waits 200 ms.
        val delay = if (reportData.getDbId() == 0) DB_INSERT_DELAY_MS else IMMEDIATE_UPLOAD_DELAY_MS
        ThreadManager.runInMonitorThread(Runnable { uploadReport(reportData) }, delay)
    }

    /** 标记数据库记录为 DBDataStatus.SENT 并输出日志 */
    private fun uploadReport(reportData: ReportData) {
        // Only positive ids are marked SENT. A missing holder or manager silently skips the
        // update, and the debug log below still runs.
        if (reportData.getDbId() > 0) {
            val namespace = CrashSdk.crashInfoHolder
            if (namespace != null) {
                val pkgName = namespace.manager
                if (pkgName != null) {
                    pkgName.updateStatus(
                        c_2.i.a(),
                        reportData.getDbId().toLong(),
                        DBDataStatus.SENT.value
                    )
                }
            }
        }
        if (Logger2.debugEnabled) {
            val reportId = reportData.getParams().optString(H61d49017._se_v1("").intern())
            val message = q7_2.a(H61d49017._se_v1("").intern(), reportId)
            val loggerTag = H61d49017._se_v1("").intern()
            Logger2.debug(loggerTag, message)
        }
    }

    /** 按卡顿策略配置判定是否上报 */
    private fun shouldReport(monitorInfo: MonitorInfo): Boolean {
        var shouldReport = true
        // The strategy applies only when this config is an ob_2 and its e() returns true. In every
        // other case the method returns true.
        val sampleMonitor = ConfigCenter.getInstance().getConfig(H61d49017._se_v1("").intern())
        val strategyConfig = if (sampleMonitor is ob_2) {
            sampleMonitor
        } else {
            null
        }
        if (strategyConfig != null) {
            if (strategyConfig.e()) {
                val rawD = monitorInfo.duration
                val maxDuration = strategyConfig.g()
                val logTag = H61d49017._se_v1("").intern()
                // First rule: a duration strictly above g() rejects the report regardless of how
                // many stacks were collected.
                if (rawD > maxDuration) {
                    val sBuilder = StringBuilder(H61d49017._se_v1("").intern())
                    sBuilder.append(rawD)
                    sBuilder.append(H61d49017._se_v1("").intern())
                    sBuilder.append(strategyConfig.g())
                    Logger2.info(logTag, sBuilder.toString())
                    shouldReport = false
                } else {
                    val stackDataCount = monitorInfo.collectStackMsgCount.toLong()
                    val lagInterval = monitorInfo.getLagParam().intervalMs
                    // Second rule, worked through: with duration 3000, interval 200 and 5 stacks,
                    // remaining is 3000 - 1000 = 2000. With f() = 100, maxAllowed is 100*5 + 200 =
                    // 700. The report is rejected only if the stack count is also below i().
                    val remainingDuration = rawD - (lagInterval * stackDataCount)
                    val maxAllowed = strategyConfig.f() * stackDataCount + lagInterval

                    if (monitorInfo.collectStackMsgCount < strategyConfig.i() && remainingDuration > maxAllowed) {
                        shouldReport = false
                    }
                    // Logs the inputs of the second rule, and only when it rejected the report.
                    if (!shouldReport) {
                        val sBuilder = StringBuilder(H61d49017._se_v1("").intern())
                        sBuilder.append(rawD)
                        sBuilder.append(H61d49017._se_v1("").intern())
                        sBuilder.append(stackDataCount)
                        sBuilder.append(H61d49017._se_v1("").intern())
                        sBuilder.append(lagInterval)
                        sBuilder.append(H61d49017._se_v1("").intern())
                        sBuilder.append(remainingDuration)
                        sBuilder.append(H61d49017._se_v1("").intern())
                        sBuilder.append(maxAllowed)
                        sBuilder.append('}')
                        Logger2.info(logTag, sBuilder.toString())
                    }
                }
            }
        }
        return shouldReport
    }

    /** 长卡顿缓存到下次启动上报；已结束的长卡顿（>=5s）取出缓存并处理 */
    private fun handleLagCache(monitorInfo: MonitorInfo, reportData: ReportData) {
        val prefix = H61d49017._se_v1("").intern()
        val nextLine = H61d49017._se_v1("").intern()
        val midLine = H61d49017._se_v1("").intern()
        val reportedLog = H61d49017._se_v1("").intern()

        // A long lag is cached under its request time and switched to upload on next launch. The
        // same object is still sent or stored by reportLag, carrying that strategy.
        if (monitorInfo.isDetectedLongLag()) {
            val cache = pendingReports
            if (cache.size >= MAX_BUFFERED_REPORTS) {
                cache.clear()
            }
            cache[monitorInfo.lastStackRequestTime] = reportData
            reportData.getReportStrategy().uploadStrategy =
                ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH
            if (Logger2.verboseEnabled) {
                Logger2.verbose(
                    prefix,
                    H61d49017._se_v1("").intern() +
                        monitorInfo.duration +
                        midLine +
                        monitorInfo.lastStackRequestTime +
                        nextLine +
                        reportData.getParams().optString(reportedLog)
                )
            }
        } else if (
            monitorInfo.duration >= TRANSIENT_UPLOAD_MIN_MS
        ) {
            // Finds only a report cached earlier by a long-lag call with the identical
            // lastStackRequestTime. The reportData passed in now is neither cached nor scheduled
            // here.
            val cachedReport = pendingReports.remove(monitorInfo.lastStackRequestTime)

            if (cachedReport != null) {
                scheduleUpload(cachedReport)
            }
            if (Logger2.verboseEnabled) {
                Logger2.verbose(
                    prefix,
                    H61d49017._se_v1("").intern() +
                        monitorInfo.duration +
                        midLine +
                        monitorInfo.lastStackRequestTime +
                        nextLine +
                        reportData.params.optString(reportedLog)
                )
            }
        }
    }

    /** 构建、缓存并按策略上报卡顿数据 */
    private fun reportLag(monitorInfo: MonitorInfo): Boolean {
        // Cache handling runs before the strategy check, so a long-lag report is cached even if
        // shouldReport later rejects it.
        val reportData = buildReportData(monitorInfo)
        handleLagCache(monitorInfo, reportData)

        val shouldReport = shouldReport(monitorInfo)

        // 不满足策略时直接以已发送状态入库
        var handled = false
        // Rejected reports are written through uf_2 with status SENT, and the method returns false
        // for them.
        if (shouldReport) {
            handled = sendReport(reportData, monitorInfo)
        } else {
            val store = uf_2()
            store.a(reportData, DBDataStatus.SENT)
        }
        return handled
    }

    /** 插件开启时立即上报，否则只记录日志 */
    private fun sendReport(reportData: ReportData, monitorInfo: MonitorInfo): Boolean {
        val prefix = H61d49017._se_v1("").intern()
        try {
            // Listeners receive every report that passed the strategy, before and independent of
            // the plugin check below.
            val addExtra = ExtraInfo(
                reportData.getParams(),
                monitorInfo.getThreadId(),
                monitorInfo.threadName
            )
            for (listener in PluginRegistry.getListeners()) {
                listener.onLagReport(addExtra)
            }
            // True is returned even when the plugin is disabled and nothing is dispatched. Only a
            // thrown Throwable yields false.
            if (PluginController.isEnabled(H61d49017._se_v1("").intern())) {
                ReportDispatcher.reportNow(reportData, null)
            } else if (Logger2.verboseEnabled) {
                Logger2.verbose(
                    prefix,
                    H61d49017._se_v1("").intern() +
                        monitorInfo.threadName +
                        H61d49017._se_v1("").intern() +
                        monitorInfo.duration +
                        H61d49017._se_v1("").intern() +
                        monitorInfo.scene +
                        H61d49017._se_v1("").intern() +
                        monitorInfo.isAppInForeground() +
                        ""
                )
            }
            return true
        } catch (t: Throwable) {
            // Any Throwable from a listener, the plugin check or the dispatch is logged with its
            // message and swallowed.
            Logger2.warn(prefix, ExceptionFormatter.appendMessage(t, StringBuilder(H61d49017._se_v1("").intern())))
            return false
        }
    }

    /**
     * 采样命中时上报堆栈采集的 SLA 统计
     */
    private fun reportSla(monitorInfo: MonitorInfo) {
        val sampleKey = H61d49017._se_v1("").intern()
        // Nothing is recorded unless the sampler accepts sampleKey.
        if (!SampleDecider.SampleDeciderHolder.get().shouldSample(sampleKey)) {
            return
        }
        val slaRecord = SlaRecord(sampleKey)
        val collectStackMsgCost = monitorInfo.getAvgCollectStackMsgCost()
        slaRecord.detail0 = collectStackMsgCost.toString()
        val collectStackMsgDelay = monitorInfo.getAvgCollectStackMsgDelay()
        slaRecord.detail1 = collectStackMsgDelay.toString()
        slaRecord.detail6 = monitorInfo.collectStackMsgCount.toString()
        slaRecord.detail7 = monitorInfo.duration.toString()
        // level is the duration narrowed to Int, while detail7 keeps the full value as text.
        slaRecord.level = monitorInfo.duration.toInt()
        if (monitorInfo.fullStack == null) {
            slaRecord.detail8 = H61d49017._se_v1("").intern()
        } else {
            slaRecord.detail8 = H61d49017._se_v1("").intern()
        }
        val version = ne_2.k().g()
        slaRecord.detail9 = version
        val gps = ne_2.k()
        val deviceId = gps.b()
        slaRecord.detail10 = deviceId
        val province = gps.d()
        slaRecord.detail11 = province
        slaRecord.detail12 = monitorInfo.getQuickTraceFlag().toString()
        // Status is 0 when cost divided by 1000 plus delay exceeds 20.0, and 1 otherwise. For
        // example, cost 5000 with delay 16 gives 5 + 16 = 21, so 0; cost 2000 with delay 10 gives
        // 12, so 1.
        slaRecord.status = (if (collectStackMsgCost / 1000 + collectStackMsgDelay > 20.0) 0 else 1)
        AttaEventReporter.getInstance().add(slaRecord)
    }
}
