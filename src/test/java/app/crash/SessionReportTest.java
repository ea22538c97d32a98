package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chat.uikit.TabActivity;
import com.tencent.bugly.proguard.AppLifecycleManager;
import com.tencent.bugly.proguard.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * The SDK follows the app's activities: a resume after a pause longer than the session interval counts
 * a new session and schedules a user-info upload; going to the foreground and back is kept in the app info.
 * Nothing reaches the collector: the user-info records are not kept (the SDK's database never opens, its file
 * name being a hidden literal), so the scheduled upload finds none, and a report sent at once cannot be packed
 * (the packet refuses every value name, its reserved prefix being the hidden empty string).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionReportTest extends CollectorTest {
    @Test
    public void sessionsAndForegroundAreCounted() throws Exception {
        assertTrue(CrashTestSupport.startSdk(RuntimeEnvironment.getApplication()));
        int sessions = AppLifecycleManager.getSessionCount();
        UserInfoManager info = UserInfoManager.peekInstance();

        ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
        assertEquals(sessions + 1, AppLifecycleManager.getSessionCount());
        assertTrue(info.isAppForeground());
        assertEquals(TabActivity.class.getName(), info.initialState);

        screen.pause().stop();
        assertFalse(info.isAppForeground());
        assertTrue(info.lastForegroundTime > 0);

        screen.start().resume();
        assertEquals("a quick return is the same session", sessions + 1, AppLifecycleManager.getSessionCount());
        assertTrue(info.isAppForeground());

        assertTrue(CrashTestSupport.awaitReports(1, 3000).isEmpty());
    }
}
