/*
 * Opens the blacklist screen and waits until its list is empty and the empty text shows. It adds
 * Bob, a user the base class puts on the stub server, through the title button's dialog and a
 * confirmation. It then removes him by clicking his row and confirming.
 */
package com.chat.uikit.workplace;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Add a user to the blacklist and remove them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BlacklistTest extends WorkplaceTestBase {

    @Test
    public void addAndRemoveFromBlacklist() throws Exception {
        Activity a = open("menu menu_blacklist");
        RecyclerView list = a.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter().getItemCount() == 0 && text(a, R.id.emptyView).equals(a.getString(R.string.blacklist_empty)));

        a.findViewById(R.id.wkTitleRightLayout).performClick();
        fillAndConfirm("Bob");
        // Waits until the latest dialog is a shown confirmation that has a message, so the
        // positive button pressed belongs to it.
        await(() -> latestDialog().isShowing() && latestDialog().findViewById(android.R.id.message) != null);
        latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        awaitToast(a.getString(R.string.blacklist_added));
        await(() -> list.getAdapter().getItemCount() == 1);

        // The list is laid out by hand so that findViewHolderForAdapterPosition returns a holder
        // for row 0 and does not return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        awaitToast(a.getString(R.string.blacklist_removed));
        await(() -> list.getAdapter().getItemCount() == 0);
    }
}
