package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import app.live.LiveRepository;
import app.live.model.LiveMessage;
import app.live.model.LiveRoomInfo;
import stub.LiveHandler;
import stub.WalletHandler;

/**
 * Job 1 through LiveRepository, the calls the live screens make (the screens wait in pending/ for WalletActivity):
 * the list, a room, joining, chat since the last id, a like, the heartbeat billing watched minutes against the
 * wallet and bringing the low-balance notice, leaving. Every key the app reads is "", so a room parses empty.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTest {

    private final LiveRepository repo = LiveRepository.getInstance();
    private static final AtomicLong now = new AtomicLong(1_000_000L);

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
        LiveHandler.clock = now::get;
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    @Before
    public void signIn() {
        WalletHandler.reset();
        LiveHandler.reset();
        Launcher.signIn();
    }

    @Test
    public void job1_listEnterChatLikeBillLeave() throws Exception {
        long roomId = LiveHandler.createRoom("host1", "evening show", 30, "http://127.0.0.1/none.m3u8");
        WalletHandler.channelRecharge(Launcher.UID, 100, "test", true, true);

        // the list: the rooms come under "", which is also the error key, so the list reports them as a failure
        Await.Outcome<List<LiveRoomInfo>> list = Await.call(o -> repo.listRooms(o));
        assertNotNull(list.failure);
        assertTrue(list.failure, list.failure.contains("evening show"));

        Await.Outcome<LiveRoomInfo> joined = Await.call(o -> repo.joinRoom(roomId, o));
        assertNotNull(joined.result);
        assertEquals(1, LiveHandler.viewers(roomId));

        Await.call(o -> repo.sendMessage(roomId, "hello", o));
        Await.call(o -> repo.sendMessage(roomId, "again", o));
        Await.Outcome<List<LiveMessage>> all = Await.call(o -> repo.getMessages(roomId, 0, o));
        assertEquals(2, all.result.size());
        long first = all.result.get(0).id;
        Await.Outcome<List<LiveMessage>> newer = Await.call(o -> repo.getMessages(roomId, first, o));
        assertEquals(1, newer.result.size());
        assertEquals("again", LiveHandler.chat(roomId).get(1).getString("content"));

        Await.Outcome<Integer> like = Await.call(o -> repo.likeRoom(roomId, o));
        assertEquals(Integer.valueOf(1), like.result);

        // 90 s watched: two started minutes at 30 cents each leave 40 cents, enough for one more: no notice yet
        now.addAndGet(90_000);
        Await.Outcome<JSONObject> beat = Await.call(o -> repo.heartbeat(roomId, o));
        assertEquals(40, WalletHandler.balance(Launcher.UID));
        assertEquals(null, LiveRepository.parseRoomMember(beat.result.getJSONObject("")));
        // 60 s more: the third minute is paid, 10 cents cannot pay the next: the notice carries the balance
        now.addAndGet(60_000);
        beat = Await.call(o -> repo.heartbeat(roomId, o));
        assertEquals(10, WalletHandler.balance(Launcher.UID));
        LiveRoomInfo.LiveNotice notice = LiveRepository.parseRoomMember(beat.result.getJSONObject(""));
        assertEquals(10, notice.id);

        repo.leaveRoom(roomId);
        for (int i = 0; i < 200 && LiveHandler.viewers(roomId) > 0; i++) Thread.sleep(10);
        assertEquals(0, LiveHandler.viewers(roomId));
    }
}
