/*
 * Routes upload progress to one listener per tag. UploadManager calls onProgress, onComplete and
 * onFail from worker threads; each looks up the tag's listener at call time and, if one exists,
 * posts the call to the main thread. Calls for a tag with no listener are dropped, and finishing
 * does not remove the listener, so callers pair addListener with removeListener.
 */
package com.chat.base.net.ud

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/** Progress of plain uploads, told to the listener registered under the upload's key (on the main thread). */
class UploadProgressManager private constructor() {

    interface ProgressListener {
        fun onComplete(tag: Any, file: String)
        fun onProgress(tag: Any, progress: Int)
        fun onFail(tag: Any, file: String)
    }

    private val listeners = ConcurrentHashMap<Any, ProgressListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun addListener(tag: Any, listener: ProgressListener) {
        // A second listener for the same tag replaces the first.
        listeners[tag] = listener
    }

    fun removeListener(tag: Any) {
        listeners.remove(tag)
    }

    fun onProgress(tag: Any, progress: Int) {
        listeners[tag]?.let { mainHandler.post { it.onProgress(tag, progress) } }
    }

    fun onComplete(tag: Any, file: String) {
        listeners[tag]?.let { mainHandler.post { it.onComplete(tag, file) } }
    }

    fun onFail(tag: Any, file: String) {
        listeners[tag]?.let { mainHandler.post { it.onFail(tag, file) } }
    }

    companion object {
        private val instance = UploadProgressManager()

        fun getInstance(): UploadProgressManager = instance
    }
}
