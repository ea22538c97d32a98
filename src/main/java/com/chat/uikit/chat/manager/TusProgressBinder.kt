package com.chat.uikit.chat.manager

import android.content.Context
import android.graphics.Color
import android.view.View

import apkmanager.stringen.v1.StringDecoder

import com.chat.base.net.ud.FileTransferManager
import com.chat.base.net.ud.FileTransferTask
import com.chat.base.views.TusCircularProgressView
import com.xinbida.wukongim.entity.WKMsg

import app.res.StringRes

/**
 * Binds a [TusCircularProgressView] to the TUS upload task state for a [WKMsg].
 */
object TusProgressBinder {

    /**
     * Bind [tusView] to the current upload task for [wkMsg].
     * Hides the view if no active task exists.
     *
     * @param progressColor arc colour (defaults to [Color.WHITE]).
     * @param onStateChanged optional callback invoked whenever the task state changes.
     */
    fun bind(
        tusView: TusCircularProgressView,
        wkMsg: WKMsg,
        progressColor: Int = Color.WHITE,
        onStateChanged: ((FileTransferTask) -> Unit)? = null
    ) {
        val task = getTask(wkMsg)
        if (task == null || !isActive(task)) {
            tusView.visibility = View.GONE
            return
        }

        tusView.tag = wkMsg.clientSeq
        tusView.setProgressColor(progressColor)
        tusView.setState(task.state, task.progress)
        tusView.visibility = View.VISIBLE

        onStateChanged?.invoke(task)

        FileTransferManager.getInstance().addStateListener(wkMsg.clientSeq) { t ->
            if (tusView.tag != wkMsg.clientSeq) return@addStateListener
            if (t.taskId != task.taskId) return@addStateListener
            tusView.setState(t.state, t.progress)
            onStateChanged?.invoke(t)
        }

        tusView.setOnTusProgressClickListener {
            handleTap(wkMsg)
        }
    }

    /**
     * Toggle pause / resume on the given bubble's task.
     */
    fun handleTap(wkMsg: WKMsg) {
        val task = getTask(wkMsg) ?: return
        when (task.state) {
            FileTransferTask.State.UPLOADING,
            FileTransferTask.State.RETRYING,
            FileTransferTask.State.VERIFYING ->
                FileTransferManager.getInstance().pause(task.taskId)

            FileTransferTask.State.PAUSED,
            FileTransferTask.State.FAILED ->
                FileTransferManager.getInstance().resume(task.taskId)

            else -> { /* Other states: nothing to do */ }
        }
    }

    /**
     * Returns a human-readable status string for a task.
     * Returns an empty string for terminal states (completed / cancelled).
     */
    fun statusText(context: Context, task: FileTransferTask): String = when (task.state) {
        FileTransferTask.State.PENDING    -> context.getString(StringRes.ua_tus_state_pending)
        FileTransferTask.State.UPLOADING  -> {
            val speed = FileTransferManager.getInstance().getSpeedBps(task.taskId)
            if (speed > 0) "${task.progress}${StringDecoder._se_v1("").intern()}${formatSpeed(speed)}"
            else "${task.progress}${StringDecoder._se_v1("").intern()}"
        }
        FileTransferTask.State.PAUSED     -> context.getString(StringRes.ua_tus_state_paused, task.progress)
        FileTransferTask.State.RETRYING   -> context.getString(StringRes.ua_tus_state_retrying)
        FileTransferTask.State.VERIFYING  -> context.getString(StringRes.ua_tus_state_verifying)
        FileTransferTask.State.FAILED     -> context.getString(StringRes.ua_tus_state_error)
        FileTransferTask.State.COMPLETED,
        FileTransferTask.State.CANCELLED  -> ""
    }

    // ============ Helpers ============

    fun getTask(wkMsg: WKMsg): FileTransferTask? =
        FileTransferManager.getInstance().getTaskByClientSeq(wkMsg.clientSeq)

    fun isActive(task: FileTransferTask?): Boolean =
        task != null &&
        task.state != FileTransferTask.State.COMPLETED &&
        task.state != FileTransferTask.State.CANCELLED

    private fun formatSpeed(bytesPerSecond: Long): String = when {
        bytesPerSecond < 1024L  -> "${bytesPerSecond}${StringDecoder._se_v1("").intern()}"
        bytesPerSecond < 1024L * 1024L -> String.format(StringDecoder._se_v1("").intern(), bytesPerSecond / 1024f)
        else -> String.format(StringDecoder._se_v1("").intern(), bytesPerSecond / 1024f / 1024f)
    }
}
