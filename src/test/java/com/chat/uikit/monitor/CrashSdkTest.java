/*
 * Checks that CrashSdk.Companion.init, run once the SDK already holds the Robolectric Application,
 * sets the initialized flag, copies the package's version name into the user metadata, opens
 * shared preferences, and lets a report info object be built that carries the metadata's app id.
 */
package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.proguard.x0_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The monitor SDK's environment: the app's start hands it the Application, and init fills it in once. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrashSdkTest extends ServerTest {

    @Test
    public void initFillsTheSdkEnvironmentFromTheApplicationTheStartGave() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // assertSame requires the very instance the runner created, so init below works on the
        // real test Application.
        assertSame(app, CrashSdk.application);
        // Blanking the version first means the later equality can only pass if init wrote it, not
        // a value left by an earlier test.
        CrashSdk.userMeta.appVersion = "";

        CrashSdk.Companion.init();

        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertTrue(CrashSdk.initialized.get());
        // The expected value maps a null versionName to "", so the check holds whether or not the
        // test package declares a version.
        assertEquals(info.versionName == null ? "" : info.versionName, CrashSdk.userMeta.appVersion);
        assertNotNull(CrashSdk.sharedPreferences);
        x0_2 info2 = CrashSdk.createReportInfo();
        assertEquals(CrashSdk.userMeta.appId, info2.a);
        assertFalse(info2.e.isEmpty());
        assertFalse(info2.f.isEmpty());
    }
}
