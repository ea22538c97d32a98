package com.chat.uikit.rtc

import android.content.Context
import android.content.Intent
import android.media.Ringtone
import android.media.RingtoneManager
import android.widget.Toast
import app.net.ResultCallback
import com.chat.uikit.AppContext
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chat.uikit.rtc.service.RtcModel
import io.livekit.android.room.track.LocalVideoTrack
import io.livekit.android.room.track.RemoteVideoTrack
import io.livekit.android.room.track.VideoTrack
import io.livekit.android.renderer.TextureViewRenderer
import livekit.org.webrtc.SurfaceViewRenderer

/**
 * A 1:1 call: its state (IDLE, DIALING, IN_CALL), RtcModel's REST calls, the peer's signals (invite, accept,
 * reject, cancel, hangup, busy; they come over IM and RtcRouteRegistrar hands them to handleSignal as JSON
 * {type, from_uid, call_type}), and the LiveKit room through RtcRoomController once the token is in hand.
 * The call counts as connected when both sides agreed and the room's token came; the media runs beside it and
 * a media failure is kept as getLastError() (the call screen's watchdog shows it), not an end of the call.
 */
class RtcSignalManager private constructor() : RtcRoomController.ConnectionListener {

    enum class State { IDLE, DIALING, IN_CALL }

    interface CallStateListener {
        fun onRemoteTrackAttached(track: VideoTrack)
        fun onRemoteTrackRemoved()
        fun onConnected()
        fun onAccepted()
        fun onError(reason: String?)
        fun onCallReset()
    }

    companion object {
        private val instance = RtcSignalManager()

        @JvmStatic
        fun getInstance(): RtcSignalManager = instance
    }

    // AppContext is filled on AppManager's start-up thread, which may not have run yet when the routes are registered
    private var context: Context? = null
        get() = field ?: AppContext.getInstance().context
    private var state = State.IDLE
    private var peerId: String? = null
    private var callType = 0
    private var incoming = false
    private var listener: CallStateListener? = null
    private var room: RtcRoomController? = null
    private var ringtone: Ringtone? = null
    private var lastError: Throwable? = null

    fun init(context: Context?) {
        this.context = context?.applicationContext
    }

    fun getState(): State = state
    fun getPeerId(): String? = peerId
    fun getCallType(): Int = callType
    fun getLastError(): Throwable? = lastError ?: room?.lastError

    fun setListener(listener: CallStateListener?) {
        this.listener = listener
    }

    /** Calls the peer (callType 1: video) and opens the call screen. */
    fun startCall(context: Context, peer: String, type: Int) {
        if (CallStateMonitor.isBusy()) {
            Toast.makeText(context, com.chat.uikit.R.string.rtc_busy, Toast.LENGTH_SHORT).show()
            return
        }
        begin(peer, type, false)
        openScreen(context, false)
        RtcModel.getInstance().invite(peer, type, object : ResultCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {}
            override fun onError(code: Int, msg: String?) = fail(msg)
        })
    }

    fun handleSignal(param: Any?) {
        val signal = (param as? JSONObject) ?: (param as? String)?.let { JSON.parseObject(it) } ?: return
        val from = signal.getString("from_uid") ?: return
        when (signal.getString("type")) {
            "invite" -> {
                if (state != State.IDLE || CallStateMonitor.isBusy()) {
                    RtcModel.getInstance().reject(from, ignore())
                    return
                }
                begin(from, signal.getIntValue("call_type"), true)
                context?.let { openScreen(it, true) }
            }
            "accept" -> if (from == peerId && state == State.DIALING && !incoming) {
                state = State.IN_CALL
                CallStateMonitor.notifyListeners()
                listener?.onAccepted()
                joinRoom()
            }
            "reject", "cancel", "hangup", "busy" -> if (from == peerId && state != State.IDLE) {
                end()
                listener?.onError(context?.getString(com.chat.uikit.R.string.rtc_call_ended))
            }
        }
    }

    fun startRinging() {
        val ctx = context ?: return
        ringtone = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))
        ringtone?.play()
    }

    fun accept() {
        val peer = peerId ?: return
        if (state != State.DIALING || !incoming) return
        stopRinging()
        RtcModel.getInstance().accept(peer, object : ResultCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                state = State.IN_CALL
                CallStateMonitor.notifyListeners()
                joinRoom()
            }

            override fun onError(code: Int, msg: String?) = fail(msg)
        })
    }

    fun reject() {
        val peer = peerId ?: return
        RtcModel.getInstance().reject(peer, ignore())
        end()
    }

    fun hangup() {
        val peer = peerId ?: return
        when {
            state == State.IN_CALL -> RtcModel.getInstance().hangup(peer, ignore())
            state == State.DIALING && incoming -> RtcModel.getInstance().reject(peer, ignore())
            state == State.DIALING -> RtcModel.getInstance().cancel(peer, ignore())
            else -> {}
        }
        end()
    }

    fun initVideo(context: Context, remote: SurfaceViewRenderer, local: TextureViewRenderer) {
        room()?.attachRenderers(remote, local)
        if (state == State.DIALING && !incoming) room()?.prepareLocalPreview()
    }

    fun startLocalVideo() = room()?.prepareLocalPreview()
    fun restartLocalVideo() = room()?.restartLocalPreview()
    fun getLocalVideoTrack(): LocalVideoTrack? = room?.findLocalCameraTrack()
    fun setMicMuted(muted: Boolean) = room?.setMuted(muted)
    fun setCameraEnabled(enabled: Boolean) = room?.setCameraEnabled(enabled)
    fun switchCamera() = room?.switchCamera()

    /**
     * The LiveKit room, or null where WebRTC's native library (liblkjingle_peerconnection_so) cannot load (as on
     * the JVM of the tests): there the media stops, the failure is kept as getLastError() and the call goes on.
     */
    private fun room(): RtcRoomController? {
        room?.let { return it }
        try {
            System.loadLibrary("lkjingle_peerconnection_so")
        } catch (e: Throwable) {
            lastError = e
            return null
        }
        return RtcRoomController(context!!).also { it.listener = this; room = it }
    }

    private fun begin(peer: String, type: Int, incoming: Boolean) {
        state = State.DIALING
        peerId = peer
        callType = type
        this.incoming = incoming
        lastError = null
        CallStateMonitor.notifyListeners()
    }

    private fun openScreen(context: Context, incoming: Boolean) {
        val intent = Intent().setClassName(context, "com.chat.uikit.rtc.CallActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // CallActivity reads each extra under one hidden key (""): only the incoming flag is passed; the peer and
        // the call type come from getPeerId() and getCallType()
        if (incoming) intent.putExtra("", 1)
        context.startActivity(intent)
    }

    /** Asks for the room's token and joins it; the answer is {url, token}. */
    private fun joinRoom() {
        val peer = peerId ?: return
        RtcModel.getInstance().token(peer, object : ResultCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (state != State.IN_CALL || result == null) return
                listener?.onConnected()
                room()?.connect(result.getString("url"), result.getString("token"), callType == 1)
            }

            override fun onError(code: Int, msg: String?) = fail(msg)
        })
    }

    private fun fail(reason: String?) {
        end()
        listener?.onError(reason)
    }

    private fun end() {
        stopRinging()
        state = State.IDLE
        peerId = null
        room?.disconnect()
        room = null
        CallStateMonitor.notifyListeners()
    }

    private fun stopRinging() {
        ringtone?.stop()
        ringtone = null
    }

    private fun ignore() = object : ResultCallback<JSONObject> {
        override fun onSuccess(result: JSONObject?) {}
    }

    override fun onConnected() {}
    override fun onDisconnected() {}
    override fun onError(error: Throwable) {
        lastError = error
    }

    override fun onVideoTrackSubscribed(track: RemoteVideoTrack) {
        listener?.onRemoteTrackAttached(track)
    }

    override fun onVideoTrackUnsubscribed() {
        listener?.onRemoteTrackRemoved()
    }

    override fun onLocalTrackUnpublished() {
        listener?.onCallReset()
    }
}
