/*
 * Copies a video message's file into the system video collection, and downloads it first when no
 * local copy exists. saveVideoMessage tries its sources in order: the download directory, then the
 * message's localPath, then a fresh download whose SaveCallback calls saveFileToAlbum when it
 * completes. saveFileToAlbum runs saveToAlbum on a new thread and posts the resulting SaveResult
 * as a toast through the shared main-thread handler. saveToAlbum skips a video already stored with
 * the same name and size. Otherwise it writes through MediaStore on Android 10 and later, or into
 * a folder under the public Movies directory followed by a media scan on older versions, picking a
 * name that doesn't clash in both cases.
 */
package com.chat.uikit.chat.manager

import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.TextUtils
import app.image.ToastUtils
import app.res.StringRes
import apkmanager.stringen.v1.StringDecoder
import com.chat.base.config.AvatarUrls
import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import com.xinbida.wukongim.entity.WKMsg
import com.xinbida.wukongim.msgmodel.WKVideoContent
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * 保存视频到系统相册的 helper。
 *
 * 关键点：
 * 1. 优先使用已下载的视频缓存，不存在时发起下载，下载完成后再保存；
 * 2. Android 10+ 走 MediaStore 插入到系统相册；9 及以下写入公共 Movies
 *    下的子目录，之后触发 MediaScanner 扫描；
 * 3. 多次保存使用不同的 display name（避免覆盖）；
 * 4. 写入在工作线程执行，回主线程弹 toast。
 */
object VideoSaveHelper {

    /**
     * Outcome of one save attempt: alreadySaved is set only together with success, when the
     * duplicate check matched, and message carries the error text on failure.
     */
    class SaveResult(
        val success: Boolean,
        val message: String? = null,
        val alreadySaved: Boolean = false
    ) {
        /**
         * Value equality over all three fields, kept in step with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SaveResult) return false
            if (success != other.success) return false
            if (message != other.message) return false
            if (alreadySaved != other.alreadySaved) return false
            return true
        }

        /**
         * Uses the standard 31-multiplier combination, where a null message adds 0; for example
         * true, null, false gives 31*(31*1231+0)+1237 = 1184228.
         */
        override fun hashCode(): Int {
            var result = success.hashCode()
            result = 31 * result + (message?.hashCode() ?: 0)
            result = 31 * result + alreadySaved.hashCode()
            return result
        }

        override fun toString(): String {
            return StringDecoder._se_v1("") + success + StringDecoder._se_v1("") + message +
                StringDecoder._se_v1("") + alreadySaved + StringDecoder._se_v1("")
        }
    }

    /**
     * Bound to the main looper, so toasts posted from download callbacks or the save thread always
     * run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 入口方法：保存视频消息到相册。
     *
     * 已下载且文件存在：直接写入相册并提示结果；
     * 未下载：弹出轻提示并触发 [MediaDownloadManager.download]，完成后再走保存逻辑。
     */
    fun saveVideoMessage(context: Context, wkMsg: WKMsg) {
        val videoContent = wkMsg.baseContentMsgModel as? WKVideoContent
        if (videoContent == null) {
            toast(context.getString(StringRes.save_video_failed))
            return
        }

        val clientMsgNo = wkMsg.clientMsgNO

        // 1) 本地下载目录可直接读取 → 直接保存
        val existing = getDownloadedFile(context, clientMsgNo)
        if (existing != null) {
            saveFileToAlbum(context, existing)
            return
        }

        // 2) 消息体里有本地缓存文件
        if (!TextUtils.isEmpty(videoContent.localPath)) {
            val f = File(videoContent.localPath)
            // A file that exists but holds zero bytes counts as absent, so the flow falls through
            // to the URL check.
            if (f.exists() && f.length() > 0) {
                saveFileToAlbum(context, f)
                return
            }
        }

        // 3) 没有下载地址 → 提示并返回
        if (TextUtils.isEmpty(videoContent.url)) {
            toast(context.getString(StringRes.video_file_missing))
            return
        }

        // 4) 发起下载：下载中提示等待，否则提示开始下载；完成后 onCompleted 写入相册
        val task = MediaDownloadBinder.getTask(wkMsg)
        // Only a task that is downloading, retrying or verifying changes the hint; a null task or
        // any other state counts as a new start, and the download below is requested in both
        // cases.
        val hintRes = if (task != null && (task.state == MediaDownloadTask.State.DOWNLOADING
                    || task.state == MediaDownloadTask.State.RETRYING
                    || task.state == MediaDownloadTask.State.VERIFYING
                    )) {
            StringRes.video_downloading
        } else {
            StringRes.video_download_started
        }
        toast(context.getString(hintRes))
        // Built from clientMsgNO with the same videoFileName helper that getDownloadedFile uses,
        // so a later call can take the first branch.
        val targetName = MediaDownloadManager.videoFileName(wkMsg.clientMsgNO)
        // The stored URL is expanded to a full one; SaveCallback saves the file on completion or
        // shows the failure message.
        MediaDownloadManager.getInstance().download(
            AvatarUrls.fullUrl(videoContent.url),
            wkMsg,
            targetName,
            null,
            saveCallback(context)
        )
    }

    private fun saveCallback(
        context: Context
    ): MediaDownloadManager.DownloadCallback {
        return SaveCallback(context)
    }

    /** 已下载的视频文件；未下载则返回 null。 */
    fun getDownloadedFile(context: Context, clientMsgNo: String): File? {
        val target = MediaDownloadManager.getDownloadedFile(
            context,
            MediaDownloadManager.videoFileName(clientMsgNo)
        )
        return target
    }

    /** 在工作线程把本地视频写入系统相册，完成后在主线程提示结果。 */
    fun saveFileToAlbum(context: Context, file: File) {
        // saveToAlbum does file I/O and ContentResolver queries, so it runs on a fresh thread, and
        // only the toast goes back to the main thread.
        Thread {
            val result = saveToAlbum(context, file)
            mainHandler.post {
                val u = ToastUtils.getInstance()
                if (result.success) {
                    if (result.alreadySaved) {
                        u.showWarning(context.getString(StringRes.video_already_in_album))
                    } else {
                        u.showWarning(context.getString(StringRes.video_saved_to_album))
                    }
                } else {
                    u.showError(
                        result.message ?: context.getString(StringRes.save_video_failed)
                    )
                }
            }
        }.start()
    }

    /**
     * 真正写入系统相册；UI 由调用方负责。
     */
    fun saveToAlbum(context: Context, file: File): SaveResult {
        // A missing or empty source fails here, before any query or insert.
        if (!file.exists() || file.length() <= 0L) {
            return SaveResult(false, context.getString(StringRes.video_file_missing))
        }

        var displayName = file.nameWithoutExtension
        val mimeType = StringDecoder._se_v1("")

        // 去重：已存在同名且大小相同的文件 → 直接返回已保存，避免重复写入
        if (isAlreadySaved(context, displayName + StringDecoder._se_v1(""), file.length())) {
            return SaveResult(true, null, alreadySaved = true)
        }

        // 生成一个不会覆盖的显示名（Android 10+ 重名时加序号）
        displayName = uniqueDisplayName(context, displayName, StringDecoder._se_v1(""))

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ 走 MediaStore
                val values = ContentValues().apply {
                    put(StringDecoder._se_v1(""), displayName)
                    put(StringDecoder._se_v1(""), mimeType)
                    put(StringDecoder._se_v1(""), StringDecoder._se_v1(""))
                }
                // A null Uri from insert means no row was created, which is reported as a generic
                // failure.
                val uri = context.contentResolver.insert(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
                ) ?: return SaveResult(false, context.getString(StringRes.save_video_failed))

                val out = context.contentResolver.openOutputStream(uri)
                    ?: return SaveResult(false, context.getString(StringRes.save_video_failed))
                out.use { stream ->
                    FileInputStream(file).use { input ->
                        val buf = ByteArray(8192)
                        var len: Int
                        // Copies in 8192-byte chunks until read returns -1; for example, a
                        // 20000-byte file is written as 8192, 8192 and 3616 bytes.
                        while (input.read(buf).also { len = it } > 0) {
                            stream.write(buf, 0, len)
                        }
                    }
                }
                return SaveResult(true, null)
            }

            // Android 9 及以下 → 写公共 Movies 下的子目录
            val baseDir = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                StringDecoder._se_v1("")
            )
            // When the missing folder cannot be created, the save stops with a dedicated message
            // instead of letting the output stream constructor throw.
            if (!baseDir.exists()) {
                if (!baseDir.mkdirs()) {
                    return SaveResult(false, context.getString(StringRes.create_video_dir_failed))
                }
            }
            val target = uniqueFile(baseDir, displayName)
            FileInputStream(file).use { input ->
                FileOutputStream(target).use { output ->
                    val buf = ByteArray(8192)
                    var len: Int
                    while (input.read(buf).also { len = it } > 0) {
                        output.write(buf, 0, len)
                    }
                }
            }
            // Before Android 10 the new file is not indexed until it is scanned; the completion
            // listener is null, so the scan is not awaited.
            MediaScannerConnection.scanFile(
                context,
                arrayOf(target.absolutePath),
                arrayOf(mimeType),
                null
            )
            return SaveResult(true, null)
        } catch (e: SecurityException) {
            return SaveResult(false, context.getString(StringRes.save_video_no_permission))
        } catch (e: Exception) {
            return SaveResult(false, context.getString(StringRes.save_video_error, e.message ?: ""))
        }
    }

    /** 查重：同名且大小一致的视频是否已存在 */
    private fun isAlreadySaved(context: Context, displayName: String, size: Long): Boolean {
        val sizeColumn = StringDecoder._se_v1("")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val cursor = context.contentResolver.query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(sizeColumn),
                    StringDecoder._se_v1(""),
                    arrayOf(displayName),
                    null
                )
                // Any row with that name whose size equals the source size counts as already
                // saved; a missing column (index -1) never matches.
                cursor?.use {
                    val col = it.getColumnIndex(sizeColumn)
                    while (it.moveToNext()) {
                        if (col >= 0 && it.getLong(col) == size) return true
                    }
                }
            } catch (_: Exception) { }
            return false
        }
        // Older versions check one fixed path under Movies, built from a prefix plus displayName,
        // and compare byte length.
        val f = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            StringDecoder._se_v1("") + displayName
        )
        return f.exists() && f.length() == size
    }

    /** 生成一个不与现有文件重名的显示名（仅 Android 10+ 查重并加序号） */
    private fun uniqueDisplayName(context: Context, baseName: String, ext: String): String {
        val separator = StringDecoder._se_v1("")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return baseName + separator + ext
        }
        var name = baseName + separator + ext
        var seq = 1
        // Tries numbered names from 1 and stops once seq reaches 100; for example, if the plain
        // name and numbers 1 and 2 are taken, the name with 3 is returned.
        while (displayNameExists(context, name) && seq < 100) {
            name = baseName + StringDecoder._se_v1("") + seq + StringDecoder._se_v1("") + ext
            seq++
        }
        return name
    }

    private fun displayNameExists(context: Context, displayName: String): Boolean {
        return try {
            val cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(StringDecoder._se_v1("")),
                StringDecoder._se_v1(""),
                arrayOf(displayName),
                null
            )
            // A null cursor, or a query that throws, leaves the name treated as free.
            cursor != null && cursor.use { it.count > 0 }
        } catch (_: Exception) { false }
    }


    private fun uniqueFile(dir: File, displayName: String): File {
        val f = File(dir, displayName)
        if (!f.exists()) return f
        // Splits at the first dot, so "clip.v2.dat" gives the stem "clip" and the ext ".v2.dat"; a
        // name with no dot, or one starting with a dot, keeps the whole name as the stem with an
        // empty ext.
        val pos = displayName.indexOf('.')
        val stem = if (pos > 0) displayName.substring(0, pos) else displayName
        val ext = if (pos > 0) displayName.substring(pos) else ""
        var seq = 1
        var candidate = f
        // Numbered candidates run from 1 to 99; if all of them exist, the last one tried is
        // returned.
        while (candidate.exists() && seq < 100) {
            candidate = File(dir, stem + StringDecoder._se_v1("") + seq + StringDecoder._se_v1("") + ext)
            seq++
        }
        return candidate
    }

    /** 在主线程弹出提示 */
    internal fun toast(text: String) {
        // Callable from any thread, including SaveCallback.onFailed, because the toast is posted
        // to the main looper.
        mainHandler.post { ToastUtils.getInstance().showWarning(text) }
    }
}
