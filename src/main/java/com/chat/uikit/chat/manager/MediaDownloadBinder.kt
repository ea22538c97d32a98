/*
 * Shows the download progress of a chat message on a circular progress ring and lets a tap pause
 * or resume it. bind looks the task up by the message's clientMsgNO and hides the ring when there
 * is no task or it is COMPLETED or CANCELLED. Otherwise it paints the current state and registers
 * a state listener keyed by clientSeq. The ring's tap routes to handleTap, which asks the shared
 * MediaDownloadManager to pause or resume. The formatters turn byte counts, speeds and remaining
 * seconds into display text.
 */
package com.chat.uikit.chat.manager

import android.content.Context
import android.graphics.Color
import android.view.View

import apkmanager.stringen.v1.StringDecoder

import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import com.chat.base.views.TusCircularProgressView
import com.xinbida.wukongim.entity.WKMsg

import app.res.StringRes

/**
 * Binds a [TusCircularProgressView] to download task state for a [WKMsg].
 * Usage mirrors [TusProgressBinder] for uploads.
 */
object MediaDownloadBinder {

    /**
     * Bind [ringView] to the current download task for [wkMsg].
     * Hides the view if no active task.
     *
     * @param progressColor ring arc colour (defaults to [Color.WHITE])
     * @param onStateChanged optional callback when state changes
     */
    fun bind(
        ringView: TusCircularProgressView,
        wkMsg: WKMsg,
        progressColor: Int = Color.WHITE,
        onStateChanged: ((MediaDownloadTask) -> Unit)? = null
    ) {
        val task = getTask(wkMsg)
        if (task == null || !isActive(task)) {
            ringView.visibility = View.GONE
            return
        }

        // The tag is stamped with clientSeq so that, if the view is later bound to another
        // message, this listener's updates are dropped by the check below.
        ringView.tag = wkMsg.clientSeq
        ringView.setProgressColor(progressColor)
        ringView.setState(task.state.toRingState(), task.progress)
        ringView.visibility = View.VISIBLE

        // Fires once right away with the current task, so the caller sees the initial state before
        // any listener event arrives.
        onStateChanged?.invoke(task)

        MediaDownloadManager.getInstance().addStateListener(wkMsg.clientSeq) { t ->
            if (ringView.tag != wkMsg.clientSeq) return@addStateListener
            // Ignores events for a different task that shares this clientSeq.
            if (t.taskId != task.taskId)         return@addStateListener
            ringView.setState(t.state.toRingState(), t.progress)
            onStateChanged?.invoke(t)
        }

        // handleTap looks the task up again, so a tap acts on the task current at tap time, not
        // the one captured here.
        ringView.setOnTusProgressClickListener {
            handleTap(wkMsg)
        }
    }

    /** Toggle pause / resume on the given bubble's task. */
    fun handleTap(wkMsg: WKMsg) {
        val task = getTask(wkMsg) ?: return
        // Running states pause. PAUSED and FAILED resume, so tapping a failed download retries it.
        when (task.state) {
            MediaDownloadTask.State.DOWNLOADING,
            MediaDownloadTask.State.RETRYING,
            MediaDownloadTask.State.VERIFYING ->
                MediaDownloadManager.getInstance().pause(task.taskId)

            MediaDownloadTask.State.PAUSED,
            MediaDownloadTask.State.FAILED ->
                MediaDownloadManager.getInstance().resume(task.taskId)

            else -> { /* Other states: nothing to do */ }
        }
    }

    // ============ Helpers ============

    fun getTask(wkMsg: WKMsg): MediaDownloadTask? =
        MediaDownloadManager.getInstance().getTaskByClientMsgNo(wkMsg.clientMsgNO)

    /**
     * A null task counts as inactive. Only COMPLETED and CANCELLED end visibility, so paused and
     * failed tasks keep the ring shown.
     */
    fun isActive(task: MediaDownloadTask?): Boolean =
        task != null &&
        task.state != MediaDownloadTask.State.COMPLETED &&
        task.state != MediaDownloadTask.State.CANCELLED

    /**
     * Human-readable speed/ETA string for a task.
     * Returns null when there is no speed data yet.
     */
    fun speedEtaText(context: Context, task: MediaDownloadTask): String? {
        val mgr   = MediaDownloadManager.getInstance()
        val speed = mgr.getSpeedBps(task.taskId)
        // Zero or negative speed means no sample yet, so null lets callers show nothing.
        if (speed <= 0) return null
        val eta   = mgr.getEtaSeconds(task.taskId)
        val base  = "${StringDecoder._se_v1("").intern()}${formatSpeed(speed)}"
        // A negative ETA means unknown, and only the speed text is returned.
        return if (eta >= 0) "$base${context.getString(StringRes.ud_duration, formatEta(eta))}" else base
    }

    // ============ Formatters ============

    fun formatSize(bytes: Long): String = when {
        // Under 1024 the raw integer is used. Larger values are scaled, for example 1536 bytes
        // gives 1.5 to the format pattern.
        bytes < 1024L                 -> "${bytes}${StringDecoder._se_v1("").intern()}"
        bytes < 1024L * 1024L         -> String.format(StringDecoder._se_v1("").intern(), bytes / 1024f)
        bytes < 1024L * 1024L * 1024L -> String.format(StringDecoder._se_v1("").intern(), bytes / 1024f / 1024f)
        else                          -> String.format(StringDecoder._se_v1("").intern(), bytes / 1024f / 1024f / 1024f)
    }

    /**
     * Same steps as formatSize but capped at megabytes, for example 5,242,880 B/s gives 5.0.
     */
    private fun formatSpeed(bytesPerSecond: Long): String = when {
        bytesPerSecond < 1024L                 -> "${bytesPerSecond}${StringDecoder._se_v1("").intern()}"
        bytesPerSecond < 1024L * 1024L         -> String.format(StringDecoder._se_v1("").intern(), bytesPerSecond / 1024f)
        else                                   -> String.format(StringDecoder._se_v1("").intern(), bytesPerSecond / 1024f / 1024f)
    }

    private fun formatEta(seconds: Long): String {
        val secondsUnit = StringDecoder._se_v1("").intern()
        if (seconds < 60) return "${seconds}$secondsUnit"
        val minutesUnit = StringDecoder._se_v1("").intern()
        // 125 seconds gives 2 minutes and 5 seconds. At the hour scale, 3725 seconds gives 1 hour
        // and 2 minutes, and the seconds are dropped.
        if (seconds < 3600) return "${seconds / 60}$minutesUnit${seconds % 60}$secondsUnit"
        return "${seconds / 3600}${StringDecoder._se_v1("").intern()}${seconds % 3600 / 60}$minutesUnit"
    }
}
