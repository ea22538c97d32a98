package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen shows the permission guide once it is shown, and its settings step when it resumes: the
 * guide asks for the notification permission and the battery whitelist, then opens the autostart (permission) page
 * of the ROM RomDetector finds. Its flags are kept under the hidden (empty) preference key that the start's module
 * config and push token also use: once one of those strings is there, reading the flag as a boolean fails and the
 * guide shows nothing. On a first start, before they arrive:
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PermissionGuideTest extends ServerTest {

    @Test
    public void guideAsksForWhitelistThenOpensTheAutostartPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("wk_preferences", 0);
        Await.until(() -> prefs.contains("")); // the module config, from the start's thread
        prefs.edit().remove("").commit(); // the push token comes 500 ms later, on the main looper's clock
        shadowOf(app).grantPermissions("");
        Launcher.signIn();
        ActivityController<TabActivity> home = Robolectric.buildActivity(TabActivity.class).setup();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent whitelist = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, whitelist.getAction());

        // Back from the system screen with the app whitelisted.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        home.pause().stop().restart().resume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The ROM's permission page, named by hidden strings.
        Intent autostart = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("", autostart.getAction());
        assertEquals(app.getPackageName(), autostart.getStringExtra(""));
    }
}
