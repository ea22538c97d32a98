/*
 * Drives the location picker, opened from the chat's more panel, through each path it offers on
 * one instance and in order: the dialog shown before the location permission is refused, an
 * address search that fails, a coordinate pair that is refused, and a valid pair that is given
 * back. The finishing step must stay last, since every earlier check reads views of the same open
 * screen.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.uikit.chat.LocationPickerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Location picker: the location permission is asked for after saying why; typed coordinates are
 * checked and given back; the address search (its URL is a hidden literal) reports its failure.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationPickerTest extends ServerTest {

    @Test
    public void coordinatesAreCheckedAndGivenBack() throws Exception {
        // the chat's more panel, its grid's first entry (the grid takes one tap a second, counted from the clock's start)
        LocationPickerActivity picker = (LocationPickerActivity) new Launcher().play(List.of("open com.chat.uikit.chat.ChatActivity =u12",
                "tap moreButton", "wait 1000", "tap toolbarRecyclerView/0/0/0"));
        // Read straight after the launch steps, so the latest dialog is the one the picker showed
        // on opening.
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(picker.getString(R.string.locationPermissionDescription), shadowOf(why).getMessage().toString());
        why.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The looper is paused, so it is idled to run the refusal's handling before the status
        // text is read.
        ShadowLooper.idleMainLooper();
        assertEquals(picker.getString(R.string.locationPermissionDenied), ((TextView) picker.findViewById(R.id.statusText)).getText().toString());

        ((EditText) picker.findViewById(R.id.searchInput)).setText("harbour");
        picker.findViewById(R.id.searchButton).performClick();
        // Idling the main looper delivers the search's failure answer before its toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals(picker.getString(R.string.searchFailed), ShadowToast.getTextOfLatestToast());

        ((EditText) picker.findViewById(R.id.latitudeInput)).setText("95");
        ((EditText) picker.findViewById(R.id.longitudeInput)).setText("10");
        // A latitude of 95 lies outside -90 to 90, so saving is refused with a toast and the
        // screen stays open.
        picker.findViewById(R.id.wkTitleRightLayout).performClick();
        assertEquals(picker.getString(R.string.invalidCoordinates), ShadowToast.getTextOfLatestToast());
        assertTrue(!picker.isFinishing());

        ((EditText) picker.findViewById(R.id.latitudeInput)).setText("48.85");
        // Only the latitude changes; the longitude of 10 typed before is kept, so 48.85, 10 is
        // accepted and the screen finishes with RESULT_OK.
        picker.findViewById(R.id.wkTitleRightLayout).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
    }
}
