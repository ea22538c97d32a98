/*
 * Follows the real-name flow from RealNameActivity, whose submit button starts
 * RealNameSubmitActivity with the intent captured here. The form is submitted empty, then an ID
 * photo is picked through the system content picker, then it is submitted with a one-letter name
 * and an ID number. Every attempt is refused, so the server's status stays "unverified" and its
 * photo count stays at the value read first.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.chat.uikit.R;
import com.chat.uikit.realname.RealNameSubmitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.RealNameHandler;

/**
 * The real-name status from the server, and the submission form: an incomplete form and a too-short
 * name are refused on the screen; a picked ID photo (the system picker answered here) is refused as an
 * unsupported format, since the allowed extensions are hidden strings (""), so nothing reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RealNameTest extends WorkplaceTestBase {

    @Test
    public void statusAndTheFormsRefusals() throws Exception {
        // Read before the flow, so the last check compares with whatever earlier tests stored.
        int photos = RealNameHandler.photoCount();
        Activity status = open("open com.chat.uikit.realname.RealNameActivity");
        // The status text arrives from the server after the screen starts.
        await(() -> status.getString(R.string.real_name_status_unverified).equals(text(status, R.id.tvStatus)));
        status.findViewById(R.id.btnSubmit).performClick();
        Intent next = shadowOf(status).getNextStartedActivity();
        assertEquals(RealNameSubmitActivity.class.getName(), next.getComponent().getClassName());

        RealNameSubmitActivity form = Robolectric.buildActivity(RealNameSubmitActivity.class, next).setup().get();
        // Without this the submit click could fall inside the throttle window and be ignored.
        pause();
        form.findViewById(R.id.submitButton).performClick();
        assertEquals(form.getString(R.string.realNameInfoIncomplete), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("");
        form.findViewById(R.id.frontImage).performClick();
        // The picker is started for a result; its intent is kept so the result can be sent back to
        // it.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // A real temporary file named .jpg, returned to the form as a file Uri, as the picker
        // would.
        File photo = File.createTempFile("front", ".jpg");
        Files.writeString(photo.toPath(), "front photo");
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The format check answers with a toast, waited for rather than read at once.
        awaitToast(form.getString(R.string.imageFormatUnsupported));

        ((EditText) form.findViewById(R.id.nameInput)).setText("A");
        ((EditText) form.findViewById(R.id.idNumberInput)).setText("11010519491231002X");
        pause();
        form.findViewById(R.id.submitButton).performClick();
        // The photo was refused above, so the form is still incomplete even with both fields
        // typed.
        assertEquals(form.getString(R.string.realNameInfoIncomplete), ShadowToast.getTextOfLatestToast());
        assertEquals("unverified", RealNameHandler.of(com.chat.uikit.Launcher.TOKEN).getString("status"));
        assertEquals(photos, RealNameHandler.photoCount());
    }
}
