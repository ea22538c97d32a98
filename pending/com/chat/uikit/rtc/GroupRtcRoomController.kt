package com.chat.uikit.rtc

import android.content.Context
import android.util.Log

import apkmanager.stringen.v1.StringDecoder

import gd.c_2
import gd.d_2
import gd.f_2

import io.livekit.android.room.ProtocolVersion
import io.livekit.android.room.Room
import io.livekit.android.room.participant.RemoteParticipant
import io.livekit.android.room.participant.p_2
import io.livekit.android.room.participant.q_2
import io.livekit.android.room.track.Track
import io.livekit.android.room.track.VideoPreset169
import io.livekit.android.room.track.j_2
import io.livekit.android.room.track.k_2
import io.livekit.android.room.track.y_2

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.x0_2

import livekit.org.webrtc.PeerConnection

class GroupRtcRoomController(private val context: Context) {
    interface RoomListener {
        fun onConnected()
        fun onDisconnected()
        fun onError(error: Throwable)
        fun onParticipantJoined(identity: String)
        fun onParticipantLeft(identity: String)
        fun onVideoTrackSubscribed(identity: String, track: y_2)
        fun onTrackRemoved(identity: String)
    }

    private val scope = CoroutineScope(SupervisorJob() + x0_2.c())
    private val disconnectScope = CoroutineScope(SupervisorJob() + x0_2.c())
    private var room: Room? = null
    private val remoteVideoTracks = linkedMapOf<String, y_2>()
    private var localVideoTrack: j_2? = null
    private var video: Boolean = false

    @Volatile
    private var previewing: Boolean = false

    @Volatile
    private var disconnected: Boolean = false

    var listener: RoomListener? = null

    var lastError: Throwable? = null
        private set

    private fun createConnectOptions(): c_2 {
        val rtcConfig = PeerConnection.RTCConfiguration(emptyList()).apply {
            // 仅使用中继候选
            iceTransportsType = PeerConnection.IceTransportsType.RELAY
            // SDP semantics
            sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            // 持续收集
            continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        }

        return c_2(
            rtcConfig = rtcConfig,
            protocolVersion = ProtocolVersion.v12,
        )
    }

    private fun buildRoom(): Room {
        val cameraOptions = k_2(
            captureParams = VideoPreset169.H720.capture,
        )
        val publishOptions = p_2(VideoPreset169.H720.encoding, true)
        val roomOptions = f_2(
            adaptiveStream = true,
            videoTrackCaptureDefaults = cameraOptions,
            videoTrackPublishDefaults = publishOptions,
        )
        return d_2.b(context, roomOptions)
    }

    private fun onParticipantJoined(participant: RemoteParticipant) {
        listener?.onParticipantJoined(participant.k().orEmpty())
        subscribeRemoteVideo(participant)
    }

    private fun subscribeRemoteVideo(participant: RemoteParticipant) {
        for ((_, track) in participant.t()) {
            if (track is y_2) {
                remoteVideoTracks[participant.k().orEmpty()] = track
                listener?.onVideoTrackSubscribed(participant.k().orEmpty(), track)
                return
            }
        }
    }

    fun connect(url: String, token: String, isVideo: Boolean) {
        video = isVideo
        scope.launch {
            try {
                val r = room ?: buildRoom().also { room = it }
                r.u0(url, token, createConnectOptions())
                device.H0().U0(true)
                if (isVideo) {
                    val localTrack = localVideoTrack
                    if (localTrack != null) {
                        val publishOptions = q_2(
                            videoEncoding = VideoPreset169.H720.encoding,
                        )
                        device.H0().O0(localTrack, publishOptions)
                    } else {
                        device.H0().R0(true)
                    }
                }
                device.R0().values.forEach(::onParticipantJoined)
                scope.launch {
                    device.G0().a().collect { event ->
                        when (event) {
                            is io.livekit.android.events.d_2.i_2 -> {
                                val participant = event.a()
                                listener?.onParticipantJoined(participant.k().orEmpty())
                                subscribeRemoteVideo(participant)
                            }
                            is io.livekit.android.events.d_2.j_2 -> {
                                val identity = event.a().k().orEmpty()
                                remoteVideoTracks.remove(identity)
                                listener?.onTrackRemoved(identity)
                                listener?.onParticipantLeft(identity)
                            }
                            is io.livekit.android.events.d_2.w_2 -> {
                                val track = event.b()
                                if (track is y_2) {
                                    val identity = event.a().k().orEmpty()
                                    remoteVideoTracks[identity] = track
                                    listener?.onVideoTrackSubscribed(identity, track)
                                }
                            }
                            is io.livekit.android.events.d_2.b0_2 -> {
                                if (event.b() is y_2) {
                                    val identity = event.a().k().orEmpty()
                                    remoteVideoTracks.remove(identity)
                                    listener?.onTrackRemoved(identity)
                                }
                            }
                            is io.livekit.android.events.d_2.e_2 -> {
                                listener?.onDisconnected()
                            }
                            is io.livekit.android.events.d_2.f_2 -> {
                                listener?.onError(event.a())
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

    fun setMuted(muted: Boolean) {
        scope.launch {
            try {
                val roomInstance = room ?: return@launch
                val localPeer = roomInstance.H0() ?: return@launch
                localPeer.U0(!muted)
            } catch (e: Exception) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
            }
        }
    }

    fun setCameraEnabled(enabled: Boolean) {
        scope.launch {
            try {
                val roomInstance = room ?: return@launch
                val localPeer = roomInstance.H0() ?: return@launch
                localPeer.R0(enabled)
            } catch (e: Exception) {
                Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
            }
        }
    }

    fun stopCameraTrack() {
        try {
            findCameraTrack()?.M()
        } catch (e: Exception) {
            Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
        }
    }

    fun disconnect() {
        disconnected = true
        val r = room

        // Collect all local camera tracks we know about: the preview track and the published camera track.
        val tracks = linkedSetOf<j_2>()
        localVideoTrack?.let { tracks.add(it) }
        val tag = StringDecoder.decode("").intern()
        try {
            (r?.H0()?.r0(Track.Source.CAMERA)?.h() as? j_2)
                ?.let { tracks.add(it) }
        } catch (e: Exception) {
            Log.e(tag, StringDecoder.decode("").intern(), e)
        }
        // Clear the stored preview track reference
        localVideoTrack = null

        for (track in tracks) {
            try {
                track.q()
            } catch (e: Exception) {
                Log.e(tag, StringDecoder.decode("").intern(), e)
            }
        }

        val job = scope.coroutineContext[Job]
        scope.cancel()
        room = null
        remoteVideoTracks.clear()
        previewing = false
        lastError = null
        if (r != null) {
            try {
                r.v0()
            } catch (e: Exception) {
                Log.e(tag, StringDecoder.decode("").intern(), e)
            }
            disconnectScope.launch {
                try {
                    job?.join()
                } catch (e: Exception) {
                    // The room is released even if waiting for the old job fails
                }
                try {
                    r.k1()
                } catch (e: Exception) {
                    Log.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e)
                }
                disconnectScope.cancel()
            }
        }
    }

    fun findCameraTrack(): j_2? {
        localVideoTrack?.let { return it }
        val room = this.room ?: return null
        val publication = room.H0()?.r0(Track.Source.CAMERA)
        val track = publication?.h()
        return track as? j_2
    }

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
                val roomInstance = room ?: buildRoom().also { room = it }
                if (localVideoTrack != null) return@launch
                val track = roomInstance.H0().i0(
                    options = k_2(
                        captureParams = VideoPreset169.H720.capture,
                    ),
                )
                track.J()
                if (disconnected) {
                    try { track.q() } catch (e: Exception) { Log.e(tag, StringDecoder.decode("").intern(), e) }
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

    fun resetLocalPreview() {
        val tag = StringDecoder.decode("").intern()
        if (disconnected) return
        val track = localVideoTrack
        localVideoTrack = null
        if (track != null) {
            try {
                track.q()
            } catch (e: Exception) {
                Log.e(tag, StringDecoder.decode("").intern(), e)
            }
            Log.i(tag, StringDecoder.decode("").intern())
        }
        prepareLocalPreview()
    }
}
