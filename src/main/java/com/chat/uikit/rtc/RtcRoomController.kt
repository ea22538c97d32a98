/*
 * Runs one LiveKit audio or video call: it creates the room lazily, connects over relay-only ICE,
 * publishes the microphone and optionally the camera, tracks a single remote video track and
 * reports room events to a listener on the main thread. The room, localCameraTrack,
 * remoteVideoTrack and the released flag are shared by every entry point. A camera preview started
 * through prepareLocalPreview before connect is kept in localCameraTrack and published by connect
 * instead of opening the camera a second time. disconnect ends the instance: it sets released,
 * stops local tracks and cancels scope, so later calls that launch on scope never run their
 * bodies.
 */
package com.chat.uikit.rtc

import android.content.Context
import android.util.Log
import apkmanager.stringen.v1.StringDecoder
import io.livekit.android.ConnectOptions
import io.livekit.android.LiveKit
import io.livekit.android.RoomOptions
import io.livekit.android.events.RoomEvent
import io.livekit.android.events.collect
import io.livekit.android.renderer.TextureViewRenderer
import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.participant.VideoTrackPublishOptions
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.LocalVideoTrackOptions
import io.livekit.android.room.track.RemoteVideoTrack
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoPreset169
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.SurfaceViewRenderer

/**
 * The given context is passed as appContext to LiveKit.create each time a room is built.
 */
class RtcRoomController(
    private val context: Context
) {

    /**
     * Callbacks run on the main dispatcher, from coroutines in scope; onError receives either a
     * FailedToConnect error or an exception thrown while connecting.
     */
    interface ConnectionListener {
        fun onConnected()
        fun onDisconnected()
        fun onError(error: Throwable)
        fun onVideoTrackSubscribed(track: RemoteVideoTrack)
        fun onVideoTrackUnsubscribed()
        fun onLocalTrackUnpublished()
    }

    private var room: Room? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Kept apart from scope so the release job in disconnect can wait for the cancelled scope to
     * finish without being cancelled along with it.
     */
    private val disconnectScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var remoteVideoTrack: RemoteVideoTrack? = null
    private var localCameraTrack: LocalVideoTrack? = null
    /**
     * Set synchronously before the preview coroutine launches and cleared in its finally block, so
     * two quick calls start only one preview track.
     */
    @Volatile private var localPreviewPending: Boolean = false
    /**
     * Set only by disconnect and never cleared; connect and the preview code check it after their
     * suspending steps.
     */
    @Volatile private var released: Boolean = false
    private var isVideoCall: Boolean = false

    var listener: ConnectionListener? = null

    /**
     * Written only when preview creation fails; disconnect resets it to null.
     */
    var lastError: Throwable? = null
        private set

    /**
     * Takes the first RemoteVideoTrack found across all remote participants and stops;
     * publications whose track is null fail the type check and are skipped.
     */
    private fun findRemoteVideoTrack(room: Room) {
        // Check existing remote participants and their video track publications
        for (participant in room.remoteParticipants.values) {
            for ((_, track) in participant.videoTrackPublications) {
                if (track is RemoteVideoTrack) {
                    this@RtcRoomController.remoteVideoTrack = track
                    listener?.onVideoTrackSubscribed(track)
                    return
                }
            }
        }
    }

    /**
     * Camera capture and publishing both use the 16:9 720p preset, published with simulcast, and
     * adaptiveStream is on for received video.
     */
    private fun createRoom(): Room {
        return LiveKit.create(
            appContext = context,
            options = RoomOptions(
                adaptiveStream = true,
                videoTrackCaptureDefaults = LocalVideoTrackOptions(
                    captureParams = VideoPreset169.H720.capture
                ),
                videoTrackPublishDefaults = VideoTrackPublishDefaults(
                    videoEncoding = VideoPreset169.H720.encoding,
                    simulcast = true
                )
            )
        )
    }

    private fun createConnectOptions(): ConnectOptions {
        // iceTransportsType = RELAY 强制走 TURN 中继，避免 P2P 直连
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            iceTransportsType = PeerConnection.IceTransportsType.RELAY
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            // GATHER_CONTINUALLY keeps collecting ICE candidates after the first set, so a network
            // change can still produce new relay candidates.
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }
        return ConnectOptions(
            rtcConfig = rtcConfig,
            protocolVersion = ProtocolVersion.v12
        )
    }

    /**
     * Does nothing until a room exists; errors are only logged and never reach the listener.
     */
    fun setMuted(muted: Boolean) {
        scope.launch {
            try {
                val currentRoom = room ?: return@launch
                val participant = currentRoom.localParticipant
                // Setting Publish = !Muted
                participant.setMicrophoneEnabled(!muted)
            } catch (e: Exception) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
            }
        }
    }

    /**
     * Runs synchronously and acts on the published camera track, or on the unpublished preview
     * track if none is published.
     */
    fun switchCamera() {
        try {
            findLocalCameraTrack()?.switchCamera()
        } catch (e: Exception) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
        }
    }

    fun connect(url: String, token: String, isVideo: Boolean) {
        isVideoCall = isVideo

        scope.launch {
            try {
                // Reuses a room already built by attachRenderers or prepareLocalPreview, so
                // renderers and the preview track set up on it stay tied to the connected room.
                val currentRoom = room ?: createRoom().also { room = it }

                currentRoom.connect(
                    url,
                    token,
                    createConnectOptions()
                )

                // Enable the microphone once connected
                currentRoom.localParticipant.setMicrophoneEnabled(true)

                // For video call: publish camera
                if (isVideo) {
                    // A preview track made before connecting is published with the same 720p
                    // encoding as the room defaults; without one, setCameraEnabled opens and
                    // publishes a new camera track.
                    val existing = localCameraTrack
                    if (existing != null) {
                        // Reuse the already-started preview track and publish it.
                        val publishOptions = VideoTrackPublishOptions(
                            videoEncoding = VideoPreset169.H720.encoding
                        )
                        currentRoom.localParticipant.publishVideoTrack(existing, publishOptions)
                    } else {
                        currentRoom.localParticipant.setCameraEnabled(true)
                    }
                }

                // Pick up remote video tracks that already exist
                findRemoteVideoTrack(currentRoom)

                // Collected in a child coroutine because collect suspends until scope is
                // cancelled; collecting inline would keep onConnected from ever being called.
                scope.launch {
                    currentRoom.events.collect { event ->
                        when (event) {
                            is RoomEvent.TrackSubscribed -> {
                                val track = event.track
                                if (track is RemoteVideoTrack) {
                                    remoteVideoTrack = track
                                    listener?.onVideoTrackSubscribed(track)
                                }
                            }
                            is RoomEvent.TrackUnsubscribed -> {
                                val track = event.track
                                if (track is RemoteVideoTrack) {
                                    remoteVideoTrack = null
                                    listener?.onVideoTrackUnsubscribed()
                                }
                            }
                            is RoomEvent.TrackUnpublished -> {
                                // Only unpublish events for the local participant reach the
                                // listener; remote unpublishes fall through.
                                if (event.participant == currentRoom.localParticipant) {
                                    remoteVideoTrack = null
                                    listener?.onLocalTrackUnpublished()
                                }
                            }

                            is RoomEvent.Disconnected -> {
                                listener?.onDisconnected()
                            }
                            is RoomEvent.FailedToConnect -> {
                                listener?.onError(event.error)
                            }
                            else -> {}
                        }
                    }
                }

                // If disconnect() ran while we were connecting, do not call onConnected.
                if (released) return@launch
                listener?.onConnected()
            } catch (e: Exception) {
                // Cancellation comes from disconnect cancelling scope, so it ends the coroutine
                // quietly without an onError call.
                if (e is kotlinx.coroutines.CancellationException) return@launch
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
                listener?.onError(e)
            }
        }
    }

    fun disconnect() {
        released = true
        val roomToRelease = room
        // A linked set holds each track once, so when the preview track is also the published
        // camera track it is stopped only one time.
        val tracksToClose = linkedSetOf<LocalVideoTrack>()
        localCameraTrack?.let { tracksToClose.add(it) }
        try {
            roomToRelease
                ?.localParticipant
                ?.getTrackPublication(Track.Source.CAMERA)
                ?.track
                ?.let { track ->
                    if (track is LocalVideoTrack) tracksToClose.add(track)
                }
        } catch (e: Exception) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
        }

        localCameraTrack = null
        tracksToClose.forEach { track ->
            try {
                track.stop()
            } catch (e: Exception) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
            }
        }
        // State is cleared before the room is disconnected, so a later findLocalCameraTrack
        // returns null instead of a stopped track.
        room = null
        remoteVideoTrack = null
        localPreviewPending = false
        lastError = null

        if (roomToRelease != null) {
            try {
                roomToRelease.disconnect()
            } catch (e: Exception) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
            }
            // The job is taken before cancelling so the release step can wait for every coroutine
            // in scope, such as an in-flight connect or the event collector, to finish first.
            val oldScopeJob = scope.coroutineContext[Job]
            scope.cancel()
            // release runs only after those coroutines end, and then disconnectScope cancels
            // itself.
            disconnectScope.launch {
                try { oldScopeJob?.join() } catch (e: Exception) {}
                try {
                    roomToRelease.release()
                } catch (e: Exception) {
                    Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
                }
                disconnectScope.cancel()
            }
        } else {
            // With no room there is nothing to release, so only the coroutines are cancelled.
            scope.cancel()
        }
    }

    /**
     * Runs synchronously and may create the room before connect, which then connects that same
     * room.
     */
    fun attachRenderers(
        videoRenderer: SurfaceViewRenderer,
        previewRenderer: TextureViewRenderer
    ) {
        val currentRoom = room ?: createRoom().also { room = it }

        currentRoom.initVideoRenderer(videoRenderer)
        currentRoom.initVideoRenderer(previewRenderer)
    }

    /**
     * Prefers the track behind the CAMERA publication and falls back to the preview track; for
     * example, before connect it returns the preview started by prepareLocalPreview, or null.
     */
    fun findLocalCameraTrack(): LocalVideoTrack? {
        val currentRoom = room ?: return localCameraTrack
        val fromPublication = currentRoom.localParticipant
            .getTrackPublication(Track.Source.CAMERA)
            ?.track as? LocalVideoTrack
        return fromPublication ?: localCameraTrack
    }

    /**
     * Returns at once after disconnect, when a preview exists, or when one is being created.
     */
    fun prepareLocalPreview() {
        if (released) return
        if (localCameraTrack != null) return
        if (localPreviewPending) return
        localPreviewPending = true

        scope.launch {
            try {
                if (localCameraTrack != null) return@launch
                // Creating the room here lets the preview exist before connect, which later
                // publishes this same track.
                val currentRoom = room ?: createRoom().also { room = it }
                // Double-check inside the coroutine to avoid duplicate preview tracks.
                if (localCameraTrack != null) return@launch
                // Create a camera video track for local preview without publishing it.
                val preview = currentRoom.localParticipant.createVideoTrack(
                    options = LocalVideoTrackOptions(
                        captureParams = VideoPreset169.H720.capture
                    )
                )
                preview.start()
                // disconnect may have run while the track was being created and started, and it
                // could not stop a track not yet stored in localCameraTrack.
                if (released) {
                    // If call has been dismissed/disconnected, immediately stop to avoid leaking camera capture.
                    try { preview.stop() } catch (e: Exception) { Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e) }
                } else {
                    localCameraTrack = preview
                    Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + preview)
                }
            } catch (e: kotlinx.coroutines.CancellationException) {
                // Rethrown so the coroutine ends as cancelled; the finally block still clears the
                // pending flag.
                throw e
            } catch (e: Exception) {
                // Kept for callers to read, since preview failures are not sent to the listener.
                lastError = e
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
            } finally {
                localPreviewPending = false
            }
        }
    }

    // ── Hot-swap controls (live call) ──────────────────────────────────

    fun setCameraEnabled(enabled: Boolean) {
        // Does nothing until a room exists; failures are only logged.
        scope.launch {
            try {
                val participant = room?.localParticipant ?: return@launch
                participant.setCameraEnabled(enabled)
            } catch (e: Exception) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e)
            }
        }
    }

    /**
     * Stops the current local camera preview track and creates a new one.
     */
    fun restartLocalPreview() {
        if (released) return

        val oldTrack = localCameraTrack
        // The field is cleared before prepareLocalPreview is called so its existing-track check
        // lets a new track be built; if a creation is already pending, that call returns early and
        // no new track is started.
        localCameraTrack = null

        if (oldTrack != null) {
            try { oldTrack.stop() } catch (e: Exception) { Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e) }
            Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern())
        }

        // prepareLocalPreview will create a new track and set localCameraTrack
        prepareLocalPreview()
    }
}
