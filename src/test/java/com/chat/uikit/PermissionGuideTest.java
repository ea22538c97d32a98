package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.permission.NotifyPermissionGuide;
import stub.PushHandler;

/**
 * Job 6: the permission guide asks for the notification permission and the battery whitelist, then opens the
 * autostart (permission) page of the ROM RomDetector finds. Its flags are kept under the hidden (empty)
 * preference key that the start's module config and push token also use: once one of those strings is there,
 * reading the flag as a boolean fails and the guide shows nothing. On a first start, before they arrive:
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionGuideTest extends ServerTest {

    @Test
    public void guideAsksForWhitelistThenOpensTheAutostartPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.signIn();
        TabActivity activity = Robolectric.buildActivity(TabActivity.class).setup().get();
        int sent = PushHandler.tokenRequests.get();
        DeviceTokenTest.await(() -> PushHandler.tokenRequests.get() == sent + 1);
        Await.untilStarted(); // the module config's request, on the start's thread
        ShadowLooper.idleMainLooper();
        assertFalse(NotifyPermissionGuide.tryShowGuide(activity));

        app.getSharedPreferences("wk_preferences", 0).edit().remove("").commit();
        shadowOf(app).grantPermissions("");
        assertTrue(NotifyPermissionGuide.tryShowGuide(activity));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent whitelist = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, whitelist.getAction());

        // Back from the system screen with the app whitelisted.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        NotifyPermissionGuide.resumeGuide(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The ROM's permission page, named by hidden strings.
        Intent autostart = shadowOf(activity).getNextStartedActivity();
        assertEquals("", autostart.getAction());
        assertEquals(app.getPackageName(), autostart.getStringExtra(""));
    }
}
