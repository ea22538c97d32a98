package com.tencent.bugly.common.reporter.upload

import java.util.concurrent.CopyOnWriteArrayList

/** Tells the listeners the app added how each monitor report's upload ended, by plugin and the report's client id. */
object UploadListenerMng {

    interface UploadListener {
        fun onUploadSuccess(pluginName: String, clientIdentify: String)

        fun onUploadFailure(pluginName: String, clientIdentify: String)
    }

    @JvmField
    val listeners = CopyOnWriteArrayList<UploadListener>()

    @JvmStatic
    fun notifySuccess(pluginName: String, clientIdentify: String) {
        for (listener in listeners) listener.onUploadSuccess(pluginName, clientIdentify)
    }

    @JvmStatic
    fun notifyFailure(pluginName: String, clientIdentify: String) {
        for (listener in listeners) listener.onUploadFailure(pluginName, clientIdentify)
    }
}
