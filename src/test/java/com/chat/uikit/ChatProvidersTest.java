package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.chat.msgmodel.WKCallRecordContent;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.chat.uikit.chat.msgmodel.WKScreenshotContent;
import com.chat.uikit.chat.msgmodel.WKTransferConfirmTipContent;
import com.chat.uikit.wallet.RedPacketDetailActivity;
import com.chat.uikit.wallet.TransferDetailActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKVideoContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import stub.WalletHandler;

/**
 * Each stored message type is drawn in the chat by the provider registered for it at the start (a
 * type without one, by its display text).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h1600dp")
public class ChatProvidersTest extends ServerTest {

    @Test
    public void eachTypeIsDrawnByItsProvider() throws Exception {
        // Playing no steps runs the app's start before any message is stored, and the same
        // launcher opens the chat later.
        Launcher launcher = new Launcher();
        launcher.play(List.of());
        WKVideoContent video = new WKVideoContent();
        video.url = "files/clip.mp4";
        video.second = 12;
        WKFileContent file = new WKFileContent();
        file.name = "report.pdf";
        file.size = 2048;
        WKMessageContent placeholder = new WKMessageContent();
        // A bare content of type -12 is the placeholder, and its row at index 2 is expected to
        // have zero height.
        placeholder.type = -12;
        WKTransferConfirmTipContent confirmed = new WKTransferConfirmTipContent("o1", "12.00", Launcher.UID, "Me", "u3", "Bob");
        // This list fixes rows 0 to 5, and the claim tip inserted after the loop becomes row 6.
        for (WKMessageContent content : List.of(video, file, placeholder, new WKScreenshotContent(), new WKCallRecordContent(), confirmed)) {
            WKMsg msg = new WKMsg();
            msg.channelID = "u3";
            msg.channelType = WKChannelType.PERSONAL;
            msg.fromUID = "u3";
            // The message type is copied from the content, so the row is drawn by the provider
            // registered for that type.
            msg.type = content.type;
            msg.baseContentMsgModel = content;
            WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(msg, true);
        }
        WKRedPacketClaimTipContent.insertTip("p1", "u3", WKChannelType.PERSONAL, "u3", "Bob", Launcher.UID, "Me");

        ChatActivity chat = (ChatActivity) launcher.play(List.of("open com.chat.uikit.chat.ChatActivity =u3"));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        // Six looped messages plus the claim tip make 7 rows; the tall w400dp-h1600dp screen keeps
        // all of them laid out as children, since RecyclerView only holds views it has laid out.
        assertEquals(7, rows.size());
        // video: thumbnail and play icon, not yet downloaded
        assertNotNull(rows.get(0).findViewById(R.id.ivThumbnail));
        assertEquals(chat.getString(R.string.not_downloaded), text(rows.get(0), R.id.tvStatus));
        // file: its name, not yet downloaded
        assertEquals("report.pdf", text(rows.get(1), R.id.file_name));
        // Formatting the resource with "" and comparing by prefix keeps the check independent of
        // the value the row fills in.
        assertTrue(text(rows.get(1), R.id.file_status).startsWith(chat.getString(R.string.file_status_not_downloaded, "")));
        // placeholder: an empty row
        assertEquals(0, rows.get(2).getHeight());
        // screenshot notice and claim tip: their display text; call record: its bubble
        assertEquals(chat.getString(R.string.screenshot_tip), text(rows.get(3), R.id.chatTextTv));
        assertEquals(new WKCallRecordContent().getDisplayContent(), text(rows.get(4), R.id.callText));
        // transfer-confirm tip: its own tip row
        WKMsg stored = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes("u3", WKChannelType.PERSONAL, 0, 10, new int[]{2004}).get(0);
        assertEquals(stored.baseContentMsgModel.getDisplayContent(), text(rows.get(5), R.id.contentTv));
        assertTrue(text(rows.get(6), R.id.chatTextTv).startsWith(chat.getString(R.string.redPacketClaimedByOther, "")));
    }

    /**
     * Red packet (2002) and transfer (2001) cards: their status is the server's (a claimed packet, a transfer
     * waiting for its receiver), and a tap opens the wallet's detail screen. The cards' JSON keys are "", so
     * a card carries one value, its packet or order id, which every field reads.
     */
    @Test
    public void walletCardsShowTheirLiveStatus() throws Exception {
        WalletHandler.reset();
        WalletHandler.setPassword(WalletHandler.user("u3"), "333333");
        WalletHandler.channelRecharge("u3", 1000, "bank", true, false);
        WalletHandler.setPassword(WalletHandler.user(Launcher.UID), "111111");
        WalletHandler.channelRecharge(Launcher.UID, 1000, "bank", true, false);
        // u3 sends a single red packet of 300 to the app's user, who claims it at once, so the
        // card's status should read claimed.
        String packetId = ((JSONObject) WalletHandler.sendRedPacket(WalletHandler.user("u3"), Launcher.UID,
                "single", 300, 1, "hi", "333333").body).getString("packet_id");
        WalletHandler.claimRedPacket(WalletHandler.user(Launcher.UID), packetId);
        // A transfer of 200 to u3 is never accepted by u3, which is why its card is expected to
        // show "pending".
        String orderNo = ((JSONObject) WalletHandler.transfer(WalletHandler.user(Launcher.UID), "u3", 200,
                "rent", "111111").body).getString("order_no");
        Launcher launcher = new Launcher();
        launcher.play(List.of());
        // The cards are stored after the start, so the packet is row 0 and the transfer is row 1.
        card("u3", 2002, packetId);
        card(Launcher.UID, 2001, orderNo);

        ChatActivity chat = (ChatActivity) launcher.play(List.of("open com.chat.uikit.chat.ChatActivity =u3"));
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        View packet = list.getChildAt(0);
        View transfer = list.getChildAt(1);
        // Both statuses arrive from the server after the rows are drawn, so the test polls until
        // both match.
        Await.until(() -> text(packet, R.id.statusText).equals(chat.getString(R.string.redPacketClaimed))
                && text(transfer, R.id.statusTv).equals("pending"));
        assertEquals(packetId, text(packet, R.id.greetingText));

        // The transfer's detail screen is started directly on the tap, so it can be read at once.
        transfer.findViewById(R.id.bubbleLayout).performClick();
        assertEquals(TransferDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        packet.findViewById(R.id.bubbleLayout).performClick();
        // The packet's screen starts later, so peek is used to wait because it leaves the intent
        // queued for the next assert.
        Await.until(() -> shadowOf(chat).peekNextStartedActivity() != null);
        assertEquals(RedPacketDetailActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    /** A card from uid in the chat with u3, as the IM server hands it over. */
    private static void card(String uid, int type, String id) {
        WKMsg msg = new WKMsg();
        msg.channelID = "u3";
        msg.channelType = WKChannelType.PERSONAL;
        msg.fromUID = uid;
        msg.type = type;
        // The type is also written into the JSON content, next to the card's single value.
        msg.content = new JSONObject().fluentPut("", id).fluentPut("type", type).toJSONString();
        WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(msg, true);
    }

    /**
     * The helper casts without checking, so an id that is missing or not a TextView fails with an
     * exception rather than an assert.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
