package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.rtc.CallActivity;
import com.chat.uikit.rtc.CallStateMonitor;
import com.chat.uikit.rtc.GroupCallActivity;
import com.chat.uikit.rtc.GroupCallManager;
import com.chat.uikit.rtc.RtcSignalManager;
import com.chat.uikit.view.voice.AudioRecordManager;
import com.chat.uikit.view.voice.RecordAudioView;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;

import io.livekit.android.room.track.VideoTrack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.CallHandler;

/**
 * Jobs 2 and 3 through the call managers the call screens drive (the screens open and stop in their onCreate on a
 * hidden name, see the README): the stand-in keeps the call sessions and queues each side's signals, which come to
 * the app over the start's IM connection and go through the EventBus routes RtcRouteRegistrar registered.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CallTest extends ServerTest {

    private Activity home;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void start() throws Exception {
        CallHandler.reset();
        RtcSignalManager.getInstance().hangup();
        GroupCallManager.getInstance().hangUp();
        home = new Launcher(new PrintStream(new ByteArrayOutputStream(), true)).play(List.of());
    }

    private final RtcSignalManager.CallStateListener screen = new RtcSignalManager.CallStateListener() {
        public void onRemoteTrackAttached(VideoTrack track) { heard.add("track"); }
        public void onRemoteTrackRemoved() { heard.add("untrack"); }
        public void onConnected() { heard.add("connected"); }
        public void onAccepted() { heard.add("accepted"); }
        public void onError(String reason) { heard.add("ended"); }
        public void onCallReset() { heard.add("reset"); }
    };

    @Test
    public void callFromRecordBubbleAcceptedBusyThenHungUpByPeer() throws Exception {
        // a call record in the chat with u2: tapping its bubble dials u2 and opens the call screen
        WKMsg record = new WKMsg();
        record.channelID = "u2";
        record.channelType = WKChannelType.PERSONAL;
        record.fromUID = Launcher.UID;
        record.type = 21;
        record.baseContentMsgModel = new WKCallRecordContent();
        WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(record, true);
        Activity chat = new Launcher(new PrintStream(new ByteArrayOutputStream(), true))
                .play(List.of("open com.chat.uikit.chat.ChatActivity =u2"));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.bubbleLayout).performClick();
        RtcSignalManager sig = RtcSignalManager.getInstance();
        assertEquals(RtcSignalManager.State.DIALING, sig.getState());
        assertEquals("u2", sig.getPeerId());
        Intent opened = shadowOf(chat.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), opened.getComponent().getClassName());
        // where the screen stops: it asks for the status bar's height under the hidden resource name ""
        assertThrows(Resources.NotFoundException.class, () -> Robolectric.buildActivity(CallActivity.class, opened).setup());
        sig.setListener(screen);
        Await.until(() -> "dialing".equals(CallHandler.state(Launcher.UID)));

        assertEquals(200, CallHandler.accept("u2", Launcher.UID).status);
        Await.until(() -> heard.contains("connected"));
        assertEquals(RtcSignalManager.State.IN_CALL, sig.getState());
        assertEquals(List.of("accepted", "connected"), heard);
        // where the media stops: WebRTC's native library does not load on the JVM
        assertTrue(sig.getLastError() instanceof UnsatisfiedLinkError);
        assertTrue(CallStateMonitor.isBusy());
        // busy: another user's call is refused by the server, a second dial by the app
        assertEquals(409, CallHandler.call("u3", Launcher.UID, 0).status);
        sig.startCall(home, "u3", 0);
        assertEquals("u2", sig.getPeerId());

        // the peer hangs up: the screen hears the end
        assertEquals(200, CallHandler.end("u2", Launcher.UID, "hangup").status);
        Await.until(() -> sig.getState() == RtcSignalManager.State.IDLE);
        assertEquals(List.of("accepted", "connected", "ended"), heard);
        assertFalse(CallStateMonitor.isBusy());
    }

    /** u5 calls the app's user, who answers, then hangs up. */
    @Test
    public void incomingCallAcceptedThenHungUp() throws Exception {
        RtcSignalManager sig = RtcSignalManager.getInstance();
        assertEquals(200, CallHandler.call("u5", Launcher.UID, 1).status);
        Await.until(() -> sig.getState() == RtcSignalManager.State.DIALING);
        assertEquals("u5", sig.getPeerId());
        sig.accept();
        Await.until(() -> sig.getState() == RtcSignalManager.State.IN_CALL);
        assertEquals("in_call", CallHandler.state("u5"));
        sig.hangup();
        Await.until(() -> "ended".equals(CallHandler.state("u5")));
        assertEquals("hangup", CallHandler.takeSignals("u5").get(1).getString("type"));
    }

    /** Voice recording sees the busy state: a call starting drops the recording, and none starts during a call. */
    @Test
    public void voiceRecordingGivesWayToACall() throws Exception {
        ChatActivity chat = (ChatActivity) new Launcher(new PrintStream(new ByteArrayOutputStream(), true))
                .play(List.of("open com.chat.uikit.chat.ChatActivity =u2", "tap voiceButton"));
        View panel = chat.findViewById(R.id.overlayFrame);
        RecordAudioView button = chat.findViewById(R.id.recordAudioView);

        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertTrue(AudioRecordManager.getInstance().isRecording());
        assertEquals(View.VISIBLE, panel.getVisibility());
        RtcSignalManager.getInstance().startCall(chat, "u2", 0);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, panel.getVisibility());
        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        button.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(AudioRecordManager.getInstance().isRecording());
        assertEquals(chat.getString(R.string.recordBusyInCall), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupCallStartInviteJoinLeave() throws Exception {
        GroupCallManager group = GroupCallManager.getInstance();
        group.startGroupCall(home, "g1", List.of("u2", "u3"), 0);
        Intent opened = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(GroupCallActivity.class.getName(), opened.getComponent().getClassName());
        // where the screen stops: it asks for the audio service under the hidden name "" and gets none
        assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(GroupCallActivity.class, opened).setup());
        Await.until(() -> group.getState() == GroupCallManager.State.IN_CALL);
        assertEquals(Set.of(Launcher.UID), CallHandler.joined("g1"));

        group.invite(List.of("u4"));
        Await.until(() -> CallHandler.invites("g1") == 1);

        CallHandler.groupToken("u2", "g1");
        Await.until(() -> group.getParticipants().equals(List.of("u2")));
        assertTrue(CallStateMonitor.isBusy());

        group.hangUp();
        assertEquals(GroupCallManager.State.IDLE, group.getState());
        Await.until(() -> CallHandler.joined("g1").equals(Set.of("u2")));
        assertEquals("group_leave", CallHandler.takeSignals("u2").get(0).getString("type"));
    }

    /** u2's group call invites the app's user, who joins it. */
    @Test
    public void groupCallInviteAccepted() throws Exception {
        GroupCallManager group = GroupCallManager.getInstance();
        CallHandler.groupCreate("u2", 0);
        CallHandler.groupToken("u2", "g2");
        CallHandler.groupInvite("u2", List.of(Launcher.UID));
        Await.until(() -> group.getState() == GroupCallManager.State.DIALING);
        assertEquals("g2", group.getGroupId());
        group.acceptCall();
        Await.until(() -> group.getState() == GroupCallManager.State.IN_CALL);
        assertEquals(Set.of("u2", Launcher.UID), CallHandler.joined("g2"));
    }
}
