/*
 * Drives the app-lock screen, opened from the menu through the launcher, through three dialogs:
 * set, change and disable. Each dialog is opened by a click, filled and confirmed with
 * fillAndConfirm. The result is read from the status text, the latest toast, or the password
 * stored in AppLockUtils.
 */
package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import app.security.AppLockUtils;

/** Set, change and disable the app lock's PIN; a wrong PIN is refused. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppLockTest extends WorkplaceTestBase {

    @Test
    public void setChangeAndDisableThePin() throws Exception {
        Activity a = open("menu menu_app_lock");
        assertEquals(a.getString(R.string.app_lock_off), text(a, R.id.statusText));

        // Each click is preceded by a pause so that it falls outside the throttle window of the
        // click before it and is not dropped.
        pause();
        a.findViewById(R.id.setPasswordLayout).performClick();
        // A five-digit PIN is refused with the format toast and leaves the lock off; the six-digit
        // one below turns it on.
        fillAndConfirm("12345", "12345");
        assertEquals(a.getString(R.string.app_lock_invalid_format), ShadowToast.getTextOfLatestToast());
        pause();
        a.findViewById(R.id.setPasswordLayout).performClick();
        fillAndConfirm("123456", "123456");
        assertEquals(a.getString(R.string.app_lock_on), text(a, R.id.statusText));

        pause();
        a.findViewById(R.id.changePasswordLayout).performClick();
        // The change dialog takes the old PIN and then the new one twice; a wrong old PIN keeps
        // 123456 as the password.
        fillAndConfirm("000000", "654321", "654321");
        assertEquals(a.getString(R.string.app_lock_wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(AppLockUtils.checkPassword("123456"));
        pause();
        a.findViewById(R.id.changePasswordLayout).performClick();
        fillAndConfirm("123456", "654321", "654321");
        assertTrue(AppLockUtils.checkPassword("654321"));

        pause();
        a.findViewById(R.id.disableLayout).performClick();
        // After the change, the first PIN no longer disables the lock.
        fillAndConfirm("123456");
        assertEquals(a.getString(R.string.app_lock_wrong_password), ShadowToast.getTextOfLatestToast());
        pause();
        a.findViewById(R.id.disableLayout).performClick();
        fillAndConfirm("654321");
        assertFalse(AppLockUtils.hasPassword());
        assertEquals(a.getString(R.string.app_lock_off), text(a, R.id.statusText));
    }
}
