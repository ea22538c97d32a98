/*
 * Saves a text message to the favourites through FavoriteHelper, then drives FavoriteListActivity
 * over the same saved list. The row shows the message text, opening it shows no failure toast, and
 * its remove control deletes it, so the list empties and the no-data view appears. The server's
 * list for Launcher.TOKEN is read through FavoriteHandler after the save and after the delete.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.Launcher;
import com.chat.uikit.R;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import app.favorite.FavoriteHelper;
import stub.FavoriteHandler;

/** A message added to the favourites, listed, opened and deleted. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FavoritesTest extends WorkplaceTestBase {

    @Test
    public void addFromAMessageListOpenDelete() throws Exception {
        // The home screen starts the app and supplies the strings the toasts are compared with.
        Activity home = open("# the home screen");
        WKMsg msg = new WKMsg();
        msg.messageID = "m1";
        msg.channelID = "u2";
        msg.channelType = 1;
        msg.type = 1;
        msg.fromUID = "u2";
        msg.baseContentMsgModel = new WKTextContent("see you at noon");
        FavoriteHelper.addFavoriteFromMessage(msg, null);
        awaitToast(home.getString(R.string.uikit_favorite_saved));
        // The stored entry keeps the message's text under "content".
        assertEquals("see you at noon", FavoriteHandler.of(Launcher.TOKEN).get(0).getString("content"));

        Activity list = launcher.play(java.util.List.of("open com.chat.uikit.favorite.FavoriteListActivity"));
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Rows bind only after the list loads, so wait until position 0 has a view holder.
        await(() -> rv.findViewHolderForAdapterPosition(0) != null);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("see you at noon", text(row, R.id.contentTv));

        row.performClick();
        // Opening may show no toast at all, so only the failure text is excluded.
        assertNotEquals(list.getString(R.string.favorite_open_failed), ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.removeTv).performClick();
        awaitToast(list.getString(R.string.favorite_deleted));
        assertEquals(0, FavoriteHandler.of(Launcher.TOKEN).size());
        // With the last favourite deleted, the empty list shows the no-data view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodataTv).getVisibility());
    }
}
