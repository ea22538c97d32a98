/*
 * Drives the change-password flow through its step dialogs, each filled and submitted by next, and
 * checks what is refused and what is kept. The first step takes the current password "secret1"
 * that the base class registers for Launcher.UID. A new password of three letters and one equal to
 * the old are each refused with a toast. The new password is then entered twice, the server's
 * stored password becomes "newpass1", and the screen finishes.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.chat.uikit.Launcher;
import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.UserHandler;

/** Change the login password in three steps; a too-short or unchanged new password is refused. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChangeLoginPasswordTest extends WorkplaceTestBase {

    /** Types into the step dialog's input and presses its next button. */
    private static void next(String text) {
        // The latest dialog is the one the previous step left showing, so calls must follow the
        // flow's order.
        Dialog step = ShadowDialog.getLatestDialog();
        ((EditText) step.findViewById(R.id.password_input)).setText(text);
        step.findViewById(R.id.next_button).performClick();
        // The looper is paused, so idling runs the click's posted work before the next step reads
        // the latest dialog.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void changeRefusingShortAndUnchanged() throws Exception {
        Activity a = open("menu menu_change_password");
        next("secret1");
        // After the refusal the flow stays on the new-password step, which is why the next entry
        // is checked as a new password.
        next("abc");
        assertEquals(a.getString(R.string.password_length_invalid), ShadowToast.getTextOfLatestToast());
        next("secret1");
        assertEquals(a.getString(R.string.password_same_as_old), ShadowToast.getTextOfLatestToast());
        next("newpass1");
        next("newpass1");
        // The change goes through the server, so wait for the toast before reading the stored
        // password.
        awaitToast(a.getString(R.string.password_changed));
        assertEquals("newpass1", UserHandler.password(Launcher.UID));
        assertTrue(a.isFinishing());
    }
}
