/*
 * Passes the outcome of a media download into the video save flow: a finished file is copied to
 * the album, and a failure message is shown as a toast.
 */
package com.chat.uikit.chat.manager

import android.content.Context
import com.chat.base.net.ud.MediaDownloadManager
import com.chat.base.net.ud.MediaDownloadTask
import java.io.File

class SaveCallback(private val context: Context) : MediaDownloadManager.DownloadCallback {
    override fun onCompleted(task: MediaDownloadTask, file: File) {
        VideoSaveHelper.saveFileToAlbum(context, file)
    }

    override fun onFailed(task: MediaDownloadTask, message: String) {
        VideoSaveHelper.toast(message)
    }
}
