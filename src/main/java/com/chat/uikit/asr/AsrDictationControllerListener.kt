/*
 * Bridges recorder callbacks to the dictation controller. Audio chunks go to the stream client
 * only while the controller is recording. Max-duration and recorder-error callbacks are reposted
 * to the controller's main handler.
 */
package com.chat.uikit.asr

internal class AsrDictationControllerListener(
    private val controller: AsrDictationController
) : AsrPcmRecorder.Listener {
    override fun onChunk(data: ByteArray, length: Int) {
        if (controller.state == AsrDictationController.State.RECORDING) {
            controller.streamClient.sendAudio(data, length)
        }
    }

    override fun onMaxDuration() {
        // The recorder calls this from its worker thread, so the work is posted to the main
        // handler, and the state is checked again there because it can change before the post
        // runs.
        controller.mainHandler.post {
            if (controller.state == AsrDictationController.State.RECORDING) {
                controller.listener.onAutoStopped()
                controller.stop()
            }
        }
    }

    override fun onError() {
        controller.mainHandler.post {
            if (controller.state == AsrDictationController.State.RECORDING || controller.state == AsrDictationController.State.CONNECTING) {
                controller.fail("", false, true)
            }
        }
    }
}
