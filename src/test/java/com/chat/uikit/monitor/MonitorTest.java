package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.chat.uikit.Launcher;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;
import com.tencent.bugly.proguard.LooperMonitor;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.manager.PluginManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The performance monitors: the plugin manager and the main-looper stall recorder. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MonitorTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    static class CountingPlugin extends MonitorPlugin {
        int starts;
        int stops;

        @Override
        public void start() {
            starts++;
        }

        @Override
        public void stop() {
            stops++;
        }
    }

    @Test
    public void pluginManagerStartsStopsAndFindsPluginsByName() {
        PluginManager manager = new PluginManager();
        manager.setPluginFactory(config -> new CountingPlugin());
        manager.start("TrafficMonitorPlugin");
        manager.start("TrafficMonitorPlugin");
        CountingPlugin plugin = (CountingPlugin) manager.getPlugin(false, "TrafficMonitorPlugin");
        assertEquals(1, plugin.starts);
        assertEquals("TrafficMonitorPlugin", plugin.getPluginConfig().tag);
        assertTrue(manager.isPluginStart("TrafficMonitorPlugin"));
        assertFalse(manager.isPluginStart("HeapDumpMonitor"));
        // The app's monitor names are hidden literals (""): they name no plugin.
        manager.start("");
        assertNull(manager.getPlugin(true, ""));
        assertNull(manager.getPlugin(true, "NoSuchPlugin"));
        manager.stop("TrafficMonitorPlugin");
        assertEquals(1, plugin.stops);
        assertFalse(manager.isPluginStart("TrafficMonitorPlugin"));
        assertSame(plugin, manager.getPlugin(true, "TrafficMonitorPlugin"));
    }

    @Test
    public void looperStallOverTheThresholdIsRecorded() throws Exception {
        // Robolectric runs the main looper's messages without Looper.loop(); a real looper thread stands in.
        HandlerThread thread = new HandlerThread("ui");
        thread.start();
        Looper looper = thread.getLooper();
        LooperMonitor monitor = new LooperMonitor(looper);
        LooperDispatchWatcher.Companion.register(looper, monitor);
        Handler handler = new Handler(looper);
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> SystemClock.sleep(10));
        handler.post(() -> SystemClock.sleep(LooperMonitor.BLOCK_THRESHOLD_MS + 100));
        handler.post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        LooperDispatchWatcher.Companion.unregister(looper, monitor);
        thread.quitSafely();

        List<LooperMonitor.DispatchRecord> records = monitor.getRecords();
        LooperMonitor.DispatchRecord stall = null;
        for (LooperMonitor.DispatchRecord r : records) {
            if (r.isDispatchType()) stall = r;
        }
        assertTrue(records.toString(), stall != null && stall.wallTime >= LooperMonitor.BLOCK_THRESHOLD_MS + 100);
        assertTrue(stall.name, stall.name.contains("MonitorTest"));
    }
}
