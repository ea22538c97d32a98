/*
 * Runs a group call screen that shows participant video tiles in a grid and reacts to callbacks
 * from the GroupCallManager singleton, which is registered as listener in onCreate and cleared in
 * onDestroy. Each listener callback moves onto the UI thread and checks that the activity is still
 * alive before touching views. For video calls, attachPrimaryTrack binds the manager's own track
 * to a primary tile. dialWatchdog retries that binding while dialing, and mediaWatchdog checks
 * three seconds later whether frames arrived. The main-thread handler also drives a one-second
 * timer, and onDestroy cancels posted work and releases renderers and the shared EGL context.
 */
package com.chat.uikit.rtc

import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import apkmanager.stringen.v1.H61d49017
import com.chat.base.config.AppConfig
import com.chat.uikit.enity.UserInfo
import databinding.ActivityGroupCallBinding
import io.livekit.android.room.track.VideoTrack
import java.util.Locale
import livekit.org.webrtc.EglBase
import livekit.org.webrtc.SurfaceViewRenderer
import app.user.UserManager

/**
 * Group LiveKit call UI. Grid of participant tiles driven by GroupCallManager
 * events.
 */
class GroupCallActivity : AppCompatActivity(), GroupCallManager.CallEventListener {

    private lateinit var binding: ActivityGroupCallBinding
    private lateinit var audioManager: AudioManager

    /**
     * Set by finishCall before finish(). Callbacks and watchdogs check it as well as isFinishing,
     * so work already queued on the UI thread stops as soon as teardown starts.
     */
    private var finishing = false
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Counts the runs of callTimer, which starts in onConnected; it is the source for the minutes
     * and seconds shown in timerText.
     */
    private var elapsedSeconds = 0
    private var localUid = ""

    /**
     * Local toggle state. Each click flips it, pushes it to the manager or AudioManager, and picks
     * the button label from it.
     */
    private var muted = false
    /**
     * Besides disabling the camera, this hides the primary renderer and keeps showLocalLabel from
     * showing the status overlay.
     */
    private var cameraOff = false
    private var speakerOn = false

    /**
     * Created in onCreate before any tile exists, so every SurfaceViewRenderer.init shares this
     * one context. onDestroy releases it only after the renderers.
     */
    private var rootEglBase: EglBase? = null
    /**
     * The track currently feeding the primary tile through rendererSink. While it is null,
     * dialWatchdog keeps polling; attachPrimaryTrack compares against it by identity to skip
     * rebinding the same track.
     */
    private var remoteTrack: VideoTrack? = null
    /**
     * Reset to 0 by restartDialWatchdog, so each restart gets the full run of attempts.
     */
    private var dialAttempts = 0
    /**
     * The sink wrapping the primary renderer. The sink, not the renderer, is what is added to
     * remoteTrack, so removing it must use this reference.
     */
    private var rendererSink: FirstFrameSink? = null
    /**
     * Limits mediaWatchdog to one subscription rebuild. Only restartDialWatchdog(true) clears it.
     */
    private var watchdogRebuilt = false

    // Polls every 500 ms while dialing until a video track is attached; gives up after 60 attempts.
    private val dialWatchdog = object : Runnable {
        override fun run() {
            // Returning here without reposting ends the polling chain, once the call leaves
            // DIALING or a track is bound.
            if (finishing ||
                isFinishing ||
                isDestroyed ||
                GroupCallManager.getInstance().getState() != GroupCallManager.State.DIALING ||
                remoteTrack != null
            ) return

            // If binding fails because the manager has no track yet, it is asked to subscribe. If
            // a track exists but binding failed anyway, the next tick simply retries.
            if (!attachPrimaryTrack()) {
                val livekit =
                    GroupCallManager.getInstance()
                        .getVideoTrack()
                if (livekit == null) {
                    GroupCallManager.getInstance()
                        .subscribeVideo()
                }
            }

            dialAttempts++

            if (remoteTrack == null && dialAttempts < 60) {
                // The first run is posted with no delay, so the 60th attempt happens about 59 ×
                // 500 ms ≈ 29.5 s after the start.
                mainHandler.postDelayed(
                    this,
                    500L
                )
            } else if (remoteTrack == null) {
                // After the final attempt it only logs the manager's last error. Polling resumes
                // only if restartDialWatchdog is called again.
                val error =
                    GroupCallManager.getInstance()
                        .getLastError()

                Log.e(
                    H61d49017._se_v1("").intern(),
                    H61d49017._se_v1("").intern() + error
                )
            }
        }
    }

    // Checks whether the attached sink got frames; while dialing it rebuilds the
    // subscription once, and after that shows the status overlay.
    private val mediaWatchdog = object : Runnable {
        override fun run() {
            if (finishing ||
                isFinishing ||
                isDestroyed
            ) return

            val manager =
                GroupCallManager.getInstance()

            val dialing =
                manager.getState() ==
                        GroupCallManager.State.DIALING

            // With no sink attached, there is nothing to check.
            val sink =
                rendererSink
                    ?: return

            val tag = H61d49017._se_v1("").intern()

            // Frames arrived, so the overlay is hidden and no further checks are scheduled.
            if (sink.hasReceivedFrame()) {
                Log.i(
                    tag,
                    H61d49017._se_v1("").intern()
                )
                hideLocalLabel()
                return
            }

            // Outside DIALING, a sink with no frames is left alone: no rebuild and no overlay.
            if (!dialing) return

            // First frameless check: drop the binding, ask the manager to resubscribe, and restart
            // polling.
            if (!watchdogRebuilt) {
                watchdogRebuilt = true

                val error =
                    manager.getLastError()

                Log.w(
                    tag,
                    H61d49017._se_v1("").intern() + error +
                            H61d49017._se_v1("").intern()
                )

                // Errors from detaching are ignored so the state below is still reset.
                runCatching {
                    remoteTrack?.removeRenderer(
                        sink
                    )
                }

                // Clearing both fields lets attachPrimaryTrack treat the next track as new and
                // lets dialWatchdog's guard pass.
                remoteTrack = null

                rendererSink = null

                manager.resubscribeVideo()

                // Passing false keeps watchdogRebuilt set, so a second frameless check falls
                // through to the overlay branch.
                restartDialWatchdog(
                    resetWatchdogRebuilt = false
                )

                return
            }

            val error =
                manager.getLastError()

            Log.e(
                tag,
                H61d49017._se_v1("").intern() + error +
                        H61d49017._se_v1("").intern()
            )

            // Second frameless check while still dialing: show the overlay, unless the camera is
            // off.
            showLocalLabel()
        }
    }

    /**
     * Reschedules itself one second later on each run. It stops once the activity is finishing or
     * destroyed, or when onDestroy removes it.
     */
    private val callTimer = object : Runnable {
        override fun run() {
            if (isDestroyed || isFinishing) return

            // Example: at 125 seconds, 125 / 60 = 2 and 125 % 60 = 5 are passed to the format
            // string.
            elapsedSeconds++

            binding.timerText.text =
                String.format(
                    Locale.getDefault(),
                    H61d49017._se_v1("").intern(),
                    elapsedSeconds / 60,
                    elapsedSeconds % 60
                )

            mainHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Removing before posting keeps a single polling chain. Two chains would both advance
     * dialAttempts and finish early.
     */
    private fun restartDialWatchdog(
        resetWatchdogRebuilt: Boolean
    ) {
        dialAttempts = 0

        if (resetWatchdogRebuilt) {
            watchdogRebuilt = false
        }

        mainHandler.removeCallbacks(dialWatchdog)
        mainHandler.post(dialWatchdog)
    }

    /**
     * Remove-then-post means each new attach pushes the frame check to 3 s after the latest
     * attach.
     */
    private fun scheduleMediaWatchdog() {
        mainHandler.removeCallbacks(
            mediaWatchdog
        )

        mainHandler.postDelayed(
            mediaWatchdog,
            3000L
        )
    }

    /**
     * statusView exists only for the primary tile. track records what the renderer is attached to,
     * so it can be detached on unsubscribe, leave or destroy.
     */
    private class ParticipantTile(
        val layout: FrameLayout,
        val renderer: SurfaceViewRenderer,
        val nameView: TextView,
        val statusView: TextView? = null,
        var track: VideoTrack? = null
    )

    /**
     * Keyed by participant identity. Its size drives the participant count and the grid row count.
     */
    private val tiles = LinkedHashMap<String, ParticipantTile>()

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    private fun updateParticipantCount() {
        /**
         * Shows the tile count, primary tile included, followed by a fixed suffix string.
         */
        binding.participantCountText.setText(
                "${tiles.size}${H61d49017._se_v1("").intern()}"
            )
    }

    /**
     * Attaches the manager's video track to the primary tile through a
     * frame-counting sink, replacing the previously attached sink.
     */
    private fun attachPrimaryTrack(): Boolean {
        val manager = GroupCallManager.getInstance()
        // Call type 1 is the value onCreate treats as video. Any other type returns false without
        // touching tiles.
        if (manager.getCallType() != 1) return false

        // An exception and a null track both return false, so the caller can retry later.
        val track = try {
            manager.getVideoTrack()
        } catch (e: Exception) {
            return false
        } ?: return false

        val uid = H61d49017._se_v1("").intern()

        // Same track instance as before: only sync renderer visibility with cameraOff, without
        // adding a second sink. Returning true lets callers treat it as bound.
        if (remoteTrack === track) {
            tiles[uid]?.renderer?.visibility =
                if (cameraOff) View.GONE else View.VISIBLE
            return true
        }

        return try {
            val tile = getOrCreateTile(uid)

            // The old sink is removed from the old track before the new one is added. When there
            // is no sink, the block exits early.
            runCatching { remoteTrack?.removeRenderer(rendererSink ?: return@runCatching) }

            val sink = FirstFrameSink(tile.renderer)

            track.addRenderer(sink)

            rendererSink = sink

            remoteTrack = track

            tile.track = track

            // The overlay is hidden as soon as a track is bound. mediaWatchdog may show it again
            // if no frames arrive within 3 s.
            hideLocalLabel()

            // While the camera is off, the renderer's visibility is left as it is.
            if (!cameraOff) {
                tile.renderer.visibility =
                    View.VISIBLE
            }

            Log.i(
                H61d49017._se_v1("").intern(),
                H61d49017._se_v1("").intern() + track +
                        H61d49017._se_v1("").intern() + dialAttempts
            )

            // Each new binding restarts the 3 s frame check.
            scheduleMediaWatchdog()

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the existing tile for an identity, or builds one and adds it to the grid.
     */
    private fun getOrCreateTile(identity: String): ParticipantTile {
        tiles[identity]?.let { return it }

        val layout =
            FrameLayout(this)

        val renderer =
            SurfaceViewRenderer(this)

        // The renderer is initialised with the shared EGL context before any track can feed it.
        renderer.init(
                rootEglBase?.eglBaseContext,
                null
            )

        renderer.setEnableHardwareScaler(true)

        // Only the primary tile is mirrored and gets a status overlay.
        val isPrimary =
            identity ==
                    H61d49017._se_v1("").intern()

        if (isPrimary) {
            renderer.setMirror(true)
        }

        val label =
            TextView(this).apply {
                setTextColor(
                    0xFFFFFFFF.toInt()
                )

                textSize = 14f

                setPadding(8, 8, 8, 8)
            }

        // Add order sets stacking: the renderer is at the bottom, the name label above it, and the
        // primary tile's overlay on top.
        layout.addView(
            renderer,
            FrameLayout.LayoutParams(-1, -1)
        )

        val params =
            FrameLayout.LayoutParams(
                -2,
                -2
            )

        params.gravity =
            Gravity.BOTTOM or Gravity.START

        layout.addView(
            label,
            params
        )

        val statusView =
            if (isPrimary) {
                TextView(this).apply {
                    setBackgroundColor(
                        0x80000000.toInt()
                    )

                    gravity = Gravity.CENTER

                    setPadding(6, 6, 6, 6)

                    text =
                        H61d49017._se_v1("").intern()

                    setTextColor(
                        0xFFFFFFFF.toInt()
                    )

                    textSize = 11f

                    visibility = View.GONE
                }.also {
                    layout.addView(
                        it,
                        FrameLayout.LayoutParams(-1, -1)
                    )
                }
            } else {
                null
            }

        val tile =
            ParticipantTile(
                layout,
                renderer,
                label,
                statusView
            )

        // Registered before the grid and count updates, so tiles.size already includes the new
        // tile.
        tiles[identity] = tile

        // Weight 1 on both specs, with zero width and height below, makes every cell share the
        // grid space equally.
        val lp =
            GridLayout.LayoutParams(
                GridLayout.spec(
                    GridLayout.UNDEFINED,
                    1f
                ),
                GridLayout.spec(
                    GridLayout.UNDEFINED,
                    1f
                )
            )

        lp.width = 0
        lp.height = 0

        lp.setGravity(119)

        lp.setMargins(4, 4, 4, 4)

        binding.participantGrid.addView(
            layout,
            lp
        )

        // Ceiling division by 3. For example, 4 tiles give (4 + 2) / 3 = 2 rows, and 3 tiles give
        // 1 row.
        binding.participantGrid.setRowCount(
                (tiles.size + 2) / 3
            )

        // The identity is shown until the name lookup answers.
        label.text = identity

        if (!isPrimary) {
            // The lookup answers through a callback. It switches to the UI thread and looks the
            // tile up again, so a tile removed meanwhile is not touched. A null or empty name
            // keeps the identity text.
            UserManager.getInstance().getUserInfo(
                    identity,
                    ""
                ) { _, _, info: UserInfo? ->
                    runOnUiThread {
                        val name =
                            info?.name

                        if (!name.isNullOrEmpty()) {
                            tiles[identity]
                                ?.nameView
                                ?.text = name
                        }
                    }
                }
        } else {
            // The primary tile gets a fixed label instead of a looked-up name.
            label.text =
                H61d49017._se_v1("").intern()
        }

        updateParticipantCount()

        return tile
    }

    // -------------------------------------------------------------------------
    // Permission helper
    // -------------------------------------------------------------------------

    private fun requestCallPermissions(isVideo: Boolean) {
        // The first permission is requested for every call; the second only for video.
        val needed =
            mutableListOf(
                H61d49017._se_v1("").intern()
            )

        if (isVideo) {
            needed.add(
                H61d49017._se_v1("").intern()
            )
        }

        // Only permissions not yet granted are requested. If none are missing, no request is made
        // and onRequestPermissionsResult does not run for it.
        val missing =
            needed.filter {
                ContextCompat.checkSelfPermission(
                    this,
                    it
                ) != PackageManager.PERMISSION_GRANTED
            }

        if (missing.isNotEmpty()) {
            // Request code 1002 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                this,
                missing.toTypedArray(),
                1002
            )
        }
    }

    /**
     * Repeated calls, such as a hang-up followed by onCallFailed, finish the activity only once.
     */
    private fun finishCall() {
        if (finishing) return

        finishing = true

        finish()
    }

    /**
     * Only the primary tile has a statusView, so this does nothing when that tile is absent.
     */
    private fun hideLocalLabel() {
        tiles[
            H61d49017._se_v1("").intern()
        ]
            ?.statusView
            ?.visibility = View.GONE
    }

    private fun showLocalLabel() {
        if (!cameraOff) {
            tiles[
                H61d49017._se_v1("").intern()
            ]
                ?.statusView
                ?.visibility = View.VISIBLE
        }
    }

    /**
     * An unknown identity is a no-op. The renderer is detached from its track before release, and
     * rows are recomputed; going from 4 to 3 tiles changes rows from 2 to 1.
     */
    private fun removeParticipant(identity: String) {
        val tile =
            tiles.remove(identity) ?: return

        runCatching {
            tile.track?.removeRenderer(
                tile.renderer
            )
        }

        runCatching {
            tile.renderer.release()
        }

        binding.participantGrid.removeView(
            tile.layout
        )

        binding.participantGrid.setRowCount(
                (tiles.size + 2) / 3
            )

        updateParticipantCount()
    }

    /**
     * A null or empty reason skips the toast. finishCall still ends the screen.
     */
    override fun onCallFailed(reason: String?) {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing
            ) return@runOnUiThread

            if (!reason.isNullOrEmpty()) {
                Toast.makeText(
                    this,
                    reason,
                    Toast.LENGTH_SHORT
                ).show()
            }

            finishCall()
        }
    }

    /**
     * Creates an empty tile; video reaches it later through onTrackSubscribed.
     */
    override fun onParticipantJoined(
        identity: String
    ) {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing ||
                finishing
            ) return@runOnUiThread

            getOrCreateTile(
                identity
            )
        }
    }

    override fun onParticipantLeft(
        identity: String
    ) {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing ||
                finishing
            ) return@runOnUiThread

            removeParticipant(
                identity
            )
        }
    }

    /**
     * Switches to in-call controls and starts the timer.
     */
    override fun onConnected() {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing ||
                finishing
            ) return@runOnUiThread

            binding.incomingControls.visibility =
                View.GONE

            binding.callControls.visibility =
                View.VISIBLE

            binding.statusText.text =
                H61d49017._se_v1("").intern()

            binding.timerText.visibility =
                View.VISIBLE

            mainHandler.post(
                callTimer
            )

            // Audio routing is wrapped so a failure there does not stop the tile setup below.
            runCatching {
                audioManager.mode =
                    AudioManager.MODE_IN_COMMUNICATION

                // The initial speaker state comes from an intent extra, where 1 means on.
                speakerOn =
                    intent.getIntExtra(
                        H61d49017._se_v1("").intern(),
                        0
                    ) == 1

                @Suppress("DEPRECATION")
                audioManager.isSpeakerphoneOn =
                    speakerOn

                binding.speakerButton.text =
                    if (speakerOn) H61d49017._se_v1("").intern() else H61d49017._se_v1("").intern()
            }

            val uid =
                H61d49017._se_v1("").intern()

            // The primary tile is created even for audio calls; attachPrimaryTrack then returns
            // false for them.
            getOrCreateTile(uid)

            attachPrimaryTrack()

            val status =
                tiles[uid]
                    ?.statusView

            // If an earlier check already showed the overlay, the frame check runs again 3 s
            // later.
            if (status
                ?.visibility ==
                View.VISIBLE
            ) {
                mainHandler.postDelayed(
                    mediaWatchdog,
                    3000L
                )
            }
        }
    }

    /**
     * The tile stays in the grid; only the renderer is detached. onParticipantLeft removes the
     * tile.
     */
    override fun onTrackUnsubscribed(
        identity: String
    ) {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing ||
                finishing
            ) return@runOnUiThread

            val tile =
                tiles[identity]
                    ?: return@runOnUiThread

            runCatching {
                tile.track?.removeRenderer(
                    tile.renderer
                )
            }

            tile.track =
                null
        }
    }

    /**
     * Creates the tile if the join callback has not arrived. The previous track is detached first
     * so one renderer is never fed by two tracks. The renderer is added directly, without a
     * FirstFrameSink, so mediaWatchdog does not watch these tiles.
     */
    override fun onTrackSubscribed(
        identity: String,
        track: VideoTrack
    ) {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing ||
                finishing
            ) return@runOnUiThread

            val tile =
                getOrCreateTile(
                    identity
                )

            runCatching {
                tile.track?.removeRenderer(
                    tile.renderer
                )
            }

            tile.track =
                track

            track.addRenderer(
                tile.renderer
            )

            tile.renderer.visibility =
                View.VISIBLE
        }
    }

    /**
     * Toast text is the uid followed by a fixed string.
     */
    override fun onUserNotice(uid: String) {
        runOnUiThread {
            if (isDestroyed ||
                isFinishing ||
                finishing
            ) return@runOnUiThread

            Toast.makeText(
                this,
                uid + H61d49017._se_v1("").intern(),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    @Suppress(
        "DEPRECATION"
    )
    /**
     * Hangs up before finishing, and does not call super, which replaces the default back
     * behaviour.
     */
    override fun onBackPressed() {
        GroupCallManager.getInstance().hangUp()

        finishCall()
    }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(
            savedInstanceState
        )

        binding =
            ActivityGroupCallBinding.inflate(
                layoutInflater
            )

        setContentView(
            binding.root
        )

        audioManager =
            getSystemService(
                    H61d49017._se_v1("").intern()
                ) as AudioManager

        localUid =
            AppConfig.getInstance()
                .getUid() ?: ""

        val manager =
            GroupCallManager.getInstance()

        // An extra value of 1 marks an incoming call; a missing extra means outgoing.
        val isIncoming =
            intent.getIntExtra(
                H61d49017._se_v1("").intern(),
                0
            ) == 1

        // When the extra is absent, it falls back to the manager's current call type.
        val isVideoCall =
            intent.getIntExtra(
                H61d49017._se_v1("").intern(),
                manager.getCallType()
            ) == 1

        // Registered before any attach, so callbacks triggered during setup reach this activity.
        manager.setListener(
            this
        )

        rootEglBase =
            EglBase.create()

        binding.titleText.text =
            H61d49017._se_v1("").intern()

        updateParticipantCount()

        if (isIncoming) {
            binding.statusText.text =
                H61d49017._se_v1("").intern()

            binding.incomingControls.visibility =
                View.VISIBLE

            binding.callControls.visibility =
                View.GONE
        } else {
            binding.statusText.text =
                H61d49017._se_v1("").intern()

            binding.incomingControls.visibility =
                View.GONE

            binding.callControls.visibility =
                View.VISIBLE

            // Outgoing video calls try to bind at once and start polling with the rebuild flag
            // cleared. Incoming calls wait for onConnected.
            if (isVideoCall) {
                attachPrimaryTrack()

                restartDialWatchdog(
                    resetWatchdogRebuilt = true
                )
            }
        }

        if (!isVideoCall) {
            binding.cameraButton.visibility =
                View.GONE

            binding.switchCameraButton.visibility =
                View.GONE
        }

        // The UI switches before acceptCall; onConnected later sets the same controls again.
        binding.acceptButton.setOnClickListener {
            binding.incomingControls.visibility =
                View.GONE

            binding.callControls.visibility =
                View.VISIBLE

            binding.statusText.text =
                H61d49017._se_v1("").intern()

            manager.acceptCall()
        }

        binding.rejectButton.setOnClickListener {
            manager.rejectCall()

            finishCall()
        }

        binding.hangUpButton.setOnClickListener {
            manager.hangUp()

            finishCall()
        }

        binding.muteButton.setOnClickListener {
            muted = !muted

            manager.setMuted(
                muted
            )

            binding.muteButton.text =
                if (muted) H61d49017._se_v1("").intern() else H61d49017._se_v1("").intern()
        }

        // Turning the camera off hides the primary renderer and its overlay. Turning it on only
        // makes the renderer visible.
        binding.cameraButton.setOnClickListener {
            cameraOff = !cameraOff

            manager.setCameraEnabled(
                !cameraOff
            )

            binding.cameraButton.text =
                if (cameraOff)
                    H61d49017._se_v1("").intern()
                else
                    H61d49017._se_v1("").intern()

            tiles[
                H61d49017._se_v1("").intern()
            ]
                ?.renderer
                ?.visibility =
                if (cameraOff)
                    View.GONE
                else
                    View.VISIBLE

            if (cameraOff) hideLocalLabel()
        }

        binding.switchCameraButton.setOnClickListener {
            manager.switchCamera()
        }

        binding.speakerButton.setOnClickListener {
            speakerOn = !speakerOn

            @Suppress(
                "DEPRECATION"
            )
            audioManager.isSpeakerphoneOn =
                speakerOn

            binding.speakerButton.text =
                if (speakerOn)
                    H61d49017._se_v1("").intern()
                else
                    H61d49017._se_v1("").intern()
        }

        // Requested last, after all listeners and views are set up.
        requestCallPermissions(
            isVideoCall
        )
    }

    override fun onDestroy() {
        val manager =
            GroupCallManager.getInstance()

        // Cleared first, so no manager callback arrives during teardown.
        manager.setListener(null)

        mainHandler.removeCallbacks(
            callTimer
        )

        mainHandler.removeCallbacks(
            dialWatchdog
        )

        mainHandler.removeCallbacks(
            mediaWatchdog
        )

        // Captured before the field is cleared, because the primary track holds the sink rather
        // than the tile's renderer.
        val sink =
            rendererSink

        rendererSink =
            null

        mainHandler.removeCallbacksAndMessages(
            null
        )

        remoteTrack = null

        runCatching {
            // The primary tile is detached through the saved sink; other tiles through their
            // renderer. Each step is wrapped so one failure does not skip the rest.
            for (
                (key, tile) in tiles.entries
            ) {
                runCatching {
                    if (
                        key ==
                        H61d49017._se_v1("").intern()
                        && sink != null
                    ) {
                        tile.track?.removeRenderer(
                            sink
                        )
                    } else {
                        tile.track?.removeRenderer(
                            tile.renderer
                        )
                    }
                }

                runCatching {
                    tile.renderer.release()
                }
            }

            tiles.clear()

            // Released only after every renderer that used its context.
            rootEglBase?.release()
        }

        // Restores normal audio mode and turns the speaker off.
        runCatching {
            audioManager.mode =
                AudioManager.MODE_NORMAL

            @Suppress(
                "DEPRECATION"
            )
            audioManager.isSpeakerphoneOn =
                false
        }

        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )

        // Any denial hangs up and finishes. An empty result array passes this check and falls
        // through to the block below.
        if (
            requestCode ==
            1002 &&
            grantResults.any {
                it != PackageManager.PERMISSION_GRANTED
            }
        ) {
            Toast.makeText(
                this,
                H61d49017._se_v1("").intern(),
                Toast.LENGTH_SHORT
            ).show()

            GroupCallManager.getInstance().hangUp()

            finishCall()

            return
        }

        // Once permissions are granted while a video call is still dialing, it subscribes, tries
        // to bind, and restarts polling with the rebuild flag cleared.
        if (
            requestCode ==
            1002 &&
            GroupCallManager.getInstance()
                .getCallType() == 1 &&
            GroupCallManager.getInstance()
                .getState() ==
            GroupCallManager.State.DIALING
        ) {
            GroupCallManager.getInstance()
                .subscribeVideo()

            attachPrimaryTrack()

            restartDialWatchdog(
                resetWatchdogRebuilt = true
            )
        }
    }
}
