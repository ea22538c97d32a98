package com.chat.uikit;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.chat.search.member.SearchWithMemberActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stub.SearchHandler;

/**
 * A group member's messages, opened from the chat's more panel: the search asks for the text and file
 * messages of one group from one member. Its two extras (group, member) share one hidden key, so the group's id
 * is also the member asked for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MemberSearchTest extends ServerTest {

    @Test
    public void theMembersMessagesOfTheGroupAreListed() throws Exception {
        SearchHandler.putMessage("g7", 2, "g7", 3, "posted under the group's id");
        SearchHandler.putMessage("g7", 2, "u2", 4, "from another member");
        SearchHandler.putMessage("g8", 2, "g7", 5, "in another group");
        SearchWithMemberActivity screen = (SearchWithMemberActivity) new Launcher().play(List.of(
                "open com.chat.uikit.chat.ChatActivity =g7", "tap moreButton", "wait 1000", "tap toolbarRecyclerView/0/0/1"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Await.until(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        assertEquals("posted under the group's id", ((TextView) list.getChildAt(0).findViewById(R.id.Y1)).getText().toString());
    }
}
