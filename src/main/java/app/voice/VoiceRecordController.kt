/*
 * Drives a hold-to-record voice message panel by reacting to RecordAudioView's listener callbacks:
 * a start sets the shared state (recording, startTime, audioPath, autoStopped), shows the panel
 * and starts a timer on the main looper, and a finish checks duration and the file before sending
 * a WKVoiceContent through messageSender. The timer refreshes the elapsed time every 200 ms and
 * asks the view to stop at 60 seconds. Every exit path ends in onRecordCancel, which stops the
 * timer and wave, hides the panel and restores the button text. A CallStateMonitor listener is
 * registered in init and must be removed with release().
 */
package app.voice

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import apkmanager.stringen.v1.StringDecoder
import app.chat.view.ChatActions
import app.image.Base64Utils
import app.image.ToastUtils
import app.res.ColorRes
import app.res.DrawableRes
import app.res.IdRes
import app.res.StringRes
import com.chat.uikit.rtc.CallStateMonitor
import com.chat.uikit.view.voice.AudioRecordManager
import com.chat.uikit.view.voice.RecordAudioView
import com.chat.uikit.view.voice.VoiceRecordWaveView
import com.xinbida.wukongim.msgmodel.WKVoiceContent
import java.io.File
import java.util.Locale
import java.util.UUID

/**
 * Construction registers a callback with CallStateMonitor, so release() has to be called when the
 * host goes away or the monitor keeps a reference to this controller.
 */
class VoiceRecordController(
    private val activity: FragmentActivity,
    private val rootView: View,
    private val recordView: RecordAudioView,
    private val messageSender: ChatActions
) {
    private val idleLayout: LinearLayout = rootView.findViewById(IdRes.voiceIdleLayout)
    private val recordingLayout: LinearLayout = rootView.findViewById(IdRes.voiceRecordingLayout)
    private val timeText: TextView = rootView.findViewById(IdRes.voiceTimeText)
    private val waveView: VoiceRecordWaveView = rootView.findViewById(IdRes.voiceWaveView)
    private val recordButton: TextView = rootView.findViewById(IdRes.voiceRecordButton)

    /**
     * Bound to the main looper, so timer ticks and posted cancels touch views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Limits are in milliseconds: recording stops at 60 s, and anything shorter than 1 s is
     * rejected on finish.
     */
    private val maxDuration = 60_000L
    private val minDuration = 1_000L

    private var recording = false
    private var startTime = 0L
    private var audioPath: String? = null
    /**
     * Reset on each start so stopRecord is requested at most once per recording.
     */
    private var autoStopped = false

    /**
     * Reposts itself every 200 ms and stops rescheduling once recording is false or the limit is
     * reached.
     */
    private val timerTask = object : Runnable {
        override fun run() {
            if (!recording) {
                return
            }

            val duration = SystemClock.elapsedRealtime() - startTime
            timeText.text = formatDuration(duration)
            // Stop the recording once the maximum duration is reached
            if (duration >= maxDuration) {
                if (!autoStopped) {
                    autoStopped = true
                    recordView.stopRecord()
                }
                return
            }

            handler.postDelayed(this, 200)
        }
    }

    private val recordListener = object : RecordAudioView.RecordAudioListener {
        // Returning false refuses to start recording while CallStateMonitor reports busy.
        override fun onRecordPrepare(): Boolean {
            if (CallStateMonitor.isBusy()) {
                ToastUtils.getInstance().showError(activity.getString(StringRes.recordBusyInCall))
                return false
            }

            return true
        }

        // The returned path is where the recorder writes; externalCacheDir can be null, so the
        // internal cache is the fallback.
        override fun onRecordStart(): String {
            startTime = SystemClock.elapsedRealtime()
            autoStopped = false
            recording = true
            val dir = activity.externalCacheDir ?: activity.cacheDir
            audioPath = dir.absolutePath + File.separator + generateFileName()
            timeText.text = formatDuration(0)
            showIdleState()
            waveView.startWave()
            handler.post(timerTask)
            return audioPath!!
        }

        // Only while recording, sliding out switches to the recording layout and sliding back in
        // restores the idle layout.
        override fun onSlideOut() {
            if (recording) {
                showRecordingState()
            }
        }

        override fun onSlideIn() {
            if (recording) {
                showIdleState()
            }
        }

        override fun onRecordFinish(): Boolean {
            // A startTime of 0 means no start was seen, so duration becomes 0 and falls into the
            // too-short branch.
            val duration = if (startTime == 0L) 0L else SystemClock.elapsedRealtime() - startTime
            recording = false
            val message = StringDecoder._se_v1("").intern() + duration
            val tag = StringDecoder._se_v1("").intern()
            Log.e(tag, message)
            // For example, releasing after 800 ms gives 800 < 1000, so the file is deleted and the
            // panel torn down.
            if (duration < minDuration) {
                ToastUtils.getInstance().showError(activity.getString(StringRes.recordTooShort))
                deleteAudioFile()
                onRecordCancel()
                return false
            }

            val path = audioPath
            if (path == null) {
                Log.e(tag, StringDecoder._se_v1("").intern())
                ToastUtils.getInstance().showError(activity.getString(StringRes.recordFailed))
                onRecordCancel()
                return false
            }

            val file = File(path)
            // A missing or zero-length file counts as a failed recording.
            if (!file.exists() || file.length() <= 0) {
                Log.e(tag, StringDecoder._se_v1("").intern() + path)
                ToastUtils.getInstance().showError(activity.getString(StringRes.recordFailed))
                deleteAudioFile()
                onRecordCancel()
                return false
            }

            stopTimer()
            // Integer division truncates, so 1,999 ms gives 1 second and 59,900 ms gives 59.
            val durationSecond = (duration / 1000).toInt()
            if (durationSecond <= 0) {
                onRecordCancel()
                return false
            }

            val content = WKVoiceContent(path, durationSecond)
            // The recorder's volume levels are Base64-encoded and carried with the message as its
            // waveform.
            content.waveform = Base64Utils.getInstance().encodeBase64(AudioRecordManager.getInstance().getVolumeLevels())
            messageSender.sendContent(content)
            // After sending, the file is kept because the content refers to its path; only the UI
            // and timer are reset.
            onRecordCancel()
            return false
        }

        // Shared teardown for every exit path, also called directly from the finish branches and
        // from cancelIfRecording.
        override fun onRecordCancel(): Boolean {
            recording = false
            stopTimer()
            waveView.stopWave()
            rootView.visibility = View.GONE
            resetRecordHint()
            return false
        }
    }

    /**
     * Posts the cancel instead of running it here, so the UI changes happen on the main looper.
     */
    private val releaseCallback = CallStateMonitor.CallStateListener {
        postCancelIfRecording()
    }

    init {
        recordView.setRecordAudioListener(recordListener)
        CallStateMonitor.addListener(releaseCallback)
    }

    /**
     * Stops the timer and wave and hides the panel in addition to unregistering, leaving no ticks
     * pending after release.
     */
    fun release() {
        CallStateMonitor.removeListener(releaseCallback)
        recording = false
        stopTimer()
        waveView.stopWave()
        rootView.visibility = View.GONE
    }

    /**
     * Combines random UUID text with the current time so successive recordings get distinct file
     * names.
     */
    private fun generateFileName(): String {
        val time = System.currentTimeMillis()
        val random = UUID.randomUUID().toString().replace(StringDecoder._se_v1("").intern(), "")
        return random + StringDecoder._se_v1("").intern() + time + StringDecoder._se_v1("").intern()
    }

    private fun deleteAudioFile() {
        val path = audioPath
        if (path != null) {
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    /**
     * Whole seconds split into minutes and seconds, e.g. 75,400 ms gives total 75, min 1, sec 15;
     * negative input clamps to 0.
     */
    private fun formatDuration(duration: Long): String {
        val total = (duration / 1000).toInt().coerceAtLeast(0)
        val min = total / 60
        val sec = total % 60
        return java.lang.String.format(Locale.US, StringDecoder._se_v1("").intern(), min, sec)
    }

    private fun postCancelIfRecording() {
        handler.post { cancelIfRecording() }
    }

    /**
     * The flag is checked when the posted runnable runs, so a cancel that arrives after finish
     * does nothing.
     */
    private fun cancelIfRecording() {
        if (recording) {
            recordListener.onRecordCancel()
        }
    }

    private fun resetRecordHint() {
        recordView.setText(StringRes.defaultButtonText)
        recordView.setTextColor(ContextCompat.getColor(activity, ColorRes.normalText))
    }

    /**
     * Shows the recording layout and hides the idle one, with highlighted button text.
     */
    private fun showRecordingState() {
        rootView.visibility = View.VISIBLE
        idleLayout.visibility = View.GONE
        recordingLayout.visibility = View.VISIBLE
        recordButton.setText(StringRes.recordingStateHint)
        recordButton.setBackgroundResource(DrawableRes.recordingStateBackground)
        recordView.setText(StringRes.recordingStateButtonText)
        recordView.setTextColor(ContextCompat.getColor(activity, ColorRes.highlightText))
    }

    /**
     * Mirror of showRecordingState: idle layout visible, recording layout hidden, normal text
     * colour.
     */
    private fun showIdleState() {
        rootView.visibility = View.VISIBLE
        idleLayout.visibility = View.VISIBLE
        recordingLayout.visibility = View.GONE
        recordButton.setText(StringRes.idleStateHint)
        recordButton.setBackgroundResource(DrawableRes.idleStateBackground)
        recordView.setText(StringRes.idleStateButtonText)
        recordView.setTextColor(ContextCompat.getColor(activity, ColorRes.normalText))
    }

    /**
     * Drops pending ticks; clearing recording also stops a tick that is already running from
     * reposting.
     */
    private fun stopTimer() {
        handler.removeCallbacks(timerTask)
    }
}
