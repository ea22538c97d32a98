/*
 * Renders file-message bubbles in the chat list and handles tapping them to open or download the
 * file. bindItemData and refreshItemView both pick a status line in the same order: an active
 * transfer task, a failed send, a send in progress, a file already on disk, and finally not
 * downloaded. A tap goes through handleFileClick, which either passes the tap to the active task,
 * resends, opens a local file or starts an OkHttp download. A download is tracked only by the
 * request tag stored on the bubble layout. DownloadCallback writes the file on a background thread
 * and posts view updates to the main looper, applying them only while the layout still carries the
 * same tag.
 */
package app.chat.callrecord

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider

import apkmanager.stringen.v1.StringDecoder

import msgitem.ChatMessage
import app.image.ToastUtils
import app.message.sender.MessageSender
import app.res.DrawableRes
import app.res.IdRes
import app.res.LayoutRes
import app.res.StringRes

import com.chat.base.config.AvatarUrls
import com.chat.base.msgitem.WKChatBaseProvider
import com.chat.base.msgitem.WKChatIteMsgFromType
import com.chat.base.net.ud.FileTransferTask
import com.chat.base.views.TusCircularProgressView
import com.chat.uikit.chat.manager.TusProgressBinder
import com.chat.uikit.chat.msgmodel.WKFileContent
import com.xinbida.wukongim.entity.WKMsg

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Holds no per-item fields: each bubble's state lives in the views passed in and in the file
 * layout's tag, so one provider instance can serve every recycled row.
 */
class MessageManager2:WKChatBaseProvider() {

    // Content type handled by this provider (file messages)
    override fun getItemViewType(): Int {
        return 8

    }

    override fun createChatItemView(parent: ViewGroup, type: WKChatIteMsgFromType): View {
        // attachToRoot is false, so the parent only supplies layout params and the caller adds the
        // view itself.
        return LayoutInflater.from(context).inflate(LayoutRes.wkchat_file_client_layout, parent, false)
    }

    override fun bindItemData(position: Int, view: View, data: ChatMessage, fromType: WKChatIteMsgFromType) {
        val msg = data.msg
        // A message that is not a file, or a view without the file layout, returns early and
        // leaves the recycled view unchanged.
        val contentModel = msg.baseContentMsgModel as? WKFileContent ?: return
        val layout = view.findViewById<LinearLayout>(IdRes.file_layout) ?: return
        val icon = layout.findViewById<ImageView>(IdRes.file_icon)
        val name = layout.findViewById<TextView>(IdRes.file_name)
        val status = layout.findViewById<TextView>(IdRes.file_status)

        icon.setImageResource(DrawableRes.small_file)
        name.text = if (TextUtils.isEmpty(contentModel.name)) context.getString(StringRes.unnamed_file) else contentModel.name
        val sizeText = formatFileSize(contentModel.size)
        val isSend = fromType == WKChatIteMsgFromType.SEND
        // Two sources count as local: the downloaded copy in the app's Downloads dir and the path
        // stored on the message.
        val localFile = findLocalFile(contentModel)
        val localPath = if (TextUtils.isEmpty(contentModel.localPath)) null else File(contentModel.localPath)
        val progressView = layout.findViewById<TusCircularProgressView>(IdRes.tusProgress)
        val activeTask = TusProgressBinder.getTask(msg)
        // An active transfer task takes priority over the message status. The circular view is
        // handed to the binder, which reports changes through updateProgressStatus, so the plain
        // ProgressBar stays hidden.
        if (TusProgressBinder.isActive(activeTask)) {
            TusProgressBinder.bind(progressView, msg) { task ->
                updateProgressStatus(status, sizeText, this, layout, task)
            }
            status.text = sizeText + "" + TusProgressBinder.statusText(context, activeTask!!)
            setProgressVisible(layout, false)
        } else {
            progressView.visibility = View.GONE
            // The send checks come before the local-file check. For example, a sent message with
            // status 0 still reads as uploading even when a cached copy exists.
            if (isSend && msg.status == 2) {
                status.text = context.getString(StringRes.file_status_upload_failed, sizeText)
                setProgressVisible(layout, false)
            } else if (isSend && msg.status == 0) {
                status.text = context.getString(StringRes.file_status_uploading, sizeText)
                setProgressVisible(layout, true)
            } else if (localFile != null || (localPath != null && localPath.exists() && localPath.length() > 0)) {
                status.text = context.getString(StringRes.file_status_ready, sizeText)
                setProgressVisible(layout, false)
            } else {
                status.text = context.getString(StringRes.file_status_not_downloaded, sizeText)
                setProgressVisible(layout, false)
            }
        }
        // The tag is cleared on every bind. A recycled row then matches no earlier request, so a
        // late callback for another message leaves it untouched, and a new tap can start a
        // download.
        layout.tag = null
        // The listener captures this bind's message, views and size text, and onFileClicked
        // forwards them to handleFileClick.
        layout.setOnClickListener { onFileClicked(this, msg, contentModel, layout, status, sizeText, isSend, it) }

    }

    /**
     * Expects the caller to have already set layout.tag to requestTag and shown the downloading
     * state; each early exit undoes this through showFailedState. The target is the sanitized name
     * in the app's Downloads dir, the same path findLocalFile checks, so a finished download is
     * found on the next bind. An existing file with that name is truncated and overwritten.
     */
    private fun startDownload(content: WKFileContent,
                               layout: LinearLayout,
                               status: TextView,
                               sizeText: String,
                               requestTag: String) {
        val fileName = sanitizeFileName(content.name)
        if (fileName.isEmpty()) {
            showFailedState(layout, status, sizeText)
            return
        }
        // getExternalFilesDir can return null when shared storage is unavailable.
        val saveDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        if (saveDir == null) {
            showFailedState(layout, status, sizeText)
            app.image.ToastUtils.getInstance().showWarning(context.getString(StringRes.download_failed))
            return
        }
        val target = File(saveDir, fileName)
        val url = AvatarUrls.resolveUrl(content.url)
        // OkHttp invokes the callback on a background thread, so every view change is posted
        // through this main-looper handler.
        val mainHandler = Handler(Looper.getMainLooper())
        OkHttpClient().newCall(Request.Builder().url(url!!).build())
            .enqueue(DownloadCallback(mainHandler, layout, requestTag, this, status, sizeText, target))
    }

    /**
     * Picks a unit by size. Below 1024 the raw byte count is used; below 1 MiB the value is
     * divided once by 1024 (1536 gives 1.5); otherwise twice (3145728 gives 3.0). Negative sizes
     * fall into the first branch.
     */
    private fun formatFileSize(bytes: Long): String {
        if (bytes < 1024L) return bytes.toString() + StringDecoder._se_v1("")
        return if (bytes < 1024L * 1024L) {
            String.format(StringDecoder._se_v1(""), bytes / 1024f)
        } else {
            String.format(StringDecoder._se_v1(""), bytes / 1024f / 1024f)
        }
    }

    /**
     * Returns null when the name sanitizes to empty, when the directory is unavailable, or when
     * the cached file is missing or empty.
     */
    private fun findLocalFile(content: WKFileContent): File? {
        val fileName = sanitizeFileName(content.name)
        if (fileName.isEmpty()) return null
        val saveDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: return null
        val cached = File(saveDir, fileName)
        return if (cached.exists() && cached.length() > 0) cached else null
    }

    /**
     * The checks run in a fixed order: active task, failed send, cached copy, stored path, missing
     * URL, download already running, then a new download. A later step runs only when every
     * earlier one has fallen through.
     */
    private fun handleFileClick(msg: WKMsg,
                                 contentModel: WKFileContent,
                                 layout: LinearLayout,
                                 status: TextView,
                                 sizeText: String,
                                 isSend: Boolean) {
        val task = TusProgressBinder.getTask(msg)
        if (TusProgressBinder.isActive(task)) {
            TusProgressBinder.handleTap(msg)
            // The status text is read after handleTap, so the line shows the task state as it
            // stands after the tap.
            status.text = sizeText + StringDecoder._se_v1("") + TusProgressBinder.statusText(context, task!!)
            return
        }
        if (isSend && msg.status == 2) {
            // The uploading state is shown only if the status reads 0 once sendMessage returns;
            // otherwise the line stays as it was until the next refresh.
            MessageSender.getInstance().sendMessage(msg)
            if (msg.status == 0) {
                status.text =
                    context.getString(StringRes.file_status_uploading, sizeText)
                setProgressVisible(layout, true)
            }
            return
        }
        val localFile = findLocalFile(contentModel)
        if (localFile != null) {
            openFile(localFile)
            return
        }
        // The stored path is tried after the Downloads copy and is opened only if it exists and is
        // non-empty.
        if (!TextUtils.isEmpty(contentModel.localPath)) {
            val localPath = File(contentModel.localPath)
            if (localPath.exists() && localPath.length() > 0) {
                openFile(localPath)
                return
            }
        }
        // Without a URL there is nothing to fetch, so the user gets a toast and no request is
        // made.
        if (TextUtils.isEmpty(contentModel.url)) {
            app.image.ToastUtils.getInstance().showWarning(
                context.getString(StringRes.file_status_uploading, sizeText)
            )
            return
        }
        // A non-null tag means a download for this layout is already running
        if (layout.tag != null) return
        // The tag combines a fixed prefix with clientMsgNO, tying it to this message.
        // DownloadCallback compares against it by equality.
        val requestTag = StringDecoder._se_v1("") + msg.clientMsgNO
        layout.tag = requestTag
        status.text =
            context.getString(StringRes.file_status_downloading, sizeText)
        setProgressVisible(layout, true)
        startDownload(contentModel, layout, status, sizeText, requestTag)
    }

    /**
     * Every failure ends in a toast. A missing handler gets its own message, and any other
     * exception, such as getUriForFile rejecting a file outside the provider's configured paths,
     * gets a generic one.
     */
    private fun openFile(file: File) {
        try {
            // A FileProvider content URI is used instead of a file URI. The authority is the
            // package name plus a fixed suffix and must match the provider declared in the
            // manifest.
            val uri = FileProvider.getUriForFile(context, context.packageName + StringDecoder._se_v1(""), file)
            val extension = file.extension.lowercase(Locale.ROOT)
            // When the extension is empty or unknown to MimeTypeMap, a fixed fallback type is
            // used.
            val mimeType = if (extension.isEmpty()) {
                StringDecoder._se_v1("")
            } else {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: StringDecoder._se_v1("")
            }
            val intent = Intent(StringDecoder._se_v1("")).apply {
                setDataAndType(uri, mimeType)
                // The read grant lets the receiving app open the content URI. NEW_TASK is needed
                // when context is not an Activity.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            app.image.ToastUtils.getInstance().showWarning(context.getString(StringRes.no_app_to_open_file))
        } catch (e: Exception) {
            app.image.ToastUtils.getInstance().showWarning(context.getString(StringRes.open_file_failed))
        }
    }

    /**
     * Clearing the tag lets the next tap retry and makes any pending callback for the old request
     * skip its view update.
     */
    private fun showFailedState(layout: LinearLayout,
                                 status: TextView,
                                 sizeText: String) {
        layout.tag = null
        status.text =
            context.getString(StringRes.file_status_not_downloaded, sizeText)
        setProgressVisible(layout, false)
    }

    /**
     * Null or empty input returns an empty string, which every caller treats as having no usable
     * name. Otherwise two fixed substitutions are applied in sequence.
     */
    private fun sanitizeFileName(name: String?): String {
        if (name.isNullOrEmpty()) return ""
        return name
            .replace(StringDecoder._se_v1(""), StringDecoder._se_v1(""))
            .replace(StringDecoder._se_v1(""), StringDecoder._se_v1(""))
    }

    private fun setProgressVisible(layout: LinearLayout, visible: Boolean) {
        val progress = layout.findViewById<ProgressBar>(IdRes.file_progress)
        // When the layout has no such view, findViewById returns null and nothing changes.
        progress?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun bindItemListeners(position: Int, view: View, data: ChatMessage, fromType: WKChatIteMsgFromType) {
        super.bindItemListeners(position, view, data, fromType)
        val layout = view.findViewById<LinearLayout>(IdRes.file_layout) ?: return
        // The bubble listener is attached to the same file layout that bindItemData gives its
        // click listener.
        bindBubbleListener(layout, data)
    }

    /**
     * Repeats bindItemData's status choice for in-place updates. It does not rebind the progress
     * view, set the click listener or clear the tag, so a running download keeps its tag.
     */
    override fun refreshItemView(data: ChatMessage, view: View, fromType: WKChatIteMsgFromType) {
        super.refreshItemView(data, view, fromType)
        // The message can be null here, and the method then returns early.
        val msg = data.msg ?: return
        val contentModel = msg.baseContentMsgModel as? WKFileContent ?: return
        val layout = view.findViewById<LinearLayout>(IdRes.file_layout) ?: return
        val status = layout.findViewById<TextView>(IdRes.file_status) ?: return
        val sizeText = formatFileSize(contentModel.size)
        val isSend = fromType == WKChatIteMsgFromType.SEND
        val localFile = findLocalFile(contentModel)
        val localPath = if (TextUtils.isEmpty(contentModel.localPath)) null else File(contentModel.localPath)
        val activeTask = TusProgressBinder.getTask(msg)
        if (TusProgressBinder.isActive(activeTask)) {
            status.text = sizeText + StringDecoder._se_v1("") + TusProgressBinder.statusText(context, activeTask!!)
            setProgressVisible(layout, false)
            return
        }
        when {
            isSend && msg.status == 2 -> {
                status.text = context.getString(StringRes.file_status_upload_failed, sizeText)
                setProgressVisible(layout, false)
            }
            isSend && msg.status == 0 -> {
                status.text = context.getString(StringRes.file_status_uploading, sizeText)
                setProgressVisible(layout, true)
            }
            localFile != null || (localPath != null && localPath.exists() && localPath.length() > 0) -> {
                status.text =
                    context.getString(StringRes.file_status_ready, sizeText)
                setProgressVisible(layout, false)
            }
            else -> {
                status.text =
                    context.getString(StringRes.file_status_not_downloaded, sizeText)
                setProgressVisible(layout, false)
            }
        }
    }

    // Writes the downloaded file and updates the views on the main thread if the layout still belongs to this request
    private class DownloadCallback(private val mainHandler: Handler,
                                   private val layout: LinearLayout,
                                   private val requestTag: String,
                                   private val provider: MessageManager2,
                                   private val status: TextView,
                                   private val sizeText: String,
                                   private val target: File) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            mainHandler.post {
                // The view is reset only if the layout still belongs to this request. The toast is
                // shown either way.
                if (layout.tag == requestTag) {
                    showFailedState(provider, layout, status, sizeText)
                }
                app.image.ToastUtils.getInstance().showWarning(provider.context.getString(StringRes.download_failed))
            }
        }

        override fun onResponse(call: Call, response: Response) {
            // A non-success response is closed at once and the target file is not created.
            if (!response.isSuccessful) {
                response.close()
                mainHandler.post {
                    if (layout.tag == requestTag) {
                        showFailedState(provider, layout, status, sizeText)
                    }
                    app.image.ToastUtils.getInstance().showWarning(provider.context.getString(StringRes.download_failed))
                }
                return
            }
            try {
                // A null body raises an IOException, which the catch below turns into the failed
                // state.
                val body = response.body ?: throw IOException(StringDecoder._se_v1(""))
                // The whole body is written on the OkHttp thread before anything is posted back to
                // the main thread.
                FileOutputStream(target).use { output -> body.byteStream().copyTo(output) }
                mainHandler.post {
                    if (layout.tag == requestTag) {
                        layout.tag = null
                        status.text =
                            provider.context.getString(StringRes.file_status_ready, sizeText)
                        setProgressVisible(provider, layout, false)
                    }
                    // The file is opened even when the layout has since been rebound to another
                    // message.
                    openFile(provider, target)
                }
            } catch (e: Exception) {
                // A partly written file is removed, because findLocalFile would otherwise treat
                // any non-empty leftover as ready.
                target.delete()
                mainHandler.post {
                    if (layout.tag == requestTag) {
                        showFailedState(provider, layout, status, sizeText)
                    }
                    ToastUtils.getInstance().showWarning(provider.context.getString(StringRes.download_failed))
                }
            } finally {
                // Closes the response on success and on error.
                response.close()
            }
        }
    }

    /**
     * Static helpers that forward to the provider's private instance methods, called from the bind
     * lambdas and from DownloadCallback, which hold a provider reference.
     */
    companion object {

        /**
         * Called by the binder as the task changes. Any task that is no longer active is shown as
         * ready, and the plain ProgressBar stays hidden in both branches.
         */
        private fun updateProgressStatus(status: TextView,
                                         sizeText: String,
                                         provider: MessageManager2,
                                         layout: LinearLayout,
                                         task: FileTransferTask) {
            if (TusProgressBinder.isActive(task)) {
                val statusText = TusProgressBinder.statusText(provider.context, task)
                status.text = sizeText + StringDecoder._se_v1("") + statusText
                setProgressVisible(provider, layout, false)
            } else {
                status.text = provider.context.getString(StringRes.file_status_ready, sizeText)
                setProgressVisible(provider, layout, false)
            }
        }

        private fun onFileClicked(provider: MessageManager2,
                                  msg: WKMsg,
                                  contentModel: WKFileContent,
                                  layout: LinearLayout,
                                  status: TextView,
                                  sizeText: String,
                                  isSend: Boolean,
                                  v: View) {
            provider.handleFileClick(msg, contentModel, layout, status, sizeText, isSend)
        }

        private fun openFile(provider: MessageManager2, file: File) {
            provider.openFile(file)
        }

        private fun showFailedState(provider: MessageManager2,
                                    layout: LinearLayout,
                                    status: TextView,
                                    sizeText: String) {
            provider.showFailedState(layout, status, sizeText)
        }

        private fun setProgressVisible(provider: MessageManager2,
                                       layout: LinearLayout,
                                       visible: Boolean) {
            provider.setProgressVisible(layout, visible)
        }
    }
}
