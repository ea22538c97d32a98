/*
 * Uses the IM SDK directly, with no screen: it initialises WKIM as u1, points it at the test
 * server and records connection states, status refreshes and new messages through listeners all
 * registered under one key before connecting. After sync it sends one text to u14, waits for the
 * acknowledgement and the echoed reply, checks the stored pair, their sequence numbers and the
 * conversation list, and disconnects last.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKConnectStatus;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.entity.WKUIConversationMsg;
import com.xinbida.wukongim.message.WKConnection;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** Messages, sending, sync: a text goes out through the IM SDK and the server's second user answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MessagingTest extends ServerTest {

    @Test
    public void sentTextIsAcknowledgedAndTheOtherUsersReplyArrives() throws Exception {
        WKIM im = WKIM.getInstance();
        im.init(RuntimeEnvironment.getApplication(), "u1", "token-u1");
        im.setServerAddress(Launcher.server.baseUrl());
        List<Integer> states = new ArrayList<>();
        List<Integer> sentStatuses = new ArrayList<>();
        List<WKMsg> arrived = new ArrayList<>();
        // The listeners go on before connection() so the first CONNECTING state is caught as well.
        im.getConnectionManager().addOnConnectionStatusListener("test", (status, reason) -> states.add(status));
        im.getMsgManager().addOnRefreshMsgListener("test", msg -> sentStatuses.add(msg.status));
        im.getMsgManager().addOnNewMsgListener("test", arrived::addAll);

        im.getConnectionManager().connection();
        Await.until(() -> states.contains(WKConnectStatus.SYNC_COMPLETED));
        // The whole list is compared, so any extra state, such as a second connect, fails the
        // test.
        assertEquals(List.of(WKConnectStatus.CONNECTING, WKConnectStatus.SUCCESS, WKConnectStatus.SYNC_COMPLETED), states);

        // a user of this test's own: a chat with u2 another test left open would mark the reply read
        im.getMsgManager().sendWithOptions(new WKTextContent("hello"), new WKChannel("u14", WKChannelType.PERSONAL), new WKSendOptions());
        // Two refreshes are the sent message going from status 0 to 1; the reply must also have
        // arrived before the store is read.
        Await.until(() -> sentStatuses.size() == 2 && !arrived.isEmpty());
        assertEquals(List.of(0, 1), sentStatuses);

        List<WKMsg> channel = im.getMsgManager().searchMsgWithChannelAndContentTypes("u14", WKChannelType.PERSONAL, 0, 20, null);
        assertEquals(2, channel.size());
        WKMsg sent = channel.get(0);
        WKMsg reply = channel.get(1);
        assertEquals("u1", sent.fromUID);
        assertEquals(1, sent.status);
        // The channel's messages are numbered from 1, so the sent text is 1 and the reply 2.
        assertEquals(1, sent.messageSeq);
        assertEquals("u14", reply.fromUID);
        assertEquals(2, reply.messageSeq);
        assertEquals("hello", ((WKTextContent) reply.baseContentMsgModel).content);
        assertEquals(reply.clientMsgNO, arrived.get(0).clientMsgNO);

        List<WKUIConversationMsg> conversations = im.getConversationManager().getAll();
        assertEquals(1, conversations.size());
        assertEquals("u14", conversations.get(0).channelID);
        // The reply is the one unread message, and it is also the conversation's latest message.
        assertEquals(1, conversations.get(0).unreadCount);
        assertEquals(reply.clientMsgNO, conversations.get(0).getWkMsg().clientMsgNO);

        im.getConnectionManager().disconnect(true);
        assertTrue(WKConnection.getInstance().connectionIsNull());
        // After disconnect(true) the last state recorded by the listener must be FAIL.
        assertEquals(WKConnectStatus.FAIL, (int) states.get(states.size() - 1));
    }
}
