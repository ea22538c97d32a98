package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.live.LiveListActivity;
import com.chat.uikit.live.LiveRoomActivity;
import com.chat.uikit.wallet.WalletActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.LiveHandler;
import stub.WalletHandler;

/**
 * Live, through its screens: the list, a room entered, chat, a like, the heartbeat billing watched minutes
 * against the wallet and its low-balance notice opening the wallet, leaving. Every key the app reads is "": the
 * list's rooms come under its error key (the list shows them as a failure), and a room parses empty.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveTest extends ServerTest {

    private static final AtomicLong now = new AtomicLong(1_000_000L);

    /** The stand-in's live billing reads the test's clock (run after ServerTest has started the server). */
    @BeforeClass
    public static void useTestClock() {
        LiveHandler.clock = now::get;
    }

    @Test
    public void listEnterChatLikeBillLeave() throws Exception {
        WalletHandler.reset();
        LiveHandler.reset();
        long roomId = LiveHandler.createRoom("host1", "evening show", 30, "http://127.0.0.1/none.m3u8");
        WalletHandler.channelRecharge(Launcher.UID, 100, "test", true, true);

        Activity list = new Launcher().play(List.of("open com.chat.uikit.live.LiveListActivity"));
        assertTrue(list instanceof LiveListActivity);
        Await.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("evening show"));
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the room is opened with its id, as LiveRoomActivity.start does; joining makes the user a viewer
        LiveRoomActivity.start(list, roomId);
        Intent opened = shadowOf(list).getNextStartedActivity();
        ActivityController<LiveRoomActivity> controller = Robolectric.buildActivity(LiveRoomActivity.class, opened).setup();
        LiveRoomActivity room = controller.get();
        Await.until(() -> LiveHandler.viewers(roomId) == 1);

        room.<android.widget.EditText>findViewById(R.id.inputEt).setText("hello");
        room.findViewById(R.id.sendBtn).performClick();
        Await.until(() -> LiveHandler.chat(roomId).size() == 1);
        assertEquals("hello", LiveHandler.chat(roomId).get(0).getString("content"));
        // the joined line, then the message once (its text is read under "", where the stand-in puts its id)
        RecyclerView messages = room.findViewById(R.id.messageRecyclerView);
        Await.until(() -> messages.getAdapter().getItemCount() == 2);

        room.findViewById(R.id.likeBtn).performClick();
        Await.until(() -> LiveHandler.likes(roomId) == 1);

        // 150 s watched: three minutes at 30 cents leave 10, which cannot pay the next: the notice opens the wallet
        now.addAndGet(150_000);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(10, WalletHandler.balance(Launcher.UID));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(WalletActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());

        room.findViewById(R.id.backIv).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
        Await.until(() -> LiveHandler.viewers(roomId) == 0);

        // left before the room's answer came back: the late answer joins nothing
        Robolectric.buildActivity(LiveRoomActivity.class, opened).create().destroy();
        long settled = System.currentTimeMillis() + 1000;
        Await.until(() -> System.currentTimeMillis() > settled);
        assertEquals(0, LiveHandler.viewers(roomId));
    }
}
