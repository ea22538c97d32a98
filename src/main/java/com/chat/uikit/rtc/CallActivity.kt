/*
 * Runs a single audio or video call screen on top of the RtcSignalManager singleton. onCreate
 * reads the call extras, registers the activity as the call-state listener, wires buttons to
 * signal-manager calls and starts a ring animation. Signal callbacks are wrapped in runOnUiThread
 * and move the screen from ringing to connected, start the duration timer and attach remote video.
 * The local preview is attached through a FirstFrameSink, with connectRetryRunnable polling for a
 * track and trackWatchdogRunnable checking for a first frame, all posted on one main-thread
 * Handler. The finishing flag makes teardown happen once, and onDestroy detaches renderers,
 * releases views and restores the audio mode.
 */
package com.chat.uikit.rtc

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Rational
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import apkmanager.stringen.v1.StringDecoder

import app.image.AnrMonitor
import app.image.DisplayUtils

import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.track.VideoTrack

import java.util.Locale

import livekit.org.webrtc.RendererCommon
import livekit.org.webrtc.SurfaceViewRenderer

import databinding.ActivityCallBinding

import systemui.StatusBarUtils

import image.DrawableIds

import app.core.StringIds2

import app.user.UserManager

import theme.ViewUtils

/**
 * Every listener callback below wraps its body in runOnUiThread, so the view updates run on the
 * main thread whichever thread RtcSignalManager calls from.
 */
class CallActivity : AppCompatActivity(), RtcSignalManager.CallStateListener {

    private lateinit var binding: ActivityCallBinding
    private lateinit var localVideoView: TextureViewRenderer
    private lateinit var remoteVideoView: SurfaceViewRenderer
    private lateinit var audioManager: AudioManager
    /**
     * Set only by finishCall. Once true, callbacks and runnables stop acting, and onDestroy treats
     * the close as already hung up.
     */
    private var finishing = false

    /**
     * One main-looper handler carries the pulse, timer, retry and watchdog runnables; onDestroy
     * clears all of its messages.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the ring and avatar animators started by startRingAnimation so that stopAnimations can
     * cancel every one of them.
     */
    private val animators = mutableListOf<Animator>()
    /**
     * Set when the activity enters picture-in-picture and never cleared; onDestroy reads it to
     * decide whether to hang up.
     */
    private var inPictureInPicture = false
    /**
     * Cycles 0, 1, 2. Starting at 2 makes the first pulse tick land on phase 0.
     */
    private var pulsePhase = 2
    private var elapsedSeconds = 0
    private var micMuted = false
    private var cameraOff = false
    private var speakerOn = false
    private var remoteTrack: VideoTrack? = null
    /**
     * The local track that videoSink is attached to. It is compared by identity in attachVideoSink
     * so the same track is not given a second sink.
     */
    private var activeTrack: VideoTrack? = null
    private var videoCall = false
    private var connected = false
    private var pulseActive = false
    /**
     * True once the watchdog has restarted local video; a later failed check then shows the
     * reconnecting view instead of rebuilding again.
     */
    private var watchdogRebuilt = false
    private var videoSink: FirstFrameSink? = null
    /**
     * Counts failed attach attempts in connectRetryRunnable; resetWatchdog sets it back to zero.
     */
    private var watchdogTicks = 0

    override fun onBackPressed() {
        val sig = RtcSignalManager.getInstance()
        // While dialing or in a call, Back never ends the call. It tries picture-in-picture on API
        // 26+ (9:16 for video, 1:1 for audio) and otherwise only shows a toast.
        if ((sig.getState() == RtcSignalManager.State.DIALING || sig.getState() == RtcSignalManager.State.IN_CALL) && !finishing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && packageManager.hasSystemFeature(StringDecoder._se_v1(""))) {
                val builder = PictureInPictureParams.Builder()
                    .setAspectRatio(if (videoCall) Rational(9, 16) else Rational(1, 1))
                // Seamless resizing is turned on only for video calls, and only on API 31+.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    builder.setSeamlessResizeEnabled(videoCall)
                }
                // Returns only if the system accepted picture-in-picture; a refusal falls through
                // to the toast.
                if (enterPictureInPictureMode(builder.build())) return
            }
            Toast.makeText(this, StringDecoder._se_v1(""), Toast.LENGTH_SHORT).show()
            return
        }
        // In any other state, Back hangs up and closes without calling super.
        sig.hangup()
        finishCall()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCallBinding.inflate(layoutInflater)
        // The renderers are built in code and added to the binding's containers before
        // setContentView.
        localVideoView = TextureViewRenderer(this)
        remoteVideoView = SurfaceViewRenderer(this)
        binding.remoteVideoContainer.addView(remoteVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding.localVideoContainer.addView(localVideoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(binding.root)
        StatusBarUtils.setFullscreenLayout(window)
        StatusBarUtils.setLightStatusBar(window)
        // The fullscreen layout draws under the status bar, so the top switch-camera button is
        // pushed down by the status bar height plus 16dp.
        val sz = binding.btnSwitchCameraTop.layoutParams as FrameLayout.LayoutParams
        sz.topMargin = StatusBarUtils.getStatusBarHeight(this) + DisplayUtils.dp2px(16F)
        binding.btnSwitchCameraTop.layoutParams = sz
        audioManager = getSystemService("") as AudioManager

        val sig = RtcSignalManager.getInstance()

        // 1 marks an incoming call; the default 0 is treated as outgoing.
        val extraIsIncoming = intent.getIntExtra(StringDecoder._se_v1(""), 0)

        // The peer id comes from the extra, falling back to the signal manager's peer. If neither
        // is present the activity finishes at once and no listener or buttons are set up.
        val uid = intent.getStringExtra(StringDecoder._se_v1(""))
            ?: sig.getPeerId()
            ?: run {
                finish()
                return
            }
        // The call is video only when the extra equals 1, and the manager's call type is used when
        // the extra is absent.
        videoCall = intent.getIntExtra(StringDecoder._se_v1(""), sig.getCallType()) == 1
        // The listener is registered before ringing or accepting so every state callback reaches
        // this activity.
        sig.setListener(this)

        if (extraIsIncoming == 1) {
            sig.startRinging()
        }

        binding.tvName.text = uid

        // The uid stays as the label unless the lookup returns a non-empty name, which is applied
        // on the UI thread.
        UserManager.getInstance().getUserInfo(uid, "") { code, msg, userInfo ->
            runOnUiThread {
                val name = userInfo?.name
                if (!name.isNullOrEmpty()) {
                    binding.tvName.text = name
                }
            }
        }
        binding.avatar.setSize(96f)
        DrawableIds.getInstance().loadAvatar(this, uid, 1, "", binding.avatar.imageView)

        if (videoCall) {
            // Video is initialised with both renderers before they are configured. The remote view
            // uses the hardware scaler, and the local preview fills its box mirrored.
            sig.initVideo(this, remoteVideoView, localVideoView)
            remoteVideoView.setEnableHardwareScaler(true)
            localVideoView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL)
            localVideoView.setMirror(true)
        }

        // Audio calls hide every video view and the video-only buttons.
        if (!videoCall) {
            remoteVideoView.visibility = View.GONE
            localVideoView.visibility = View.GONE
            binding.btnCamera.visibility = View.GONE
            binding.btnSwitchCamera.visibility = View.GONE
            binding.btnHangupVideo.visibility = View.GONE
        } else {
            // The local preview stays hidden until a sink attaches. Only outgoing video calls
            // attach right away and start the retry loop.
            localVideoView.visibility = View.GONE
            if (extraIsIncoming == 0) {
                attachVideoSink()
                resetWatchdog()
            }
            binding.btnHangup.visibility = View.GONE
            binding.btnHangupVideo.visibility = View.VISIBLE
        }

        // Incoming calls show accept and reject with the controls hidden; outgoing calls show the
        // controls directly.
        if (extraIsIncoming == 1) {
            binding.tvStatus.text = if (videoCall) StringDecoder._se_v1("") else StringDecoder._se_v1("")
            binding.layoutIncoming.visibility = View.VISIBLE
            binding.layoutControls.visibility = View.GONE
        } else {
            binding.tvStatus.text = StringDecoder._se_v1("")
            binding.layoutIncoming.visibility = View.GONE
            binding.layoutControls.visibility = View.VISIBLE
        }

        binding.btnAccept.setOnClickListener {
            binding.layoutIncoming.visibility = View.GONE
            binding.layoutControls.visibility = View.VISIBLE
            binding.tvStatus.text = StringDecoder._se_v1("")
            // The layout is switched before sig.accept, and onAccepted repeats the same switch
            // when the manager confirms.
            sig.accept()
        }

        binding.btnReject.setOnClickListener {
            // Each end button signals the manager first. finishCall then sets finishing, so
            // onDestroy does not hang up a second time.
            sig.reject()
            finishCall()
        }

        binding.btnHangup.setOnClickListener {
            sig.hangup()
            finishCall()
        }

        binding.btnHangupVideo.setOnClickListener {
            sig.hangup()
            finishCall()
        }

        binding.btnMute.setOnClickListener {
            micMuted = !micMuted
            // Mute state is kept locally and pushed to the manager; the button's selected state
            // mirrors it.
            sig.setMicMuted(micMuted)
            binding.btnMute.text =
                if (micMuted) StringDecoder._se_v1("") else StringDecoder._se_v1("")
            updateToggleButton(binding.btnMute, micMuted)
        }

        binding.btnCamera.setOnClickListener {
            val wasOff = cameraOff
            cameraOff = !wasOff
            // The previous "off" state equals the new "enabled" state
            sig.setCameraEnabled(wasOff)
            binding.btnCamera.text =
                if (cameraOff) StringDecoder._se_v1("") else StringDecoder._se_v1("")
            updateToggleButton(binding.btnCamera, cameraOff)
            // The preview shows only when the camera is on and a local track is attached. Turning
            // the camera off also hides the reconnecting view, and turning it on while connected
            // restarts the retry loop with cleared watchdog state.
            localVideoView.visibility =
                if (!cameraOff && activeTrack != null) View.VISIBLE else View.GONE
            if (cameraOff) hideReconnectingView()
            else if (connected) resetWatchdog()
        }

        binding.btnSwitchCamera.setOnClickListener {
            sig.switchCamera()
        }

        binding.btnSwitchCameraTop.setOnClickListener {
            sig.switchCamera()
        }

        binding.btnSpeaker.setOnClickListener {
            speakerOn = !speakerOn
            // Speakerphone is switched directly on AudioManager rather than through the signal
            // manager.
            audioManager.isSpeakerphoneOn = speakerOn
            binding.btnSpeaker.text =
                if (speakerOn) StringDecoder._se_v1("") else StringDecoder._se_v1("")
            updateToggleButton(binding.btnSpeaker, speakerOn)
        }

        requestPermissions(videoCall)
        // The pulsing status text runs only for outgoing calls, because startRingAnimation starts
        // it only when outgoing is true.
        startRingAnimation(extraIsIncoming == 0)
    }

    private fun requestPermissions(isVideo: Boolean) {
        // All calls need one permission and video calls need one more. Only the ungranted ones are
        // requested, so when all are held no result callback follows.
        val perms = mutableListOf(StringDecoder._se_v1(""))
        if (isVideo) perms.add(StringDecoder._se_v1(""))
        val needed = perms.filter {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
        if (needed.isNotEmpty()) {
            ActivityCompat.requestPermissions(this, needed.toTypedArray(), 1001)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denial opens a dialog. Both buttons hang up and finish, and result code 1 first
        // starts an intent whose data URI ends with this package name. An empty grantResults
        // array, as when the request is cancelled, skips this branch.
        if (requestCode == 1001 && grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            AnrMonitor.getInstance().showDialog(
                this,
                getString(StringIds2.dialogTitle),
                StringDecoder._se_v1(""),
                false,
                getString(StringIds2.cancel),
                getString(StringIds2.confirm),
                0,
                ViewUtils.dialogTheme
            ) { code ->
                if (code == 1) {
                    val intent = Intent(StringDecoder._se_v1(""))
                    intent.data = Uri.parse(StringDecoder._se_v1("") + packageName)
                    startActivity(intent)
                }
                RtcSignalManager.getInstance().hangup()
                finishCall()
            }
            return
        }
        // After a grant during an outgoing video call that is still dialing, local video is
        // started explicitly, then attached, and the retry loop covers a track that appears later.
        if (requestCode == 1001 && videoCall && !connected && RtcSignalManager.getInstance()
                .getState() == RtcSignalManager.State.DIALING
        ) {
            RtcSignalManager.getInstance().startLocalVideo()
            attachVideoSink()
            resetWatchdog()
        }
    }

    private fun updateOverlayVisibility() {
        if (!videoCall) return
        // Before connecting, only the bottom switch-camera button shows. Once connected it swaps
        // to the top one, which stays hidden in picture-in-picture.
        val hideOverlay = connected

        binding.btnSwitchCamera.visibility = if (hideOverlay) View.GONE else View.VISIBLE
        binding.btnSwitchCameraTop.visibility = if (!hideOverlay || isInPictureInPictureMode) View.GONE else View.VISIBLE
    }

    private fun attachVideoSink(): Boolean {
        // Returns true only when a sink is on the current local track. It returns false for audio
        // calls, camera off, picture-in-picture, no track yet or any exception, and several
        // callers then start the retry loop.
        if (!videoCall || cameraOff || isInPictureInPictureMode) return false
        try {
            val sig = RtcSignalManager.getInstance()
            val track = sig.getLocalVideoTrack() ?: return false
            val current = activeTrack
            // When the track is unchanged the sink is kept and the preview is only made visible
            // again.
            if (current === track) {
                if (localVideoView.visibility != View.VISIBLE && !cameraOff) {
                    localVideoView.visibility = View.VISIBLE
                }
                return true
            }
            val oldSink = videoSink
            // The old sink is removed from the previous track so two tracks never draw into the
            // same view.
            if (current != null && oldSink != null) {
                try {
                    current.removeRenderer(oldSink)
                } catch (_: Exception) {
                }
            }
            val sink = FirstFrameSink(localVideoView)
            track.addRenderer(sink)
            videoSink = sink
            activeTrack = track
            hideReconnectingView()
            if (!cameraOff) localVideoView.visibility = View.VISIBLE
            Log.i(
                StringDecoder._se_v1(""),
                StringDecoder._se_v1("") + track + StringDecoder._se_v1("") + watchdogTicks
            )
            // Every successful new attach pushes the first-frame check 3 s later.
            scheduleTrackWatchdog()
            return true
        } catch (_: Exception) {
            return false
        }
    }

    // Checks that the local sink has rendered a frame; rebuilds the local video once, then shows the reconnecting view
    private val trackWatchdogRunnable = object : Runnable {
        override fun run() {
            // Runs after the activity has started finishing are ignored, as are runs with no sink.
            if (finishing || isFinishing || isDestroyed) return
            val sig = RtcSignalManager.getInstance()
            val dialing = sig.getState() == RtcSignalManager.State.DIALING
            val sink = videoSink ?: return
            if (sink.hasReceivedFrame()) {
                Log.i(StringDecoder._se_v1(""), StringDecoder._se_v1(""))
                hideReconnectingView()
                return
            }
            // Acts only while dialing; once connected, a missing frame changes nothing here.
            if (dialing) {
                // First failure: the sink is detached and cleared, local video is restarted, and
                // the retry loop reattaches while watchdogRebuilt stays true. Example: attach at 0
                // s, no frame at 3 s, rebuild, reattach about t, and still no frame at t+3 s shows
                // the reconnecting view.
                if (!watchdogRebuilt) {
                    watchdogRebuilt = true
                    Log.w(
                        StringDecoder._se_v1(""),
                        StringDecoder._se_v1("") + sig.getLastError() + StringDecoder._se_v1("")
                    )
                    activeTrack?.let {
                        try {
                            it.removeRenderer(sink)
                        } catch (_: Exception) {
                        }
                    }
                    activeTrack = null
                    videoSink = null
                    sig.restartLocalVideo()
                    resetWatchdog(clearState = false)
                } else {
                    Log.e(
                        StringDecoder._se_v1(""),
                        StringDecoder._se_v1("") + sig.getLastError() + StringDecoder._se_v1("")
                    )
                    showReconnectingView()
                }
            }
        }
    }

    private fun scheduleTrackWatchdog() {
        // Removing before posting keeps at most one check pending.
        handler.removeCallbacks(trackWatchdogRunnable)
        handler.postDelayed(trackWatchdogRunnable, 3000L)
    }

    /**
     * Resets the attempt count. clearState=false keeps watchdogRebuilt so the watchdog can
     * escalate on its next failure.
     */
    private fun resetWatchdog(clearState: Boolean = true) {
        watchdogTicks = 0
        if (clearState) {
            watchdogRebuilt = false
        }
        // Any pending retry is dropped before the immediate post, so two retry loops never run at
        // once.
        handler.removeCallbacks(connectRetryRunnable)
        handler.post(connectRetryRunnable)
    }

    private fun showReconnectingView() {
        // With the camera off no frames are expected, so the reconnecting view is never shown.
        if (cameraOff) return
        binding.layoutReconnecting.visibility = View.VISIBLE
    }

    private fun hideReconnectingView() {
        binding.layoutReconnecting.visibility = View.GONE
    }

    override fun onRemoteTrackAttached(track: VideoTrack) {
        runOnUiThread {
            if (!videoCall || isDestroyed || isFinishing || finishing) return@runOnUiThread
            // The previous remote track is detached so only one track renders into
            // remoteVideoView.
            remoteTrack?.removeRenderer(remoteVideoView)
            remoteTrack = track
            try {
                track.addRenderer(remoteVideoView)
            } catch (_: Exception) {
                return@runOnUiThread
            }
            remoteVideoView.visibility = View.VISIBLE
            // Visible remote video ends the ring animation and hides the ring layout.
            if (videoCall) stopAnimations(hideOverlay = true)
            updateOverlayVisibility()
        }
    }

    override fun onRemoteTrackRemoved() {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishing) return@runOnUiThread
            // The renderer is detached, but the view's visibility is left unchanged.
            remoteTrack?.removeRenderer(remoteVideoView)
            remoteTrack = null
        }
    }

    override fun onConnected() {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishing) return@runOnUiThread
            // connected switches the overlay buttons and lets the retry loop keep running after
            // dialing ends.
            connected = true
            // For audio calls the ring layout stays visible with its animations stopped; only
            // video hides it.
            stopAnimations(hideOverlay = videoCall)
            binding.tvStatus.text =
                StringDecoder._se_v1("")
            binding.tvDuration.visibility = View.VISIBLE
            handler.post(timerRunnable)
            try {
                // Communication audio mode is set, and the speaker state is re-read from an extra
                // (default off), overriding any earlier toggle. Audio failures are ignored.
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                speakerOn = intent.getIntExtra(StringDecoder._se_v1(""), 0) == 1
                audioManager.isSpeakerphoneOn = speakerOn
                binding.btnSpeaker.text =
                    if (speakerOn) StringDecoder._se_v1("") else StringDecoder._se_v1(
                        ""
                    )
                updateToggleButton(binding.btnSpeaker, speakerOn)
            } catch (_: Exception) {
            }
            updateOverlayVisibility()
            // When this extra is 1, the local preview is attached; if that fails with the camera
            // on, the retry loop starts. A visible reconnecting view gets another first-frame
            // check 3 s later.
            if (intent.getIntExtra(StringDecoder._se_v1(""), 0) == 1) {
                if (!attachVideoSink() && !cameraOff) resetWatchdog()
                if (binding.layoutReconnecting.visibility == View.VISIBLE) {
                    handler.postDelayed(trackWatchdogRunnable, 3000L)
                }
            }
        }
    }

    override fun onAccepted() {
        runOnUiThread {
            // Stops only the status pulse; the ring animators run until onConnected or a remote
            // track stops them.
            pulseActive = false
            handler.removeCallbacks(pulseRunnable)
            binding.layoutIncoming.visibility = View.GONE
            // The controls stay hidden while in picture-in-picture.
            binding.layoutControls.visibility = if (isInPictureInPictureMode) View.GONE else View.VISIBLE
            binding.tvStatus.text = StringDecoder._se_v1("")
        }
    }

    override fun onError(reason: String?) {
        runOnUiThread {
            if (isDestroyed || isFinishing) return@runOnUiThread
            // An empty or null reason closes the screen without a toast. finishCall itself ignores
            // repeats, so finishing is not checked here.
            if (!reason.isNullOrEmpty()) Toast.makeText(this, reason, Toast.LENGTH_SHORT).show()
            finishCall()
        }
    }

    override fun onCallReset() {
        runOnUiThread {
            if (isDestroyed || isFinishing || finishing) return@runOnUiThread
            binding.tvStatus.text = StringDecoder._se_v1("")
        }
    }

    private fun finishCall() {
        // Idempotent. finishing is set before finish() so callbacks arriving during teardown are
        // dropped.
        if (finishing) return
        finishing = true
        finish()
    }

    override fun onDestroy() {
        // The listener is cleared first so no callback reaches a destroyed activity.
        RtcSignalManager.getInstance().setListener(null)
        // A finish that follows picture-in-picture but did not go through finishCall hangs up
        // here, so the call does not outlive its screen.
        if (inPictureInPicture && isFinishing && !finishing) {
            RtcSignalManager.getInstance().hangup()
        }
        stopAnimations(hideOverlay = false)
        handler.removeCallbacks(timerRunnable)
        handler.removeCallbacks(connectRetryRunnable)
        handler.removeCallbacks(trackWatchdogRunnable)
        // Pending runnables are cancelled before the sink is detached from activeTrack. The sink
        // is removed again from the manager's current local track in case it differs, and each
        // cleanup step swallows its own failure so later steps still run.
        val sink = videoSink
        try {
            val track = activeTrack
            if (track != null && sink != null) {
                track.removeRenderer(sink)
            }
        } catch (_: Exception) {
        }
        videoSink = null
        handler.removeCallbacksAndMessages(null)
        try {
            remoteTrack?.removeRenderer(remoteVideoView)
            RtcSignalManager.getInstance().getLocalVideoTrack()?.let {
                if (sink != null) it.removeRenderer(sink)
            }
        } catch (_: Exception) {
        }
        try {
            remoteVideoView.release()
            localVideoView.release()
        } catch (_: Exception) {
        }
        try {
            // Audio mode and speakerphone are returned to normal whatever the call left them at.
            audioManager.mode = AudioManager.MODE_NORMAL
            audioManager.isSpeakerphoneOn = false
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // Does nothing before the binding exists or after finishCall.
        if (!this::binding.isInitialized || finishing) return
        // Entering picture-in-picture hides controls, the top button, the preview and the
        // reconnecting view. The sink stays attached, and attachVideoSink refuses to attach while
        // in picture-in-picture.
        if (isInPictureInPictureMode) {
            inPictureInPicture = true
            binding.layoutControls.visibility = View.GONE
            binding.btnSwitchCameraTop.visibility = View.GONE
            localVideoView.visibility = View.GONE
            hideReconnectingView()
        } else {
            binding.layoutControls.visibility = View.VISIBLE
            updateOverlayVisibility()
            // On leaving picture-in-picture the preview is reattached, and a failed attach starts
            // the retry loop.
            if (videoCall && !cameraOff && !attachVideoSink()) {
                resetWatchdog()
            }
        }
    }

    private val pulseRunnable = object : Runnable {
        override fun run() {
            if (!pulseActive) return
            // Phases 0, 1, 2 give 1, 2 and 3 repeats of the suffix, cycling every 450 ms until
            // pulseActive is cleared.
            pulsePhase = (pulsePhase + 1) % 3
            binding.tvStatus.text =
                StringDecoder._se_v1("") + StringDecoder._se_v1(
                    ""
                ).repeat(pulsePhase + 1)
            handler.postDelayed(this, 450)
        }
    }

    private val timerRunnable = object : Runnable {
        override fun run() {
            if (isDestroyed || isFinishing) return
            // Example: at 125 s the format receives 2 minutes and 5 seconds.
            elapsedSeconds++
            binding.tvDuration.text = String.format(
                Locale.getDefault(),
                StringDecoder._se_v1(""),
                elapsedSeconds / 60,
                elapsedSeconds % 60
            )
            handler.postDelayed(this, 1000)
        }
    }

    // Retries attaching the local video sink every 500 ms, at most 60 times
    private val connectRetryRunnable = object : Runnable {
        override fun run() {
            if (finishing || isFinishing || isDestroyed || cameraOff || isInPictureInPictureMode) return
            val sig = RtcSignalManager.getInstance()
            val dialing = sig.getState() == RtcSignalManager.State.DIALING
            // Retries only while dialing or connected. While dialing with no local track, every
            // failed attempt also asks the manager to start local video.
            if ((dialing || connected) && !attachVideoSink()) {
                if (dialing && sig.getLocalVideoTrack() == null) sig.startLocalVideo()
                // The count rises before the check, so the 60th failure logs and stops. That is 60
                // attempts over 59 gaps, about 29.5 s.
                watchdogTicks++
                if (watchdogTicks < 60) {
                    handler.postDelayed(this, 500)
                } else {
                    Log.e(StringDecoder._se_v1(""), StringDecoder._se_v1("") + sig.getLastError())
                }
            }
        }
    }

    private fun startRingAnimation(outgoing: Boolean) {
        // Earlier animators are cleared first, so repeated calls never stack animations.
        stopAnimations(hideOverlay = false)
        binding.layoutRing.visibility = View.VISIBLE
        listOf(
            Triple(binding.ringOuter, 1.18f, 0.55f to 0.95f),
            Triple(binding.ringInner, 1.12f, 0.25f to 0.5f)
        ).forEachIndexed { index, (view, scale, alphaRange) ->
            view.visibility = View.VISIBLE
            // The inner ring starts 1300 ms later, half of the 2600 ms cycle, so the two rings
            // pulse alternately.
            val delay = (index * 1300).toLong()
            val scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0f, scale)
            scaleX.duration = 2600L
            scaleX.startDelay = delay
            scaleX.repeatCount = ObjectAnimator.INFINITE
            scaleX.repeatMode = ObjectAnimator.REVERSE
            val scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0f, scale)
            scaleY.duration = 2600L
            scaleY.startDelay = delay
            scaleY.repeatCount = ObjectAnimator.INFINITE
            scaleY.repeatMode = ObjectAnimator.REVERSE
            val alpha = ObjectAnimator.ofFloat(view, View.ALPHA, alphaRange.first, alphaRange.second)
            alpha.duration = 2600L
            alpha.startDelay = delay
            alpha.repeatCount = ObjectAnimator.INFINITE
            alpha.repeatMode = ObjectAnimator.REVERSE
            animators.add(scaleX)
            animators.add(scaleY)
            animators.add(alpha)
            scaleX.start()
            scaleY.start()
            alpha.start()
        }
        // The avatar swells by 6% on a 1400 ms reversing cycle.
        val avatarScaleX = ObjectAnimator.ofFloat(binding.avatar, View.SCALE_X, 1.0f, 1.06f)
        avatarScaleX.duration = 1400L
        avatarScaleX.repeatCount = ObjectAnimator.INFINITE
        avatarScaleX.repeatMode = ObjectAnimator.REVERSE
        val avatarScaleY = ObjectAnimator.ofFloat(binding.avatar, View.SCALE_Y, 1.0f, 1.06f)
        avatarScaleY.duration = 1400L
        avatarScaleY.repeatCount = ObjectAnimator.INFINITE
        avatarScaleY.repeatMode = ObjectAnimator.REVERSE
        animators.add(avatarScaleX)
        animators.add(avatarScaleY)
        avatarScaleX.start()
        avatarScaleY.start()
        if (outgoing) {
            pulseActive = true
            pulsePhase = 2
            handler.postDelayed(pulseRunnable, 450L)
        }
    }

    private fun stopAnimations(hideOverlay: Boolean) {
        pulseActive = false
        handler.removeCallbacks(pulseRunnable)
        // The animators are cancelled and the properties reset to rest values, so no ring or
        // avatar is left mid-scale or faded.
        for (animator in animators) {
            animator.cancel()
        }
        animators.clear()
        for (view in listOf(binding.ringOuter, binding.ringInner)) {
            view.visibility = View.GONE
            view.scaleX = 1.0f
            view.scaleY = 1.0f
            view.alpha = 1.0f
        }
        binding.avatar.scaleX = 1.0f
        binding.avatar.scaleY = 1.0f
        // The ring layout is hidden only on request; the ring views themselves are always hidden.
        if (hideOverlay) {
            binding.layoutRing.visibility = View.GONE
        }
    }

    private fun updateToggleButton(btn: Button, on: Boolean) {
        // The selected state is paired with a black icon tint when on and white when off.
        btn.isSelected = on
        btn.compoundDrawableTintList = ColorStateList.valueOf(if (on) Color.BLACK else Color.WHITE)
    }
}
