/*
 * Creates a label over u2 and u3 through LabelSaveActivity, then works on it in
 * LabelDetailActivity. The name is changed and saved, the first member is removed, the add button
 * is pressed, and the label is deleted after confirming. Each step waits for its toast or list
 * count, then reads LabelHandler's members of label "1" for Launcher.TOKEN, which become null once
 * the label is gone.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.Launcher;
import com.chat.uikit.R;
import com.chat.uikit.label.LabelDetailActivity;
import com.chat.uikit.label.LabelSaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stub.LabelHandler;

/**
 * Save users under a new label, then in the label's detail rename it, remove a member and delete it.
 * The contacts picker that adds members is reached under a hidden (empty) key whose first handler is the
 * play-video route, so "add members" picks no one.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LabelsTest extends WorkplaceTestBase {

    @Test
    public void createRenameMembersDelete() throws Exception {
        Activity home = open("print");
        // The home activity serves only as the context for the two intents built here.
        Intent save = new Intent(home, LabelSaveActivity.class);
        save.putStringArrayListExtra("", new ArrayList<>(List.of("u2", "u3")));
        Activity saver = Robolectric.buildActivity(LabelSaveActivity.class, save).setup().get();
        // The save screen opens a choice dialog on start; its first item leads to the name dialog
        // that fillAndConfirm fills.
        await(() -> latestDialog() != null && latestDialog().isShowing());
        shadowOfLatest().clickOnItem(0);
        fillAndConfirm("Friends");
        awaitToast(saver.getString(R.string.label_saved));
        assertTrue(saver.isFinishing());
        // The new label gets id "1", the id the detail screen is opened with below.
        assertEquals(List.of("u2", "u3"), LabelHandler.members(Launcher.TOKEN, "1"));

        Intent detail = new Intent(home, LabelDetailActivity.class).putExtra("", "1");
        Activity d = Robolectric.buildActivity(LabelDetailActivity.class, detail).setup().get();
        RecyclerView members = d.findViewById(R.id.memberList);
        // Wait for both members to load before reading the name field.
        await(() -> members.getAdapter().getItemCount() == 2);
        assertEquals("Friends", text(d, R.id.nameEdit));

        ((EditText) d.findViewById(R.id.nameEdit)).setText("Family");
        d.findViewById(R.id.saveButton).performClick();
        awaitToast(d.getString(R.string.label_renamed));

        // A RecyclerView has no view holders until it is measured and laid out, so row 0 would be
        // null without this.
        members.measure(0, 0);
        members.layout(0, 0, 1000, 1000);
        // Row 0 is u2, so removing it leaves only u3.
        members.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.removeTv).performClick();
        await(() -> members.getAdapter().getItemCount() == 1);
        assertEquals(List.of("u3"), LabelHandler.members(Launcher.TOKEN, "1"));

        d.findViewById(R.id.addButton).performClick();
        assertEquals(List.of("u3"), LabelHandler.members(Launcher.TOKEN, "1"));

        d.findViewById(R.id.deleteButton).performClick();
        // Deleting asks for confirmation first; the positive button confirms it.
        latestDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        awaitToast(d.getString(R.string.label_deleted));
        assertTrue(d.isFinishing());
        // Null rather than an empty list: the label itself no longer exists on the server.
        assertNull(LabelHandler.members(Launcher.TOKEN, "1"));
    }

    /**
     * The shadow gives clickOnItem, which AlertDialog itself lacks, to pick a list item.
     */
    private static org.robolectric.shadows.ShadowAlertDialog shadowOfLatest() {
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }
}
