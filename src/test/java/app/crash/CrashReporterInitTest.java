package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.security.NoSuchAlgorithmException;

/**
 * The app's start calls CrashReporter.init; its kill-switches, app id and key checks; the SDK it would
 * start keeps the app id, version and user id; the daily user id hash.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrashReporterInitTest extends CollectorTest {
    @Test
    public void killSwitchesAndSdkValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // no app id or key: refused
        assertFalse(CrashReporter.init(app, "", "local", true, "2.4.1", 241));
        assertFalse(CrashReporter.init(app, "chat-app", "", true, "2.4.1", 241));
        // both kill-switch preference keys are hidden, so they are one key: on by default it says "disabled",
        // turned off it says "remote off"; either way the reporter is never started
        assertFalse(CrashReporter.init(app, "chat-app", "local", true, "2.4.1", 241));
        WKSharedPreferencesUtil.getInstance().putBoolean("", false);
        assertFalse(CrashReporter.init(app, "chat-app", "local", true, "2.4.1", 241));

        // the daily user id hash: the digest's name is hidden
        try {
            CrashReporter.INSTANCE.hashUserId("42", "2024-05-01");
            fail("hash without a digest name");
        } catch (NoSuchAlgorithmException expected) {
        }

        // the SDK, started as CrashReporter.init builds it, keeps the app id, version and user id
        assertTrue(CrashTestSupport.startSdk(app));
        UserInfoManager info = UserInfoManager.getInstance(app);
        assertEquals("2.4.1", CrashApi.getAppVersion());
        assertEquals(CrashTestSupport.APP_ID, info.getEffectiveChannel()); // the app id reports are sent under
        assertEquals("2.4.1", info.appVersion);
        assertEquals("local", info.getAppKey());
        Bugly.updateUserId(app, "5f2a9c0b1e77");
        assertEquals("5f2a9c0b1e77", info.getSessionId()); // the user id reports carry
    }
}
