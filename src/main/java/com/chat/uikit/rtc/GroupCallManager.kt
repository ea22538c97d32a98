package com.chat.uikit.rtc

import android.content.Context
import android.content.Intent
import app.net.ResultCallback
import com.chat.uikit.AppContext
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.chat.base.config.AppConfig
import com.chat.uikit.rtc.service.RtcModel
import io.livekit.android.room.track.RemoteVideoTrack
import io.livekit.android.room.track.VideoTrack

/**
 * A group call: its state, RtcModel's group calls (create, invite, token, reject, cancel), the group signals that
 * come over IM and RtcRouteRegistrar hands to handleGroupCall as JSON {type: group_invite | group_join |
 * group_leave | group_end, group_id, from_uid, call_type}, the participants, and the LiveKit room (through
 * GroupRtcRoomController, whose participants and tracks join those of the signals) once the token is in hand.
 * handleGroupCall answers whether it took the signal.
 */
class GroupCallManager private constructor() : GroupRtcRoomController.RoomListener {

    enum class State { IDLE, DIALING, IN_CALL }

    interface CallEventListener {
        fun onConnected()
        fun onParticipantJoined(uid: String)
        fun onParticipantLeft(uid: String)
        fun onTrackSubscribed(uid: String, track: VideoTrack)
        fun onTrackUnsubscribed(uid: String)
        fun onCallFailed(reason: String?)
        fun onUserNotice(uid: String)
    }

    companion object {
        private val instance = GroupCallManager()

        @JvmStatic
        fun getInstance(): GroupCallManager = instance
    }

    // AppContext is filled on AppManager's start-up thread, which may not have run yet when the routes are registered
    private var context: Context? = null
        get() = field ?: AppContext.getInstance().context
    private var state = State.IDLE
    private var groupId: String? = null
    private var callType = 0
    private var creator = false
    private val members = mutableListOf<String>()
    private val participants = linkedSetOf<String>()
    private var listener: CallEventListener? = null
    private var room: GroupRtcRoomController? = null
    private var videoTrack: VideoTrack? = null
    private var lastError: Throwable? = null

    fun init(context: Context?) {
        this.context = context?.applicationContext
    }

    fun getState(): State = state
    fun getCallType(): Int = callType
    fun getGroupId(): String? = groupId
    fun getParticipants(): List<String> = participants.toList()
    fun getVideoTrack(): VideoTrack? = videoTrack
    fun getLastError(): Throwable? = lastError ?: room?.lastError

    fun setListener(listener: CallEventListener?) {
        this.listener = listener
    }

    /** Starts a call in the group with the members asked, then joins its room. */
    fun startGroupCall(context: Context, groupId: String, memberUids: List<String>, type: Int) {
        if (CallStateMonitor.isBusy()) return
        begin(groupId, type, true)
        members.addAll(memberUids)
        RtcModel.getInstance().groupCreate(groupId, memberUids, type, object : ResultCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) = joinRoom()
            override fun onError(code: Int, msg: String?) = fail(msg)
        })
        openScreen(context, false)
    }

    /** Invites more members into the running call. */
    fun invite(memberUids: List<String>) {
        val id = groupId ?: return
        members.addAll(memberUids.filter { it !in members })
        RtcModel.getInstance().groupInvite(id, memberUids, callType, ignore())
    }

    fun handleGroupCall(param: Any?): Any? {
        val signal = (param as? JSONObject) ?: (param as? String)?.let { runCatching { JSON.parseObject(it) }.getOrNull() } ?: return false
        val id = signal.getString("group_id") ?: return false
        val from = signal.getString("from_uid") ?: return false
        when (signal.getString("type")) {
            "group_invite" -> {
                if (state != State.IDLE || CallStateMonitor.isBusy()) {
                    RtcModel.getInstance().groupReject(id, AppConfig.getInstance().uid, ignore())
                    return true
                }
                begin(id, signal.getIntValue("call_type"), false)
                context?.let { openScreen(it, true) }
            }
            "group_join" -> if (id == groupId && from != AppConfig.getInstance().uid && participants.add(from)) {
                listener?.onParticipantJoined(from)
            }
            "group_leave" -> if (id == groupId && participants.remove(from)) {
                listener?.onParticipantLeft(from)
            }
            "group_end" -> if (id == groupId) {
                end()
                listener?.onCallFailed(null)
            }
            else -> return false
        }
        return true
    }

    fun acceptCall() {
        if (state != State.DIALING || creator) return
        joinRoom()
    }

    fun rejectCall() {
        val id = groupId ?: return
        RtcModel.getInstance().groupReject(id, AppConfig.getInstance().uid, ignore())
        end()
    }

    /** Leaves the call; a creator still alone in it cancels it for everyone asked. */
    fun hangUp() {
        val id = groupId ?: return
        if (creator && participants.isEmpty()) RtcModel.getInstance().groupCancel(id, members.toList(), ignore())
        else RtcModel.getInstance().groupReject(id, AppConfig.getInstance().uid, ignore())
        end()
    }

    fun subscribeVideo() {
        room?.findCameraTrack() ?: room?.prepareLocalPreview()
    }

    /** The screen's watchdog saw no frame: drops the track held and rebuilds the local video. */
    fun resubscribeVideo() {
        videoTrack = null
        room?.resetLocalPreview()
    }

    fun setMuted(muted: Boolean) = room?.setMuted(muted)
    fun setCameraEnabled(enabled: Boolean) = room?.setCameraEnabled(enabled)
    fun switchCamera() = room?.switchCamera()

    private fun begin(id: String, type: Int, creator: Boolean) {
        state = State.DIALING
        groupId = id
        callType = type
        this.creator = creator
        members.clear()
        participants.clear()
        lastError = null
        CallStateMonitor.notifyListeners()
    }

    private fun openScreen(context: Context, incoming: Boolean) {
        // GroupCallActivity reads its extras under "": only the incoming flag is passed
        val intent = Intent().setClassName(context, "com.chat.uikit.rtc.GroupCallActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (incoming) intent.putExtra("", 1)
        context.startActivity(intent)
    }

    /** Asks for the group room's token ({url, token}) and joins the room. */
    private fun joinRoom() {
        val id = groupId ?: return
        RtcModel.getInstance().groupToken(id, object : ResultCallback<JSONObject> {
            override fun onSuccess(result: JSONObject?) {
                if (state == State.IDLE || result == null) return
                state = State.IN_CALL
                CallStateMonitor.notifyListeners()
                listener?.onConnected()
                room()?.connect(result.getString("url"), result.getString("token"), callType == 1)
            }

            override fun onError(code: Int, msg: String?) = fail(msg)
        })
    }

    /**
     * The LiveKit room, or null where WebRTC's native library (liblkjingle_peerconnection_so) cannot load (as on
     * the JVM of the tests): there the media stops, the failure is kept as getLastError() and the call goes on.
     */
    private fun room(): GroupRtcRoomController? {
        room?.let { return it }
        try {
            System.loadLibrary("lkjingle_peerconnection_so")
        } catch (e: Throwable) {
            lastError = e
            return null
        }
        return GroupRtcRoomController(context!!).also { it.listener = this; room = it }
    }

    private fun fail(reason: String?) {
        end()
        listener?.onCallFailed(reason)
    }

    private fun end() {
        state = State.IDLE
        groupId = null
        participants.clear()
        videoTrack = null
        room?.disconnect()
        room = null
        CallStateMonitor.notifyListeners()
    }

    private fun ignore() = object : ResultCallback<JSONObject> {
        override fun onSuccess(result: JSONObject?) {}
    }

    override fun onConnected() {}
    override fun onDisconnected() {}
    override fun onError(error: Throwable) {
        lastError = error
    }

    override fun onParticipantJoined(identity: String) {
        if (identity != AppConfig.getInstance().uid && participants.add(identity)) listener?.onParticipantJoined(identity)
    }

    override fun onParticipantLeft(identity: String) {
        if (participants.remove(identity)) listener?.onParticipantLeft(identity)
    }

    override fun onVideoTrackSubscribed(identity: String, track: RemoteVideoTrack) {
        videoTrack = track
        listener?.onTrackSubscribed(identity, track)
    }

    override fun onTrackRemoved(identity: String) {
        videoTrack = null
        listener?.onTrackUnsubscribed(identity)
    }
}
