package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.chat.base.endpoint.entity.PinRequest;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.PinnedMessageHelper;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.event.EventBus;
import app.net.ResultCallback;
import flagship.FlagshipModel;
import stub.FlagshipHandler;

/**
 * Job 4: the hooks registered at the start give the chat its pinned-message banner and pin what a chat asks
 * for; read messages go to flagship/read and their read and like counts come back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SyncTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    @Test
    public void bannerAndPinsThenReadAndLikeCounts() throws Exception {
        ChatActivity chat = (ChatActivity) new Launcher().play(List.of("open com.chat.uikit.chat.ChatActivity =u2"));
        assertTrue(((android.view.ViewGroup) chat.findViewById(R.id.topContainer)).getChildAt(0) instanceof PinnedMessageHelper.PinnedMessageView);

        EventBus.getInstance().dispatchAll("", new PinRequest("m1", 1, "u2", WKChannelType.PERSONAL, false));
        ShadowLooper.idleMainLooper();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> FlagshipHandler.pins.containsKey("1/u2/m1"));

        List<Object> answers = new ArrayList<>();
        FlagshipModel.getInstance().markRead("u2", WKChannelType.PERSONAL, List.of("m1", "m2"), new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                answers.add(result.status);
            }
        });
        await(() -> answers.size() == 1);
        FlagshipModel.getInstance().loadReadCounts(List.of("m1", "m3"), new ResultCallback<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> counts) {
                answers.add(counts.get(0).message_id + "=" + counts.get(0).count + "," + counts.get(1).message_id + "=" + counts.get(1).count);
            }
        });
        await(() -> answers.size() == 2);
        FlagshipModel.getInstance().loadLikeCounts(List.of("m1"), new ResultCallback<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> counts) {
                answers.add(counts.get(0).count);
            }
        });
        await(() -> answers.size() == 3);
        assertEquals(List.of(200, "m1=1,m3=0", 0), answers);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
