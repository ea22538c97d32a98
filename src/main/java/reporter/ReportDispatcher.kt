/*
 * Orchestrates report uploads through one worker thread fed by a priority queue. reportNow applies
 * plugin gating, forces emergency plugins onto UPLOAD_ANY, and then either enqueues the data for
 * upload or enqueues a task that saves it to the cache. The worker thread takes tasks in priority
 * order, runs any attached runnable, and hands any attached data to the uploader wrapped in a
 * CallbackWrapper. The wrapper updates the stored record status, asks scheduleRetry whether to
 * requeue now or after an exponential delay on the monitor-thread handler, and records statistics.
 * Tasks may be queued at any time, but nothing is processed until start launches the worker
 * thread.
 */
package reporter

import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils

import apkmanager.stringen.v1.StringDecoder

import app.report.CrashSdk

import com.tencent.bugly.common.network.NetworkWatcher
import com.tencent.bugly.common.reporter.IReporter
import com.tencent.bugly.common.reporter.data.ReportData
import com.tencent.bugly.common.reporter.data.ReportStrategy
import com.tencent.bugly.common.reporter.upload.UploadProxy
import com.tencent.bugly.common.thread.ThreadManager
import com.tencent.bugly.proguard.ba_2
import com.tencent.bugly.proguard.SampleDecider
import com.tencent.bugly.proguard.ReportStore
import com.tencent.bugly.proguard.sf_2
import com.tencent.rmonitor.base.db.DBDataStatus
import com.tencent.rmonitor.base.plugin.monitor.PluginController
import com.tencent.rmonitor.base.reporter.DiscardReason
import com.tencent.rmonitor.base.reporter.batch.BatchReporter
import com.tencent.rmonitor.common.util.d_2
import com.tencent.rmonitor.sla.AttaEventReporter
import com.tencent.rmonitor.sla.StatisticsReporter
import com.tencent.rmonitor.sla.SlaRecord

import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicInteger

import logging.LogUtil

/**
 * 上报调度器（单例）
 * <p>
 * 负责完整上报流程的编排，包括：
 * 优先级队列 → 上传策略判断 → 上传发送 → 失败重试 → 缓存存储 → 监听回调
 */
object ReportDispatcher : IReporter {

    // ========== 常量 ==========

    /** 默认优先级 */
    private val DEFAULT_PRIORITY = 2

    // ========== 核心依赖 ==========

    /** 上报器 */
    private var uploader: IReporter? = null

    /** 上报监听器 */
    private var reportListener: ba_2? = null

    /** 上报缓存 */
    private var cache: ReportCache = BatchReporter()

    // ========== 线程模型 ==========

    /** 基于 MonitorThread handler 来处理 scheduleRetry */
    private val reportHandler = Handler(ThreadManager.getMonitorThreadLooper())

    /** 线程内优先任务队列 */
    private val queue = PriorityBlockingQueue<PriorityTask>()

    /** 工作线程，消费 queue 并执行 upload */
    private val workerThread = Thread { drainQueue() }

    // ========== 状态 ==========

    @Volatile
    private var started = false

    /**
     * 内部优先级任务，保证在队列中按优先级通过 compareTo 实现排序
     */
    class PriorityTask : Comparable<PriorityTask> {

        /**
         * Shared by all tasks, so each task gets a larger sequence number than every task built
         * before it; this number breaks priority ties.
         */
        companion object {
            private val sequence = AtomicInteger(0)
        }

        /**
         * Larger values leave the queue first; see compareTo.
         */
        private val priority: Int
        private val sequenceNumber: Int
        /**
         * Null for tasks built by newTask, which carry only a runnable; drainQueue uploads only
         * when this is non-null.
         */
        private val data: ReportData?
        private val callback: IReporter.ReportCallback?
        private var runnable: Runnable? = null

        /**
         * The sequence number is taken here, so a retried datum gets a fresh number and queues
         * behind items of equal priority that are already waiting.
         */
        constructor(priority: Int, data: ReportData?, callback: IReporter.ReportCallback?) {
            this.priority = priority
            this.sequenceNumber = sequence.getAndIncrement()
            this.data = data
            this.callback = callback
        }

        fun getData(): ReportData? = data
        fun getCallback(): IReporter.ReportCallback? = callback
        fun getRunnable(): Runnable? = runnable
        fun setRunnable(r: Runnable?) { runnable = r }

        /**
         * PriorityBlockingQueue hands out the smallest element first, so returning -1 for the
         * higher priority puts it at the head. A priority 3 task precedes a priority 2 task, and
         * two priority 2 tasks with sequence numbers 7 and 9 leave in the order 7, then 9.
         */
        override fun compareTo(other: PriorityTask): Int {
            if (priority < other.priority) return 1
            if (priority > other.priority) return -1
            // 同优先级按 sequenceNumber 保证 FIFO 顺序
            if (sequenceNumber > other.sequenceNumber) return 1
            if (sequenceNumber < other.sequenceNumber) return -1
            return 0
        }
    }

    // ========== 对外 API ==========

    /**
     * 启动调度器
     */
    fun start() {
        // Unlocked fast path on the volatile flag. The check is repeated inside the lock so that
        // two concurrent callers start the cache and the worker thread only once; starting the
        // same Thread twice would throw IllegalThreadStateException.
        if (started) return
        LogUtil.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
        synchronized(this) {
            if (!started) {
                cache.start()
                workerThread.start()
                // Set only after both starts return, so if cache.start throws, started stays
                // false.
                started = true
            }
        }
    }

    /**
     * 获取缓存实例
     */
    fun getCache(): ReportCache = cache

    /**
     * 分发任务到工作线程执行
     */
    fun post(task: Runnable) {
        // Plain runnables run at DEFAULT_PRIORITY, so they wait behind any queued data of higher
        // priority.
        queue.offer(newTask(DEFAULT_PRIORITY, task))
    }

    /**
     * 延迟分发任务到工作线程执行
     */
    fun postDelayed(task: Runnable, delayMillis: Long) {
        // The delay runs on the monitor-thread handler, which only enqueues the task when it
        // fires; actual execution then also waits for its turn in the queue.
        val runnable = {
            post(task)
        }
        reportHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * 立即上报数据
     * 根据上传策略决定走在线上传或离线缓存，全流程编排入口
     */
    override fun reportNow(data: ReportData, callback: IReporter.ReportCallback?): Boolean {
        val tag = StringDecoder._se_v1("").intern()
        if (LogUtil.verboseEnabled) {
            LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
        }

        // 紧急插件强制使用联网策略
        if (data.reportStrategy.uploadStrategy != ReportStrategy.UploadStrategy.UPLOAD_ANY
            && ReportStrategy.isEmergencyPlugin(data.pluginName)
        ) {
            // Changes the strategy object of the data itself, so later retries of this data keep
            // UPLOAD_ANY as well.
            data.reportStrategy.uploadStrategy = ReportStrategy.UploadStrategy.UPLOAD_ANY
            if (LogUtil.verboseEnabled) {
                LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
            }
        }

        // 插件拦截检查
        if (isPluginBlocked(data)) {
            // Blocked data counts as handled: the callback gets onBlocked with the data's dbId and
            // the method still returns true.
            callback?.onBlocked(data.dbId)
            return true
        }

        // 记录链路数据
        if (data.shouldRecordLinkData) {
            // Link data is recorded once per data object; clearing the flag keeps retries or
            // resubmissions of the same object from recording it again.
            ReportStore.getInstance().onReport(data.params)
            data.shouldRecordLinkData = false
        }

        if (shouldUploadNow(data)) {
            // 立即发送
            val task = PriorityTask(data.reportStrategy.priority, data, callback)
            // Uploads are queued at the strategy's own priority, unlike the cache path below,
            // which always uses DEFAULT_PRIORITY.
            queue.offer(task)
        } else {
            // 存入缓存
            if (LogUtil.verboseEnabled) {
                LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
            }
            // Saving is deferred to the worker thread, yet onCached fires right away, before the
            // record has actually been saved.
            queue.offer(newTask(DEFAULT_PRIORITY) { cacheData(data) })
            // 回调用
            callback?.onCached()
        }

        // Returns true on every path, including blocked and cached data.
        return true
    }

    // ========== 状态查询 ==========

    /**
     * 查询调度器是否已启动
     */
    fun isStarted(): Boolean = started

    // ========== 内部流程 ==========

    /**
     * 判断数据是否需要立即上传
     */
    private fun shouldUploadNow(data: ReportData): Boolean {
        // UPLOAD_ANY always uploads, UPLOAD_WIFI depends on a real-time Wi-Fi check made at this
        // moment, and every other strategy returns false, which sends the data to the cache.
        val uploadStrategy = data.reportStrategy.uploadStrategy

        if (uploadStrategy == ReportStrategy.UploadStrategy.UPLOAD_ANY) {
            return true
        }

        if (uploadStrategy == ReportStrategy.UploadStrategy.UPLOAD_WIFI) {
            return NetworkWatcher.isWiFiConnectedRealtime()
        }

        return false
    }

    /**
     * 获取上报器
     */
    private fun getUploader(): IReporter? {
        // Builds the UploadProxy lazily on the first call that sees a non-empty appId and reuses
        // it afterwards. While appId stays empty, it returns null and uploadData skips the send.
        // The checks on appId and application only log; they do not stop the method.
        val userMeta = CrashSdk.userMeta
        val tag = StringDecoder._se_v1("").intern()
        if (TextUtils.isEmpty(userMeta.appId)) {
            LogUtil.e(tag, StringDecoder._se_v1("").intern())
        }
        if (CrashSdk.application == null) {
            LogUtil.e(tag, StringDecoder._se_v1("").intern())
        }
        if (uploader == null && !TextUtils.isEmpty(userMeta.appId)) {
            uploader = UploadProxy(CrashSdk.application, userMeta.appId)
        }
        if (uploader == null) {
            LogUtil.e(tag, StringDecoder._se_v1("").intern())
        }
        return uploader
    }

    /**
     * 上传数据（跳过策略判断，直接执行上传）
     */
    private fun uploadData(data: ReportData, callback: IReporter.ReportCallback?) {
        val tag = StringDecoder._se_v1("").intern()
        if (LogUtil.verboseEnabled) {
            LogUtil.v(tag, StringDecoder._se_v1("").intern() + data.params)
        }
        // Data that needs caching but has no database id yet (dbId <= 0) is saved before the send,
        // so a record exists while the upload is in flight. Data with a positive dbId is treated
        // as already stored and is not saved again.
        if (data.reportStrategy.needCache && data.dbId <= 0) {
            cache.saveRecord(data)
        }
        if (LogUtil.verboseEnabled) {
            LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
        }
        // The clock that CallbackWrapper subtracts from to get costMillis; uptimeMillis does not
        // advance during deep sleep.
        val startTime = SystemClock.uptimeMillis()
        val reporter = getUploader()
        // With no uploader, the send is skipped and the given callback is never invoked, though
        // the listener below is still notified.
        reporter?.reportNow(data, CallbackWrapper(data, callback, startTime))

        // Read into a local once so the field cannot change between the null check and the call.
        // The listener is notified as soon as the send starts, whatever its outcome.
        val listener = reportListener
        if (listener != null) {
            // 通知上报监听器
            listener.a(sf_2.d(data.params), data)
        }
    }

    /**
     * 记录上报结果统计，失败时按采样上报 SLA
     */
    private fun printStatisticsFlow(data: ReportData,
                                     isSuccess: Boolean,
                                     resultCode: Int,
                                     retryCount: Int,
                                     costMillis: Long) {

        // Only reportType 1 is counted. Other types, and data missing either parameter read below,
        // produce no statistics.
        if (data.reportType != 1) {
            return
        }
        val scene = d_2.a(data.params, StringDecoder._se_v1("").intern())
        val eventName = d_2.a(data.params, StringDecoder._se_v1("").intern())
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(eventName)) {
            return
        }
        StatisticsReporter.getInstance()
            .recordFlow(scene, eventName, isSuccess, retryCount, costMillis.toInt())
        // Only failures go on to the sampled SLA report.
        if (!isSuccess) {
            // 失败时上报 SLA
            reportSla(data, resultCode, retryCount, costMillis)
        }
    }

    /**
     * 记录被丢弃数据的统计
     */
    private fun printDiscardFlow(data: ReportData, reason: DiscardReason) {

        // Same filters as printStatisticsFlow: discards are counted only for reportType 1 with
        // both parameters present.
        if (data.reportType != 1) {
            return
        }
        val scene = d_2.a(data.params, StringDecoder._se_v1("").intern())
        val eventName = d_2.a(data.params, StringDecoder._se_v1("").intern())
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(eventName)) {
            return
        }
        StatisticsReporter.getInstance().discard(scene, eventName, reason)
    }

    /**
     * 按采样上报失败的 SLA 事件
     */
    private fun reportSla(data: ReportData, resultCode: Int, retryCount: Int, costMillis: Long) {
        val sampleDecider = SampleDecider.SampleDeciderHolder.get()
        val scene = StringDecoder._se_v1("").intern()
        // Sampling is decided per scene; unsampled failures get only a verbose log.
        val ret = sampleDecider.shouldSample(scene)
        if (!ret) {
            if (LogUtil.verboseEnabled) {
                LogUtil.v(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + data.eventName
                            + StringDecoder._se_v1("").intern() + resultCode)
            }
            return
        }
        val slaRecord = SlaRecord()
        // 场景
        slaRecord.scene = scene
        slaRecord.status = 0
        slaRecord.resultCode = resultCode
        // 耗时
        slaRecord.level = costMillis.toInt()
        slaRecord.detail0 = d_2.a(data.params, StringDecoder._se_v1("").intern())
        slaRecord.detail1 = d_2.a(data.params, StringDecoder._se_v1("").intern())
        // 重试次数
        slaRecord.detail6 = retryCount.toString()
        slaRecord.detail7 = d_2.a(data.params, StringDecoder._se_v1("").intern())
        // 数据记录
        AttaEventReporter.getInstance().add(slaRecord)
    }

    /**
     * 仅用于记录上传结果
     */
    fun recordResult(data: ReportData, success: Boolean, retrySuccess: Boolean, resultCode: Int, retryCount: Int, costMillis: Long) {
        // Chooses the statistics path. A success, a failure with a retry scheduled, and a failure
        // whose record is already stored (dbId > 0) each get one flow entry. Only a failure with
        // no retry and no stored record is also counted as discarded with RETRY_EXCEEDED.
        val existInDb = data.dbId > 0
        if (success) {
            // 上报成功
            printStatisticsFlow(data, true, resultCode, retryCount, costMillis)
        } else if (retrySuccess) {
            // 上报失败，但已安排重试
            printStatisticsFlow(data, false, resultCode, retryCount, costMillis)
        } else if (existInDb) {
            // 上报失败，数据已在数据库中
            printStatisticsFlow(data, false, resultCode, retryCount, costMillis)
        } else {
            // 上报失败且无法重试，记为丢弃
            printDiscardFlow(data, DiscardReason.RETRY_EXCEEDED)
            printStatisticsFlow(data, false, resultCode, retryCount, costMillis)
        }
    }

    /**
     * 安排上报数据进行重试
     * 请注意，这里要根据不同的重试策略进行调度
     */
    private fun scheduleRetry(triggerCode: Int, data: ReportData, callback: IReporter.ReportCallback?): Boolean {
        val strategy = data.reportStrategy
        val tag = StringDecoder._se_v1("").intern()

        // 错误码为 600 或 700 时直接用尽重试次数
        if (triggerCode == 600 || triggerCode == 700) {
            if (LogUtil.verboseEnabled) {
                LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
            }
            // Makes restRetryTimes zero below, so the method returns false without requeueing.
            strategy.alreadyRetryTimes = strategy.retryTimes
        }

        // Example: with retryTimes 3 and alreadyRetryTimes 1, two retries remain; the counter is
        // raised to 2 before scheduling.
        val restRetryTimes = strategy.retryTimes - strategy.alreadyRetryTimes
        if (LogUtil.verboseEnabled) {
            LogUtil.v(tag, StringDecoder._se_v1("").intern() + restRetryTimes
                    + StringDecoder._se_v1("").intern() + data)
        }

        if (restRetryTimes <= 0) {
            if (LogUtil.verboseEnabled) {
                LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
            }
            return false
        }
        // Raised before the strategy is chosen, so the backoff delay below uses the new count.
        strategy.alreadyRetryTimes++

        when (strategy.retryStrategy) {
            ReportStrategy.RetryStrategy.RETRY_IMMEDIATELY -> {
                // 立即重发：直接放入队列
                if (LogUtil.verboseEnabled) {
                    LogUtil.v(tag, StringDecoder._se_v1("").intern() + data)
                }
                queue.offer(PriorityTask(data.reportStrategy.priority, data, callback))
            }
            ReportStrategy.RetryStrategy.RETRY_BACKOFF -> {
                // 使用指数退避策略
                val retryDelay = (Math.pow(2.0, (strategy.alreadyRetryTimes - 1).toDouble()) * (60 * 1000)).toLong()
                if (LogUtil.verboseEnabled) {
                    LogUtil.v(tag, StringDecoder._se_v1("").intern() + data + ' ' + retryDelay
                            + StringDecoder._se_v1("").intern())
                }
                val retryTask = Runnable {
                    resendData(data, callback)
                }
                // The handler only re-enqueues the data when the delay ends; the upload itself
                // still runs on the worker thread.
                reportHandler.postDelayed(retryTask, retryDelay)
            }
            else -> {
            }
        }

        // Returns true once a retry count is consumed, for every strategy, including strategies
        // with no branch above, which queue nothing.
        return true
    }

    /**
     * 重发数据
     */
    private fun resendData(data: ReportData, callback: IReporter.ReportCallback?) {
        val task = PriorityTask(data.reportStrategy.priority, data, callback)
        queue.offer(task)
    }

    /**
     * 缓存数据
     */
    private fun cacheData(data: ReportData) {
        cache.saveRecord(data)
    }

    /**
     * 创建 PriorityTask
     */
    private fun newTask(priority: Int, action: Runnable): PriorityTask {
        // Null data and callback mean drainQueue only runs the action for this task.
        val task = PriorityTask(priority, null, null)
        task.setRunnable(action)
        return task
    }

    /**
     * 工作线程循环：不断从队列取出任务并执行，单个任务的异常不会中断循环
     */
    private fun drainQueue() {
        while (true) {
            // take blocks until a task arrives, so the thread waits without polling; the loop
            // never exits.
            val task = queue.take()
            try {
                // 执行任务
                val runnable = task.getRunnable()
                // A task may carry a runnable, data, or both; the runnable runs first.
                runnable?.run()

                // 执行上传
                val pendingData = task.getData()
                if (pendingData != null) {
                    uploadData(pendingData, task.getCallback())
                }
            } catch (e: Throwable) {
                // Catching Throwable keeps the single worker thread alive. The failing task is
                // logged and dropped, not requeued.
                LogUtil.exception(StringDecoder._se_v1("").intern(), e)
            }
        }
    }

    // ========== 插件状态辅助 ==========

    /**
     * 检查插件是否禁止上报
     */
    private fun isPluginBlocked(data: ReportData): Boolean {
        val pluginName = data.pluginName
        val tag = StringDecoder._se_v1("").intern()

        // A disabled plugin blocks all of its data, including data already stored in the database.
        if (!PluginController.isEnabled(pluginName)) {
            LogUtil.d(tag, StringDecoder._se_v1("").intern() + data)
            return true
        }

        // Stored data (dbId > 0) skips the quota check, which applies only to fresh reports.
        if (data.dbId > 0) {
            return false
        }

        if (!PluginController.hasReportQuota(pluginName)) {
            LogUtil.d(tag, StringDecoder._se_v1("").intern() + data)
            return true
        }
        return false
    }

    /**
     * 上传回调包装：用于外部添加回调来跟踪上传结果
     */
    class CallbackWrapper(
        private val data: ReportData,
        private val callback: IReporter.ReportCallback?,
        private val startTime: Long
    ) : IReporter.ReportCallback {

        override fun onSuccess(dbId: Int, retryCount: Int) {
            // Measured from the start time taken in uploadData, so it covers only the latest
            // attempt.
            val costMillis = SystemClock.uptimeMillis() - startTime
            if (LogUtil.verboseEnabled) {
                LogUtil.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data)
            }
            // 【管理数据】
            getCache().updateRecordStatus(dbId, DBDataStatus.SENT)
            // 【管理监控】
            recordResult(data, true, true, 0, retryCount, costMillis)

            // The caller's callback runs last, after the status update and the statistics.
            callback?.onSuccess(dbId, retryCount)
        }

        override fun onFailure(errorCode: Int, message: String, dbId: Int, progress: Int) {
            val costMillis = SystemClock.uptimeMillis() - startTime
            if (LogUtil.debugEnabled) {
                LogUtil.d(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + errorCode
                            + StringDecoder._se_v1("").intern() + message
                            + StringDecoder._se_v1("").intern() + data + '}')
            }
            // 【管理数据】
            getCache().updateRecordStatus(dbId, DBDataStatus.SENT_FAIL)
            // 【管理重试】
            val isRetrying = scheduleRetry(errorCode, data, callback)
            // 【管理监控】
            if (isRetrying) {
                // While a retry is pending, the caller is not told of this failure. The same
                // callback travels with the retry, so the caller hears the outcome of a later
                // attempt.
                recordResult(data, false, true, errorCode, progress, costMillis)
            } else {
                // Only a failure with no retry left reaches the caller's onFailure.
                recordResult(data, false, false, errorCode, progress, costMillis)

                callback?.onFailure(errorCode, message, dbId, progress)
            }
        }

        /**
         * Blocked records are marked SENT, the same status as successes, and no statistics are
         * recorded for them.
         */
        override fun onBlocked(dbId: Int) {
            if (LogUtil.verboseEnabled) {
                LogUtil.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + data)
            }
            // 【管理数据】
            getCache().updateRecordStatus(dbId, DBDataStatus.SENT)

            callback?.onBlocked(dbId)
        }

        override fun onCached() {
            // Defers to the interface's default; the wrapper does no record handling when data is
            // cached.
            super.onCached()
        }
    }
}
