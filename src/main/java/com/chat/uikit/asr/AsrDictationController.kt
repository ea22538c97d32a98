package com.chat.uikit.asr

import android.os.Handler
import android.os.Looper

/**
 * Dictation: records 16 kHz PCM (AsrPcmRecorder) and streams it to the speech-to-text socket (AsrStreamClient),
 * showing the final segments so far plus the running partial one. An unauthorised socket (HTTP 401) signs out
 * through AsrAuthExpiredHandler.
 */
class AsrDictationController(internal val listener: Listener) : AsrStreamClient.Listener {

    enum class State { IDLE, CONNECTING, RECORDING, FINISHING }

    interface Listener {
        fun onStateChanged(state: State)
        fun onText(text: String)
        fun onAutoStopped()
        fun onError(message: String, micError: Boolean)
    }

    internal val mainHandler = Handler(Looper.getMainLooper())
    internal val streamClient = AsrStreamClient()
    private val recorder = AsrPcmRecorder()
    private val finals = StringBuilder()

    var state = State.IDLE
        private set

    fun start() {
        if (state != State.IDLE) return
        finals.setLength(0)
        setState(State.CONNECTING)
        try {
            streamClient.connect(AsrLanguage.resolve(), this)
        } catch (e: IllegalArgumentException) {
            // the socket address derived from the API base URL is not a URL
            fail(e.message ?: "", false, false)
        }
    }

    /** Stops recording and asks for the last final segment; the socket closes when the server is done. */
    fun stop() {
        when (state) {
            State.RECORDING -> {
                recorder.stop()
                setState(State.FINISHING)
                streamClient.sendEnd()
            }
            State.CONNECTING -> cancel()
            else -> {}
        }
    }

    fun cancel() {
        recorder.stop()
        streamClient.close()
        setState(State.IDLE)
    }

    internal fun fail(message: String, authExpired: Boolean, micError: Boolean) {
        recorder.stop()
        streamClient.close()
        setState(State.IDLE)
        if (authExpired) AsrAuthExpiredHandler.handle()
        listener.onError(message, micError)
    }

    override fun onReady(language: String) {
        if (state != State.CONNECTING) return
        setState(State.RECORDING)
        if (!recorder.start(AsrDictationControllerListener(this))) fail("", false, true)
    }

    override fun onPartial(text: String) {
        if (state != State.IDLE) listener.onText(finals.toString() + text)
    }

    override fun onFinal(text: String) {
        finals.append(text)
        listener.onText(finals.toString())
    }

    override fun onError(message: String, authExpired: Boolean) = fail(message, authExpired, false)

    override fun onClosed() {
        recorder.stop()
        setState(State.IDLE)
    }

    private fun setState(state: State) {
        if (this.state == state) return
        this.state = state
        listener.onStateChanged(state)
    }
}
