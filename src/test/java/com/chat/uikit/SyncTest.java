package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.endpoint.entity.PinRequest;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.PinnedMessageHelper;
import com.chat.uikit.flagship.ReadDetailActivity;
import com.chat.uikit.flagship.entity.FlagshipCount;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.WKIMApplication;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKChannelType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * The hooks registered at the start send the messages read in a chat to flagship/read (their read and
 * like counts come back), open a message's read receipts, give the chat its pinned-message banner and pin
 * what a chat asks for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SyncTest extends ServerTest {

    @Test
    public void readsGoUpAndCountsComeBackThroughTheStartsHooks() throws Exception {
        FlagshipHandler.reads.clear(); // the stand-in's reads outlive its restart, its message ids start again
        ChatActivity chat = (ChatActivity) new Launcher().play(List.of("open com.chat.uikit.chat.ChatActivity =u13",
                "type messageInput read me", "tap sendButton"));
        // the second user's reply was shown: the read-sync hook sent it to flagship/read
        Await.until(() -> WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes("u13", WKChannelType.PERSONAL, 0, 10, null).size() == 2);
        List<WKMsg> msgs = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes("u13", WKChannelType.PERSONAL, 0, 10, null);
        String replyId = msgs.get(1).messageID;
        Await.until(() -> FlagshipHandler.reads.containsKey(replyId));
        assertTrue(FlagshipHandler.reads.get(replyId).containsKey(Launcher.TOKEN));
        // of two messages coming in, the user's own (sent from another device) is not marked read, the peer's is
        String me = WKIMApplication.getInstance().getUid();
        WKIM.getInstance().getMsgManager().received(new JSONArray()
                .put(new JSONObject().put("client_msg_no", "own").put("message_id", "901").put("from_uid", me).put("channel_id", "u13").put("channel_type", 1).put("type", 1).put("payload", "{\"content\":\"sent from my phone\"}"))
                .put(new JSONObject().put("client_msg_no", "peer").put("message_id", "902").put("from_uid", "u13").put("channel_id", me).put("channel_type", 1).put("type", 1).put("payload", "{\"content\":\"ok\"}")));
        Await.until(() -> FlagshipHandler.reads.containsKey("902"));
        assertFalse(FlagshipHandler.reads.containsKey("901"));

        // the read and like counts of read messages come back
        List<Object> answers = new ArrayList<>();
        FlagshipModel.getInstance().loadReadCounts(List.of(replyId, "m3"), new ResultCallback<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> counts) {
                answers.add(counts.get(0).count + "," + counts.get(1).count);
            }
        });
        FlagshipModel.getInstance().loadLikeCounts(List.of(replyId), new ResultCallback<List<FlagshipCount>>() {
            @Override
            public void onSuccess(List<FlagshipCount> counts) {
                answers.add(counts.get(0).count);
            }
        });
        Await.until(() -> answers.size() == 2);
        assertTrue(answers.toString(), answers.contains("1,0") && answers.contains(0));

        // a long press on the sent message opens its read receipts, through the hooks; on the reply, nothing
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        list.getChildAt(1).findViewById(R.id.bubbleLayout).performLongClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.bubbleLayout).performLongClick();
        assertEquals(ReadDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());

        // the pinned-message banner, and a pin a chat asks for
        assertTrue(((ViewGroup) chat.findViewById(R.id.topContainer)).getChildAt(0) instanceof PinnedMessageHelper.PinnedMessageView);
        EventBus.getInstance().dispatchAll("", new PinRequest(replyId, 2, "u13", WKChannelType.PERSONAL, false));
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> FlagshipHandler.pins.containsKey("1/u13/" + replyId));
    }
}
