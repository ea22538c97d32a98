/*
 * Seeds SearchHandler with a group and messages, then types keywords into GlobalActivity and reads
 * its SearchResultAdapter. For "Bob" the rows come in sections (friends, groups, a search-user
 * row, messages), each followed by a -1 row except the last. The search-user row opens
 * SearchUserActivity, which finds Bob. The same list then checks paging of message results under a
 * new keyword, and a keyword cleared while its answer is still pending.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;
import com.chat.uikit.search.SearchUserActivity;
import com.chat.uikit.search.remote.GlobalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import refresh.RefreshLayout;

import result.SearchResultAdapter;
import result.SearchResultItem;
import stub.SearchHandler;

import static org.robolectric.Shadows.shadowOf;

/** The global search shows friends, groups and messages; its "search user" row finds a user by keyword. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SearchTest extends WorkplaceTestBase {

    @Test
    public void globalSearchThenSearchUser() throws Exception {
        SearchHandler.putGroup("g1", "Bob's team");
        SearchHandler.putMessage("u2", 1, "u2", 7, "ask Bob about lunch");
        // This message does not contain "Bob", so it must not be listed.
        SearchHandler.putMessage("u3", 1, "u3", 8, "nothing here");
        Activity home = open("print");
        Activity g = Robolectric.buildActivity(GlobalActivity.class).setup().get();
        ((EditText) g.findViewById(R.id.searchEt)).setText("Bob");
        RecyclerView list = g.findViewById(R.id.recyclerView);
        SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
        // The adapter fills after the text change, once the server answers.
        await(() -> adapter.getItemCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (SearchResultItem item : adapter.getData()) {
            // Type 1 rows print the channel name, type 2 the message text, and all others
            // item.text, so -1 rows print empty.
            rows.append(item.type).append(':').append(item.type == 1 ? item.channel.channel_name
                    : item.type == 2 ? item.message.text : item.text).append('|');
        }
        // Friends holds only Bob (u2) from the base class's users, groups holds "Bob's team", and
        // messages holds only u2's message.
        assertEquals("0:" + g.getString(R.string.friends) + "|1:Bob|-1:|0:" + g.getString(R.string.groups)
                + "|1:Bob's team|-1:|3:Bob|-1:|0:" + g.getString(R.string.messages) + "|2:ask Bob about lunch|", rows.toString());

        // Counted from the string above: headers at 0 and 3, items at 1 and 4, -1 rows at 2 and 5,
        // so the type 3 row is 6.
        int searchUserRow = 6;
        list.measure(0, 0);
        // The tall layout lets the holder at position 6 exist.
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(searchUserRow).itemView.performClick();
        Intent next = shadowOf(g).getNextStartedActivity();
        assertEquals(SearchUserActivity.class.getName(), next.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SearchUserActivity.class, next).setup().get();
        await(() -> "Bob".equals(text(s, R.id.resultTv)));

        // Past the last page of one keyword's messages load-more stops; a new keyword's next page still loads.
        RefreshLayout refresh = g.findViewById(R.id.refreshLayout);
        refresh.autoLoadMore();
        // The field is read by reflection so the first load-more has finished before the keyword
        // changes.
        await(() -> !ReflectionHelpers.<Boolean>getField(refresh, "loadingMore"));
        // With "ask Bob about lunch" that makes 22 matches: the first page shows 20, and one
        // load-more brings the other 2.
        for (int i = 0; i < 21; i++) SearchHandler.putMessage("u3", 1, "u3", 100 + i, "lunch " + i);
        ((EditText) g.findViewById(R.id.searchEt)).setText("lunch");
        await(() -> adapter.getData().stream().filter(item -> item.type == 2).count() == 20);
        refresh.autoLoadMore();
        await(() -> adapter.getData().stream().filter(item -> item.type == 2).count() == 22);

        // A keyword cleared before its answer comes back: the late answer leaves the list empty.
        ((EditText) g.findViewById(R.id.searchEt)).setText("nothing");
        ((EditText) g.findViewById(R.id.searchEt)).setText("");
        // Nothing can be awaited for a change that must not happen, so wait a fixed second.
        long settled = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > settled);
        // Any late answer for "nothing" would have shown by now, so an empty list proves it was
        // dropped.
        assertEquals(0, adapter.getItemCount());
    }
}
