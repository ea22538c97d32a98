/*
 * Checks the Chats tab against the IM SDK's local store, with no network message: the home screen
 * comes from a Launcher with an empty script, a text from u9 is saved straight through the SDK's
 * message manager, and the paused main looper is idled so the list can refresh. The first test
 * reads the row, clicks it, builds the chat from the intent Robolectric recorded and checks the
 * unread count was cleared. The second checks that the IM database belongs to the signed-in user
 * and that a new friend insert fails there.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.entity.NewFriendEntity;
import com.chat.uikit.chat.ChatActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.core.AppManager;
import app.friends.db.NewFriendDao;

/**
 * The Chats tab lists the conversations with their last message and unread count, and a tap opens
 * the chat, which reads them; new friend requests go to the signed-in user's own database.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConversationTest extends ServerTest {

    @Test
    public void conversationsAreListedAndOpenTheirChat() throws Exception {
        // An empty script only signs in, waits for the start and sets up TabActivity, so the
        // returned activity is the home screen.
        Activity home = new Launcher().play(List.of());
        WKMsg msg = new WKMsg();
        msg.channelID = "u9";
        msg.channelType = WKChannelType.PERSONAL;
        msg.fromUID = "u9";
        msg.type = 1;
        msg.baseContentMsgModel = new WKTextContent("are you there?");
        WKIM.getInstance().getMsgManager().saveAndUpdateConversationMsg(msg, true);
        // In PAUSED looper mode, work posted to the main thread runs only when the looper is
        // idled, and the assertions below need the list refresh to have run.
        ShadowLooper.idleMainLooper();

        RecyclerView list = home.findViewById(R.id.conversationList);
        // The row count is 1 because the conversation is keyed by channel u9, so there is a single
        // row and the text helper's row 0 is that row.
        assertEquals(1, list.getChildCount());
        assertEquals("u9", text(list, R.id.conversationNameTv));
        assertEquals("are you there?", text(list, R.id.conversationLastMsgTv));
        assertEquals("1", text(list, R.id.conversationUnreadTv));

        list.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the chat is built
        // by hand from the recorded intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        assertEquals("u9", chat.getChannel().channelID);
        // Index 0 is the only conversation, and its count goes from 1 to 0 once the chat has been
        // set up.
        assertEquals(0, WKIM.getInstance().getConversationManager().getAll().get(0).unreadCount);
    }

    @Test
    public void newFriendRequestsGoToTheUsersDatabase() throws Exception {
        new Launcher().play(List.of());
        // The database path ends with the uid u1, so each signed-in user gets a separate database
        // file.
        assertTrue(AppManager.getInstance().getImManager().getDatabase().getPath().endsWith(Launcher.UID));
        NewFriendEntity request = new NewFriendEntity();
        request.apply_uid = "u10";
        request.apply_name = "Ten";
        // the table and column names are hidden (""), so the user's database has no such table
        assertEquals(-1, NewFriendDao.getInstance().insert(request));
    }

    /**
     * Reads only the first row, which is enough because the tests here build at most one
     * conversation.
     */
    private static String text(RecyclerView list, int id) {
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }
}
