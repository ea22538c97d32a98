package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.matrix.memguard.MemGuard;
import com.tencent.bugly.proguard.BasePlugin;
import com.tencent.bugly.proguard.FdLeakChecker;
import com.tencent.bugly.proguard.MemGuardPlugin;
import com.tencent.bugly.proguard.ReportSender;
import com.tencent.rmonitor.manager.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** FD and native memory: the native memory guard is made and started by the plugin manager. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NativeMemoryTest extends ServerTest {

    @Test
    public void memoryGuardStopsWhereItsNativeLibrariesAreMissing() {
        PluginManager manager = new PluginManager();
        manager.start("MemGuardPlugin");
        MemGuardPlugin plugin = (MemGuardPlugin) manager.getPlugin(true, "MemGuardPlugin");
        assertTrue(manager.isPluginStart("MemGuardPlugin"));
        // Its two native libraries have hidden names ("") and are not in this repository: none loads, so the
        // guard is never configured or installed and the plugin does not run.
        assertFalse(MemGuardPlugin.librariesLoaded);
        assertFalse(plugin.isRunning());
        assertEquals(BasePlugin.RESULT_NONE, plugin.startResult);
        assertNull(MemGuard.installed);
    }

    @Test
    public void fdLeakCheckGivesUpAfterThreeDumpsThatFindNoFds() {
        assertTrue(Bugly.init(CrashSdk.application, new BuglyBuilder("chat-app", "local")));
        FdLeakChecker checker = new FdLeakChecker(new ReportSender());
        // The fd directory's path is hidden (""): each fd-list dump lists no fds (code 11), so nothing is analysed
        // or sent, and after three such dumps in a row the checker stops dumping.
        for (int i = 0; i < FdLeakChecker.MAX_RETRY_COUNT; i++) {
            assertFalse(checker.startDumpIfNeeded());
        }
        assertEquals(FdLeakChecker.MAX_RETRY_COUNT, checker.failCount);
        assertFalse(checker.shouldDump());
    }
}
