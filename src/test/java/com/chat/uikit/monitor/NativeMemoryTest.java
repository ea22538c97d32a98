package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.matrix.memguard.MemGuard;
import com.tencent.bugly.proguard.BasePlugin;
import com.tencent.bugly.proguard.MemGuardPlugin;
import com.tencent.rmonitor.manager.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** FD and native memory (job 6): the native memory guard is made and started by the plugin manager. */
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
}
