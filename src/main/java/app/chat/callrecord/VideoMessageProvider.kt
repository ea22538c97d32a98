/*
 * Renders a video message bubble in the chat list and drives its playback, upload and download
 * controls. bindItemData fills in the thumbnail and duration, attaches the circular progress view
 * to any active upload (TusProgressBinder) or download (MediaDownloadBinder), then calls
 * refreshViewState. Every progress callback, tap and button click ends in refreshViewState, which
 * sets the play icon and lets updateProgressViews choose one display: upload status, download
 * progress with controls, or a label derived from the message. Each check looks at the upload task
 * before the download task, so an active upload hides any download state.
 */
package app.chat.callrecord

import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import apkmanager.stringen.v1.StringDecoder
import msgitem.ChatMessage
import com.bumptech.glide.Glide
import com.chat.base.config.AvatarUrls
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.net.ud.FileTransferTask
import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import com.chat.base.views.TusCircularProgressView
import com.chat.uikit.chat.manager.MediaDownloadBinder
import com.chat.uikit.chat.manager.TusProgressBinder
import com.chat.uikit.chat.video.VideoPlayerActivity
import com.google.android.material.button.MaterialButton
import com.xinbida.wukongim.entity.WKMsg
import com.xinbida.wukongim.msgmodel.WKVideoContent
import app.image.ToastUtils
import app.message.sender.MessageSender
import app.res.R
import java.io.File

class VideoMessageProvider : WKChatBaseProvider() {

    /** Get the local file for a downloaded video message. */
    private fun getLocalDownloadFile(msg: WKMsg): File? {
        // The file name comes from clientMsgNO through videoFileName, the same name download() is
        // given in onVideoTapped, so a finished download is found here on later binds and taps;
        // callers treat null as having no downloaded copy.
        return MediaDownloadManager.getDownloadedFile(
            getContext(),
            MediaDownloadManager.videoFileName(msg.clientMsgNO)
        )
    }

    override fun createChatItemView(group: ViewGroup, type: WKChatIteMsgFromType): View {
        // The view is inflated with the parent's layout params but not attached, leaving the
        // caller to add it.
        val view = LayoutInflater.from(getContext()).inflate(R.layout.item_video_layout, group, false)
        return view
    }

    override fun getItemViewType(): Int = 5

    override fun bindItemData(
        position: Int,
        view: View,
        chatMessage: ChatMessage,
        type: WKChatIteMsgFromType
    ) {
        val msg = chatMessage.msg
        // Content that is not WKVideoContent returns before any view is touched, so the row is
        // left as it was.
        val videoContent = msg.baseContentMsgModel as? WKVideoContent ?: return

        // Every later lookup is scoped to this LinearLayout, and the same instance is handed to
        // the callbacks so they update this row.
        val layout = view.findViewById<LinearLayout>(R.id.layout) ?: return
        val ivThumbnail = layout.findViewById<ImageView>(R.id.ivThumbnail)
        val tvDuration = layout.findViewById<TextView>(R.id.tvDuration)

        // Thumbnail
        val thumbFile = when {
            // Thumbnail sources are tried in order: the video file at localPath if it is
            // non-empty, exists and has non-zero length; then the local cover file; then the
            // remote cover made absolute by AvatarUrls.getFullUrl.
            !TextUtils.isEmpty(videoContent.localPath) -> File(videoContent.localPath).takeIf {
                it.exists() && it.length() > 0L
            }

            else -> null
        }
        if (thumbFile != null) {
            Glide.with(getContext())
                .load(thumbFile)
                .into(ivThumbnail)
        } else if (!TextUtils.isEmpty(videoContent.coverLocalPath)
            && File(videoContent.coverLocalPath).exists()
        ) {
            Glide.with(getContext())
                .load(File(videoContent.coverLocalPath))
                .into(ivThumbnail)
        } else if (!TextUtils.isEmpty(videoContent.cover)) {
            val coverUrl = AvatarUrls.getFullUrl(videoContent.cover)
            Glide.with(getContext())
                .load(coverUrl)
                .into(ivThumbnail)
        }

        // Duration
        tvDuration.text = if (videoContent.second > 0) formatDuration(videoContent.second) else ""
        // A duration of zero or less hides the label entirely instead of showing an empty or zero
        // value.
        tvDuration.visibility = if (videoContent.second > 0) View.VISIBLE else View.GONE

        // isSend drives the failed-send retry in onVideoTapped and the upload_failed and
        // cannot_get_media_url labels in updateProgressViews.
        val isSend = type == WKChatIteMsgFromType.SEND

        // Bind circular progress to an active upload or download task
        val circularProgress = layout.findViewById<TusCircularProgressView>(R.id.circularProgress)
        // When both an upload and a download are active, only the upload is bound to
        // circularProgress, since the upload branch is checked first.
        val existingTask = TusProgressBinder.getTask(msg)
        val hasActiveDownload = MediaDownloadBinder.isActive(MediaDownloadBinder.getTask(msg))
        if (TusProgressBinder.isActive(existingTask)) {
            TusProgressBinder.bind(circularProgress, msg) { task ->
                onFileTransferUpdate(layout, msg, isSend, task)
            }
        } else if (hasActiveDownload) {
            MediaDownloadBinder.bind(circularProgress, msg) { task ->
                onMediaDownloadUpdate(layout, msg, isSend, task)
            }
        } else {
            // With no active task the progress view is hidden so a reused row does not keep
            // showing another item's progress.
            circularProgress.visibility = View.GONE
        }

        // This runs right after binding so the play icon and progress rows match the current tasks
        // before the first progress callback arrives.
        refreshViewState(layout, msg, isSend)

        // The listener is replaced on each bind and captures this row's msg and videoContent.
        layout.setOnClickListener {
            onVideoTapped(msg, videoContent, layout, isSend)
        }
    }

    /**
     * Handle video message tap with all status + download priority checks.
     * Priority: Upload in progress → Failed (send) → Local file → Download in progress → Missing URL warning → Download
     */
    private fun onVideoTapped(
        msg: WKMsg,
        videoContent: WKVideoContent,
        layout: LinearLayout,
        isSend: Boolean
    ) {
        // While an upload is active the binder takes the tap, and the row is redrawn afterwards to
        // show any change in the task.
        val existingTask = TusProgressBinder.getTask(msg)
        if (TusProgressBinder.isActive(existingTask)) {
            TusProgressBinder.handleTap(msg)
            refreshViewState(layout, msg, isSend)
            return
        }

        // Case 1a: Send message failed → retry
        if (isSend && msg.status == 2) {
            MessageSender.getInstance().sendMessage(msg)
            refreshViewState(layout, msg, isSend)
            return
        }

        // Case 2: Local file exists (received, downloaded, or sender's local file) → play
        val localFile = getLocalDownloadFile(msg)
        if (localFile != null) {
            openVideoPlayer(localFile.absolutePath)
            return
        }
        if (!TextUtils.isEmpty(videoContent.localPath)) {
            val sendFile = File(videoContent.localPath)
            // Zero-length files are skipped here, the same rule the thumbnail and
            // hasLocalVideoFile use.
            if (sendFile.exists() && sendFile.length() > 0) {
                openVideoPlayer(sendFile.absolutePath)
                return
            }
        }

        // Case 3: Download in progress → let the binder handle the tap
        val existingDownload = MediaDownloadBinder.getTask(msg)
        if (MediaDownloadBinder.isActive(existingDownload)) {
            MediaDownloadBinder.handleTap(msg)
            refreshViewState(layout, msg, isSend)
            return
        }

        // Case 4: Download required
        if (TextUtils.isEmpty(videoContent.url)) {
            ToastUtils.getInstance().showWarning(getContext().getString(R.string.cannot_get_media_url))
            return
        }
        val fullUrl = AvatarUrls.getFullUrl(videoContent.url)
        // The target name matches getLocalDownloadFile, so the next tap after completion plays the
        // file instead of downloading it again.
        MediaDownloadManager.getInstance().download(
            fullUrl,
            msg,
            MediaDownloadManager.videoFileName(msg.clientMsgNO),
            null,
            null
        )

        // Bind download progress tracker
        val circularProgress = layout.findViewById<TusCircularProgressView>(R.id.circularProgress)
        // Progress is bound only when the view exists, but the row is redrawn either way so the
        // play icon hides at once.
        if (circularProgress != null) {
            MediaDownloadBinder.bind(circularProgress, msg) { updatedTask ->
                onDownloadTaskUpdate(layout, msg, isSend, updatedTask)
            }
        }
        refreshViewState(layout, msg, isSend)
    }

    private fun onDownloadTaskUpdate(
        layout: LinearLayout,
        msg: WKMsg,
        isSend: Boolean,
        downloadTask: MediaDownloadTask
    ) {
        // The task argument is ignored; state is read again from the binders inside
        // refreshViewState.
        refreshViewState(layout, msg, isSend)
    }

    private fun openVideoPlayer(path: String) {
        val intent = Intent(getContext(), VideoPlayerActivity::class.java)
        // The path travels as an extra whose key comes from StringDecoder; it has to match the key
        // VideoPlayerActivity reads.
        intent.putExtra(StringDecoder._se_v1("").intern(), path)
        // NEW_TASK lets startActivity succeed even when getContext() is not an Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        getContext().startActivity(intent)
    }

    override fun bindItemListeners(
        position: Int,
        view: View,
        chatMessage: ChatMessage,
        type: WKChatIteMsgFromType
    ) {
        super.bindItemListeners(position, view, chatMessage, type)
        val layout = view.findViewById<LinearLayout>(R.id.layout) ?: return
        // The bubble listener goes on the inner layout, the same view that holds the tap listener
        // set in bindItemData.
        bindBubbleListener(layout, chatMessage)
    }

    /**
     * This is a lighter pass than bindItemData: thumbnail and duration are not touched, and an
     * active upload is not bound again here.
     */
    override fun refreshItemView(chatMessage: ChatMessage, view: View, type: WKChatIteMsgFromType) {
        super.refreshItemView(chatMessage, view, type)
        val msg = chatMessage.msg ?: return
        val videoContent = msg.baseContentMsgModel as? WKVideoContent ?: return
        val layout = view.findViewById<LinearLayout>(R.id.layout) ?: return
        val isSend = type == WKChatIteMsgFromType.SEND

        // During an upload only the row state is redrawn and the download binder is left alone.
        if (TusProgressBinder.isActive(TusProgressBinder.getTask(msg))) {
            refreshViewState(layout, msg, isSend)
            return
        }
        if (MediaDownloadBinder.isActive(MediaDownloadBinder.getTask(msg))) {
            val circularProgress =
                layout.findViewById<TusCircularProgressView>(R.id.circularProgress)
            if (circularProgress != null) {
                // An active download is bound again with onDownloadTaskRefresh so progress keeps
                // flowing to this row after the refresh.
                MediaDownloadBinder.bind(
                    circularProgress,
                    msg
                ) { task -> onDownloadTaskRefresh(layout, msg, isSend, task) }
            }
        }
        refreshViewState(layout, msg, isSend)
    }

    private fun onDownloadTaskRefresh(
        layout: LinearLayout,
        msg: WKMsg,
        isSend: Boolean,
        task: MediaDownloadTask
    ) {
        // As with the other callbacks, the task is ignored and state is read again.
        refreshViewState(layout, msg, isSend)
    }

    // ---- File Transfer Task Event Callback ----

    private fun onFileTransferUpdate(
        layout: LinearLayout,
        msg: WKMsg,
        isSend: Boolean,
        task: FileTransferTask
    ) {
        // Upload progress only triggers a redraw; the status text comes from
        // TusProgressBinder.statusText in updateProgressViews.
        refreshViewState(layout, msg, isSend)
    }

    // ---- Media Download Task Callbacks ----

    private fun onMediaDownloadUpdate(
        layout: LinearLayout,
        msg: WKMsg,
        isSend: Boolean,
        downloadTask: MediaDownloadTask
    ) {
        refreshViewState(layout, msg, isSend)
    }

    // ---- State Refresh ----

    private fun refreshViewState(layout: LinearLayout, msg: WKMsg, isSend: Boolean) {
        val ivPlayIcon = layout.findViewById<ImageView>(R.id.ivPlayIcon)
        val hasUpload = TusProgressBinder.isActive(TusProgressBinder.getTask(msg))
        val hasDownload = MediaDownloadBinder.isActive(MediaDownloadBinder.getTask(msg))

        // The play icon is hidden whenever either transfer is active and shown again once both
        // end.
        ivPlayIcon?.visibility = if (hasUpload || hasDownload) View.GONE else View.VISIBLE

        // Update progress layout views
        updateProgressViews(layout, msg, isSend)
    }

    /**
     * Update the progress layout with the upload task, the download task state, or the message status.
     */
    private fun updateProgressViews(layout: LinearLayout, msg: WKMsg, isSend: Boolean) {
        // All ten views are required; if any is missing nothing below is updated, although the
        // caller has already set the play icon.
        val tvStatus = layout.findViewById<TextView>(R.id.tvStatus) ?: return
        val layoutProgress = layout.findViewById<LinearLayout>(R.id.layoutProgress) ?: return
        val tvFileSize = layout.findViewById<TextView>(R.id.tvFileSize) ?: return
        val tvProgressPercent =
            layout.findViewById<TextView>(R.id.tvProgressPercent) ?: return
        val tvSpeedEta = layout.findViewById<TextView>(R.id.tvSpeedEta) ?: return
        val buttonsRow = layout.findViewById<LinearLayout>(R.id.rowDownloadButtons) ?: return
        val btnPause = layout.findViewById<MaterialButton>(R.id.btnPause) ?: return
        val btnResume = layout.findViewById<MaterialButton>(R.id.btnResume) ?: return
        val btnRetry = layout.findViewById<MaterialButton>(R.id.btnRetry) ?: return
        val btnCancel = layout.findViewById<MaterialButton>(R.id.btnCancel) ?: return

        // --- Priority 1: Upload active → show upload status, hide download views ---
        val uploadTask = TusProgressBinder.getTask(msg)
        if (TusProgressBinder.isActive(uploadTask)) {
            layoutProgress.visibility = View.GONE
            tvSpeedEta.visibility = View.GONE
            buttonsRow.visibility = View.GONE
            tvStatus.visibility = View.VISIBLE
            // The non-null assertion relies on isActive having accepted this same task one line
            // earlier.
            tvStatus.text = TusProgressBinder.statusText(getContext(), uploadTask!!)
            return
        }

        // --- Priority 2: Download active → show download progress/buttons ---
        val downloadTask = MediaDownloadBinder.getTask(msg)
        // localFile is only read in the final label branch, but it is fetched before the download
        // branch.
        val localFile = getLocalDownloadFile(msg)
        // Determine if the download task is still active (not completed/cancelled)
        val downloadActive = downloadTask != null
                && downloadTask.state != MediaDownloadTask.State.COMPLETED
                && downloadTask.state != MediaDownloadTask.State.CANCELLED

        // The null check is repeated so Kotlin can smart-cast downloadTask inside the block.
        if (downloadActive && downloadTask != null) {
            // Hide status text and all buttons; each state branch shows only what it needs
            tvStatus.visibility = View.GONE
            btnPause.visibility = View.GONE
            btnResume.visibility = View.GONE
            btnRetry.visibility = View.GONE
            btnCancel.visibility = View.GONE

            // Shared helpers for all download-active states
            val fileSizeStr = if (downloadTask.fileSize > 0) {
                MediaDownloadBinder.formatSize(downloadTask.confirmedBytes) +
                    StringDecoder._se_v1("").intern() +
                    MediaDownloadBinder.formatSize(downloadTask.fileSize)
            } else {
                getContext().getString(
                    R.string.downloaded_format,
                    MediaDownloadBinder.formatSize(downloadTask.confirmedBytes)
                )
            }
            val percentStr = downloadTask.getProgress().toString() + StringDecoder._se_v1("").intern()

            // Buttons by state: DOWNLOADING, RETRYING and VERIFYING show Pause and Cancel; PAUSED
            // shows Resume and Cancel; PENDING shows Cancel only; FAILED shows Retry and Cancel.
            when (downloadTask.state) {
                MediaDownloadTask.State.DOWNLOADING -> {
                    tvFileSize.text = fileSizeStr
                    tvProgressPercent.text = percentStr
                    layoutProgress.visibility = View.VISIBLE
                    // Speed/ETA
                    val speedText = MediaDownloadBinder.speedEtaText(getContext(), downloadTask)
                    // speedEtaText can return null, and then the speed row is hidden instead of
                    // showing stale text.
                    if (speedText != null) {
                        tvSpeedEta.text = speedText
                        tvSpeedEta.visibility = View.VISIBLE
                    } else {
                        tvSpeedEta.visibility = View.GONE
                    }
                    // Pause + Cancel buttons
                    btnPause.visibility = View.VISIBLE
                    btnCancel.visibility = View.VISIBLE
                    buttonsRow.visibility = View.VISIBLE
                }

                MediaDownloadTask.State.PAUSED -> {
                    // In the paused state the paused_status label is put in front of the size
                    // text.
                    tvFileSize.text =
                        getContext().getString(R.string.paused_status) +
                            StringDecoder._se_v1("").intern() + fileSizeStr
                    tvProgressPercent.text = percentStr
                    layoutProgress.visibility = View.VISIBLE
                    tvSpeedEta.visibility = View.GONE
                    // Resume + Cancel buttons
                    btnResume.visibility = View.VISIBLE
                    btnCancel.visibility = View.VISIBLE
                    buttonsRow.visibility = View.VISIBLE
                }

                MediaDownloadTask.State.RETRYING -> {
                    tvFileSize.text = fileSizeStr
                    tvProgressPercent.text = percentStr
                    layoutProgress.visibility = View.VISIBLE
                    tvSpeedEta.text = getContext().getString(R.string.retrying_label)
                    tvSpeedEta.visibility = View.VISIBLE
                    // Pause + Cancel buttons (mid-operation)
                    btnPause.visibility = View.VISIBLE
                    btnCancel.visibility = View.VISIBLE
                    buttonsRow.visibility = View.VISIBLE
                }

                MediaDownloadTask.State.VERIFYING -> {
                    tvFileSize.text = fileSizeStr
                    tvProgressPercent.text = percentStr
                    layoutProgress.visibility = View.VISIBLE
                    tvSpeedEta.text = getContext().getString(R.string.verifying_label)
                    tvSpeedEta.visibility = View.VISIBLE
                    // Pause + Cancel buttons
                    btnPause.visibility = View.VISIBLE
                    btnCancel.visibility = View.VISIBLE
                    buttonsRow.visibility = View.VISIBLE
                }

                MediaDownloadTask.State.PENDING -> {
                    tvFileSize.text = fileSizeStr
                    tvProgressPercent.text = percentStr
                    layoutProgress.visibility = View.VISIBLE
                    tvSpeedEta.visibility = View.GONE
                    // Cancel button only
                    btnCancel.visibility = View.VISIBLE
                    buttonsRow.visibility = View.VISIBLE
                }

                MediaDownloadTask.State.FAILED -> {
                    // The task's own errorMsg is preferred, with download_failed_status used when
                    // it is null.
                    tvFileSize.text = downloadTask.errorMsg ?: getContext().getString(R.string.download_failed_status)
                    tvProgressPercent.text = percentStr
                    layoutProgress.visibility = View.VISIBLE
                    tvSpeedEta.visibility = View.GONE
                    // Retry + Cancel buttons
                    btnRetry.visibility = View.VISIBLE
                    btnCancel.visibility = View.VISIBLE
                    buttonsRow.visibility = View.VISIBLE
                }

                else -> {
                    // Any other state hides every row, and tvStatus stays hidden as well because
                    // it was hidden above.
                    layoutProgress.visibility = View.GONE
                    tvSpeedEta.visibility = View.GONE
                    buttonsRow.visibility = View.GONE
                }
            }

            // Wire button click listeners
            btnPause.setOnClickListener { onPauseClick(msg, it) }
            btnResume.setOnClickListener { onResumeClick(msg, it) }
            btnRetry.setOnClickListener { onRetryClick(msg, it) }
            btnCancel.setOnClickListener { onCancelClick(msg, layout, isSend, it) }
            return
        }

        // --- Priority 3: Download task completed/cancelled or no download → use message status ---
        layoutProgress.visibility = View.GONE
        tvSpeedEta.visibility = View.GONE
        buttonsRow.visibility = View.GONE
        tvStatus.visibility = View.VISIBLE
        tvStatus.text = getContext().getString(
            when {
                isSend && msg.status == 2 -> R.string.upload_failed
                isSend && msg.status == 0 -> R.string.cannot_get_media_url
                localFile != null -> R.string.downloaded
                hasLocalVideoFile(msg) -> R.string.downloaded
                else -> R.string.not_downloaded
            }
        )
    }

    /**
     * Check if the WKVideoContent has a non-empty local file on disk.
     */
    private fun hasLocalVideoFile(msg: WKMsg): Boolean {
        // A message without video content counts as having no local file.
        val content = msg.baseContentMsgModel as? WKVideoContent ?: return false
        return if (TextUtils.isEmpty(content.localPath)) {
            false
        } else {
            val file = File(content.localPath)
            // The same rule as elsewhere: the file must exist and have non-zero length.
            file.exists() && file.length() > 0
        }
    }

    private fun onRetryClick(msg: WKMsg, clickedView: View) {
        // If the task has gone since the button was drawn, the click does nothing.
        val task = MediaDownloadBinder.getTask(msg) ?: return
        MediaDownloadManager.getInstance().retry(task.taskId)
    }

    private fun onPauseClick(msg: WKMsg, clickedView: View) {
        val task = MediaDownloadBinder.getTask(msg) ?: return
        // The rows change only when the binder callback fires for the new state, because pause
        // does not trigger a redraw here.
        MediaDownloadManager.getInstance().pause(task.taskId)
    }

    private fun onResumeClick(msg: WKMsg, clickedView: View) {
        val task = MediaDownloadBinder.getTask(msg) ?: return
        MediaDownloadManager.getInstance().resume(task.taskId)
    }

    private fun onCancelClick(
        msg: WKMsg,
        layout: LinearLayout,
        isSend: Boolean,
        clickedView: View
    ) {
        val task = MediaDownloadBinder.getTask(msg)
        if (task != null) {
            // The toast is shown only when a task existed, but the row is redrawn either way; a
            // CANCELLED task falls through to the final label branch.
            MediaDownloadManager.getInstance().cancel(task.taskId)
            ToastUtils.getInstance().showWarning(getContext().getString(R.string.download_cancelled))
        }
        refreshViewState(layout, msg, isSend)
    }

    private fun formatDuration(seconds: Long): String {
        // The minutes and seconds are passed as separate arguments, so 125 seconds becomes 2 and
        // 5.
        return String.format("", seconds / 60, seconds % 60)
    }

}
