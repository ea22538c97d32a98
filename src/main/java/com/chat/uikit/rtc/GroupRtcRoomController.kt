/*
 * Wraps a LiveKit room for group audio and video calls and forwards participant and video-track
 * changes to one listener. connect and prepareLocalPreview share a room that is built lazily, so a
 * camera preview made before joining is the track that connect later publishes. After joining,
 * connect enables the microphone, optionally publishes the camera, replays participants already
 * present and then collects room events, keeping one remote video track per identity. disconnect
 * is terminal: it blocks further previews, stops every known camera track, cancels the work scope
 * and releases the room on a second scope once that cancelled work has finished.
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

import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.participant.VideoTrackPublishDefaults
import io.livekit.android.room.participant.VideoTrackPublishOptions
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoPreset169
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.LocalVideoTrackOptions
import io.livekit.android.room.track.RemoteVideoTrack

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

import livekit.org.webrtc.PeerConnection

class GroupRtcRoomController(private val context: Context) {
    /**
     * Every callback is invoked from coroutines on scope, so on the main thread; the identity
     * passed is the participant identity, or an empty string when it is null.
     */
    interface RoomListener {
        fun onConnected()
        fun onDisconnected()
        fun onError(error: Throwable)
        fun onParticipantJoined(identity: String)
        fun onParticipantLeft(identity: String)
        fun onVideoTrackSubscribed(identity: String, track: RemoteVideoTrack)
        fun onTrackRemoved(identity: String)
    }

    /**
     * Runs all room work and the event collector; disconnect cancels it and it is never recreated.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Kept apart from scope so disconnect can still launch the release after scope is cancelled;
     * it cancels itself once the release is done.
     */
    private val disconnectScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var room: Room? = null
    /**
     * At most one video track per identity: a later subscription for the same identity replaces
     * the earlier one, and all participants with a null identity share a single key.
     */
    private val remoteVideoTracks = linkedMapOf<String, RemoteVideoTrack>()
    /**
     * Preview track created by prepareLocalPreview; when present, connect publishes it instead of
     * letting the SDK open the camera a second time.
     */
    private var localVideoTrack: LocalVideoTrack? = null
    private var video: Boolean = false

    /**
     * Set while a preview is being created so a second call does not start another; cleared in the
     * coroutine's finally block.
     */
    @Volatile
    private var previewing: Boolean = false

    /**
     * Set only by disconnect and never cleared, so after disconnecting this instance refuses new
     * previews and a fresh controller is needed.
     */
    @Volatile
    private var disconnected: Boolean = false

    var listener: RoomListener? = null

    var lastError: Throwable? = null
        private set

    private fun createConnectOptions(): ConnectOptions {
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            // 仅使用中继候选
            iceTransportsType = PeerConnection.IceTransportsType.RELAY
            // SDP semantics
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            // 持续收集
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }

        return ConnectOptions(
            rtcConfig = rtcConfig,
            protocolVersion = ProtocolVersion.v12,
        )
    }

    /**
     * Camera capture and publishing both use the 720p 16:9 preset; simulcast publishes several
     * quality layers and adaptiveStream lets received video follow how it is displayed.
     */
    private fun buildRoom(): Room {
        val cameraOptions = LocalVideoTrackOptions(
            captureParams = VideoPreset169.H720.capture,
        )
        val publishOptions = VideoTrackPublishDefaults(VideoPreset169.H720.encoding, simulcast = true)
        val roomOptions = RoomOptions(
            adaptiveStream = true,
            videoTrackCaptureDefaults = cameraOptions,
            videoTrackPublishDefaults = publishOptions,
        )
        return LiveKit.create(context, roomOptions)
    }

    /**
     * Used only for participants already in the room when connect finishes joining; later arrivals
     * go through the ParticipantConnected branch, which does the same two steps.
     */
    private fun onParticipantJoined(participant: RemoteParticipant) {
        listener?.onParticipantJoined(participant.identity?.value.orEmpty())
        subscribeRemoteVideo(participant)
    }

    /**
     * Stops at the first entry that is a RemoteVideoTrack, so at most one track per participant is
     * reported; if none is subscribed yet nothing is reported here and a later TrackSubscribed
     * event supplies it.
     */
    private fun subscribeRemoteVideo(participant: RemoteParticipant) {
        for ((_, track) in participant.videoTrackPublications) {
            if (track is RemoteVideoTrack) {
                remoteVideoTracks[participant.identity?.value.orEmpty()] = track
                listener?.onVideoTrackSubscribed(participant.identity?.value.orEmpty(), track)
                return
            }
        }
    }

    /**
     * Returns at once; the work runs on the main thread and any exception from building, joining
     * or publishing is logged and sent to onError instead of onConnected.
     */
    fun connect(url: String, token: String, isVideo: Boolean) {
        video = isVideo
        scope.launch {
            try {
                // Reusing the room that prepareLocalPreview may have built keeps the preview track
                // on the same local participant that publishes it.
                val r = room ?: buildRoom().also { room = it }
                r.connect(url, token, createConnectOptions())
                r.localParticipant.setMicrophoneEnabled(true)
                // With a preview already running, it is published at 720p encoding; otherwise
                // setCameraEnabled asks the SDK to create and publish a camera track itself.
                if (isVideo) {
                    val localTrack = localVideoTrack
                    if (localTrack != null) {
                        val publishOptions = VideoTrackPublishOptions(
                            videoEncoding = VideoPreset169.H720.encoding,
                        )
                        r.localParticipant.publishVideoTrack(localTrack, publishOptions)
                    } else {
                        r.localParticipant.setCameraEnabled(true)
                    }
                }
                r.remoteParticipants.values.forEach(::onParticipantJoined)
                // Launched as a child of scope, so collection continues until disconnect cancels
                // scope; because Main dispatches it later, onConnected below fires before the
                // first event is handled.
                scope.launch {
                    r.events.collect { event ->
                        when (event) {
                            is RoomEvent.ParticipantConnected -> {
                                val participant = event.participant
                                listener?.onParticipantJoined(participant.identity?.value.orEmpty())
                                subscribeRemoteVideo(participant)
                            }
                            is RoomEvent.ParticipantDisconnected -> {
                                val identity = event.participant.identity?.value.orEmpty()
                                // onTrackRemoved is sent for every departing participant, even one
                                // with no stored track, and always before onParticipantLeft.
                                remoteVideoTracks.remove(identity)
                                listener?.onTrackRemoved(identity)
                                listener?.onParticipantLeft(identity)
                            }
                            is RoomEvent.TrackSubscribed -> {
                                val track = event.track
                                if (track is RemoteVideoTrack) {
                                    val identity = event.participant.identity?.value.orEmpty()
                                    remoteVideoTracks[identity] = track
                                    listener?.onVideoTrackSubscribed(identity, track)
                                }
                            }
                            is RoomEvent.TrackUnsubscribed -> {
                                // Audio unsubscriptions are ignored; only video removals change
                                // the map and reach the listener.
                                if (event.track is RemoteVideoTrack) {
                                    val identity = event.participant.identity?.value.orEmpty()
                                    remoteVideoTracks.remove(identity)
                                    listener?.onTrackRemoved(identity)
                                }
                            }
                            is RoomEvent.Disconnected -> {
                                listener?.onDisconnected()
                            }
                            is RoomEvent.FailedToConnect -> {
                                // Failures reported by the room arrive here, separately from
                                // exceptions thrown by connect itself.
                                listener?.onError(event.error)
                            }
                            else -> {
                            }
                        }
                    }
                }
                listener?.onConnected()
            } catch (e: Exception) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
                listener?.onError(e)
            }
        }
    }

    /**
     * Does nothing when no room exists yet; errors are only logged, so the caller gets no failure
     * signal.
     */
    fun setMuted(muted: Boolean) {
        scope.launch {
            try {
                val roomInstance = room ?: return@launch
                val localPeer = roomInstance.localParticipant ?: return@launch
                localPeer.setMicrophoneEnabled(!muted)
            } catch (e: Exception) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
            }
        }
    }

    /**
     * Like setMuted, a no-op before the room exists, and failures are only logged.
     */
    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try {
                val roomInstance = room ?: return@launch
                val localPeer = roomInstance.localParticipant ?: return@launch
                localPeer.setCameraEnabled(enabled)
            } catch (e: Exception) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
            }
        }
    }

    /**
     * Runs synchronously on the caller's thread and prefers the preview track over the published
     * one; without any camera track it does nothing.
     */
    fun switchCamera() {
        try {
            findCameraTrack()?.switchCamera()
        } catch (e: Exception) {
            Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
        }
    }

    /**
     * Stops both the preview and the published camera track because they can be different objects,
     * and the set drops the duplicate when they are the same.
     */
    fun disconnect() {
        disconnected = true
        val r = room

        // Collect all local camera tracks we know about: the preview track and the published camera track.
        val tracks = linkedSetOf<LocalVideoTrack>()
        localVideoTrack?.let { tracks.add(it) }
        val tag = StringDecoder.decode("").intern()
        try {
            (r?.localParticipant?.getTrackPublication(Track.Source.CAMERA)?.track as? LocalVideoTrack)
                ?.let { tracks.add(it) }
        } catch (e: Exception) {
            Log.e(tag, StringDecoder.decode("").intern(), e)
        }
        // Clear the stored preview track reference
        localVideoTrack = null

        for (track in tracks) {
            try {
                track.stop()
            } catch (e: Exception) {
                Log.e(tag, StringDecoder.decode("").intern(), e)
            }
        }

        // Captured before cancelling so the release below can wait for connect, the event
        // collector and any preview coroutine to finish unwinding before the room is released.
        val job = scope.coroutineContext[Job]
        scope.cancel()
        // Cleared at once so later setMuted, setCameraEnabled or findCameraTrack calls see no
        // room.
        room = null
        remoteVideoTracks.clear()
        previewing = false
        lastError = null
        if (r != null) {
            try {
                r.disconnect()
            } catch (e: Exception) {
                Log.e(tag, StringDecoder.decode("").intern(), e)
            }
            // Launched on disconnectScope because scope was just cancelled and cannot start new
            // work; a second disconnect finds room null and skips this block.
            disconnectScope.launch {
                try {
                    job?.join()
                } catch (e: Exception) {
                    // The room is released even if waiting for the old job fails
                }
                try {
                    r.release()
                } catch (e: Exception) {
                    Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
                }
                disconnectScope.cancel()
            }
        }
    }

    /**
     * Returns the preview track first, then the published camera track, or null when neither
     * exists or no room has been built.
     */
    fun findCameraTrack(): LocalVideoTrack? {
        localVideoTrack?.let { return it }
        val room = this.room ?: return null
        val publication = room.localParticipant?.getTrackPublication(Track.Source.CAMERA)
        val track = publication?.track
        return track as? LocalVideoTrack
    }

    /**
     * The flags are checked here and again inside the coroutine, because an earlier preview
     * coroutine may store its track between the check and the launch.
     */
    fun prepareLocalPreview() {
        if (disconnected || localVideoTrack != null || previewing) {
            return
        }
        previewing = true
        scope.launch {
            val tag = StringDecoder.decode("").intern()
            try {
                if (localVideoTrack != null) {
                    return@launch
                }
                // Builds the room without connecting, so a preview can run before joining.
                val roomInstance = room ?: buildRoom().also { room = it }
                if (localVideoTrack != null) return@launch
                val track = roomInstance.localParticipant.createVideoTrack(
                    options = LocalVideoTrackOptions(
                        captureParams = VideoPreset169.H720.capture,
                    ),
                )
                track.start()
                // disconnect may run while the track is starting; the new track is then stopped
                // and never stored, since disconnect's cleanup has already passed it.
                if (disconnected) {
                    try { track.stop() } catch (e: Exception) { Log.e(tag, StringDecoder.decode("").intern(), e) }
                    return@launch
                }
                localVideoTrack = track
                Log.i(tag, StringDecoder.decode("").intern() + track)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                lastError = e
                Log.e(tag, StringDecoder.decode("").intern(), e)
            } finally {
                previewing = false
            }
        }
    }

    /**
     * Stops and forgets the current preview, then creates a new one; nothing happens after
     * disconnect, and no new preview starts if one is still being created.
     */
    fun resetLocalPreview() {
        val tag = StringDecoder.decode("").intern()
        if (disconnected) return
        val track = localVideoTrack
        localVideoTrack = null
        if (track != null) {
            try {
                track.stop()
            } catch (e: Exception) {
                Log.e(tag, StringDecoder.decode("").intern(), e)
            }
            Log.i(tag, StringDecoder.decode("").intern())
        }
        prepareLocalPreview()
    }
}
