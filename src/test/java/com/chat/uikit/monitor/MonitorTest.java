/*
 * Exercises the monitoring SDK's performance side in five independent tests. A PluginManager with
 * a counting factory shows that starting a name twice starts it once and that stop keeps the
 * plugin. Bugly.init is then awaited until CrashSdk is initialized and a report strategy is
 * stored, after which plugins, custom fields, scenes and report listeners are driven through
 * MonitorFacade. PluginPermissionChecker filters names by their config. A LooperMonitor on a real
 * HandlerThread records a slow dispatch, and a MonitorThread watchdog first samples, then flags, a
 * main thread kept busy.
 */
package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.ActivityMonitor;
import com.tencent.bugly.proguard.MonitorFacade;
import com.tencent.bugly.proguard.MonitorPlugins;
import com.tencent.bugly.proguard.ReportCallback;
import com.tencent.bugly.proguard.DeviceUtil;
import com.tencent.bugly.proguard.ReportStore;
import com.tencent.bugly.common.looper.LooperDispatchWatcher;
import com.tencent.bugly.proguard.LogEntry;
import com.tencent.bugly.proguard.LooperMonitor;
import com.tencent.bugly.proguard.MonitorThread;
import com.tencent.bugly.proguard.ThreadStackMonitor;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.manager.PluginManager;
import com.tencent.rmonitor.manager.PluginPermissionChecker;
import com.tencent.rmonitor.manager.RMonitorManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The performance monitors: the plugin manager, the looper stall recorder and the main-thread watchdog. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MonitorTest extends ServerTest {

    /**
     * Stands in for any plugin the factory makes, counting lifecycle calls so the test can see how
     * often the manager actually started or stopped it.
     */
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
        // The factory ignores its config and returns a fresh CountingPlugin, yet the plugin later
        // reports a config tagged with its name, so the manager supplies that config itself.
        manager.setPluginFactory(config -> new CountingPlugin());
        manager.start("TrafficMonitorPlugin");
        // A second start of the same name must not start it again: starts stays 1, so one plugin
        // is kept per name.
        manager.start("TrafficMonitorPlugin");
        CountingPlugin plugin = (CountingPlugin) manager.getPlugin(false, "TrafficMonitorPlugin");
        assertEquals(1, plugin.starts);
        assertEquals("TrafficMonitorPlugin", plugin.getPluginConfig().tag);
        assertTrue(manager.isPluginStart("TrafficMonitorPlugin"));
        assertFalse(manager.isPluginStart("HeapDumpMonitor"));
        // The app's monitor names are hidden literals (""): they name no plugin.
        manager.start("");
        // Both unknown names give null even though the factory would build a plugin for any
        // config, so the manager does not hand every name to the factory.
        assertNull(manager.getPlugin(true, ""));
        assertNull(manager.getPlugin(true, "NoSuchPlugin"));
        manager.stop("TrafficMonitorPlugin");
        assertEquals(1, plugin.stops);
        assertFalse(manager.isPluginStart("TrafficMonitorPlugin"));
        // After stop, the same instance is still returned, so stopping does not discard the
        // plugin.
        assertSame(plugin, manager.getPlugin(true, "TrafficMonitorPlugin"));
    }

    @Test
    public void monitorsStartFromBuglyInitThroughTheFacade() throws Exception {
        BuglyBuilder builder = new BuglyBuilder("chat-app", "local");
        builder.appVersion = "2.4.1";
        builder.addMonitor(""); // CrashReporter's monitor names are hidden literals
        assertTrue(Bugly.init(CrashSdk.application, builder));
        // MonitorFacade -> CrashReportHelper -> MonitorReporter -> RMonitorManager.init on the monitor thread.
        long until = System.currentTimeMillis() + 30000;
        // Init completes on the monitor thread, so the test polls for up to 30 s on both
        // conditions; the two asserts after the loop show which one never arrived.
        while (!(CrashSdk.initialized.get() && ReportStore.getInstance().hasStrategy())
                && System.currentTimeMillis() < until) Thread.sleep(20);
        assertTrue(CrashSdk.initialized.get());
        assertTrue(ReportStore.getInstance().hasStrategy());

        // Plugins by name: made on request, but the start's hidden permissions keep every one from running.
        MonitorPlugin traffic = RMonitorManager.INSTANCE.getPlugin("TrafficMonitorPlugin", true);
        assertEquals("TrafficMonitorPlugin", traffic.getPluginConfig().tag);
        assertNull(RMonitorManager.INSTANCE.getPlugin("", true));
        // The 300 ms pause gives an asynchronous start time to happen, so a false result means the
        // start was refused, not still pending.
        MonitorFacade.startOne("TrafficMonitorPlugin");
        Thread.sleep(300);
        assertFalse(MonitorFacade.isRunning("TrafficMonitorPlugin"));
        assertFalse(RMonitorManager.INSTANCE.isAnyPluginStarted(List.of("TrafficMonitorPlugin", "")));
        // Stopping a plugin that never started must not throw.
        MonitorFacade.stopOne("TrafficMonitorPlugin");

        // Custom data and scenes.
        assertTrue(MonitorFacade.putCustomField("build", "42"));
        assertEquals("42", MonitorFacade.getCustomField("build"));
        // A value written through the data editor is read back through getCustomFieldValue, so
        // both paths share one store.
        MonitorFacade.getDataEditor().putString("channel", "beta");
        assertEquals("beta", MonitorFacade.getCustomFieldValue("channel"));
        // The frame-drop plugin the factory makes tags its frame records with the scene the app is in.
        ActivityMonitor frames = (ActivityMonitor) RMonitorManager.INSTANCE.getPlugin("ActivityMonitor", true);
        // Started directly, this plugin skips the permission check that stopped startOne above.
        frames.start();
        MonitorFacade.enter("Checkout");
        assertEquals("Checkout", DeviceUtil.currentScene());
        assertEquals("Checkout", frames.core.effectiveTag());
        MonitorFacade.exit("Checkout");
        // After exit, the scene and the effective tag differ from "Checkout", though the test does
        // not require them to be empty.
        assertFalse("Checkout".equals(DeviceUtil.currentScene()));
        assertFalse("Checkout".equals(frames.core.effectiveTag()));
        frames.stop();

        // A report listener handed over by its key is kept with the other report listeners, and removed again.
        ReportCallback listener = new ReportCallback() {
            public String getName() {
                return "app";
            }

            public void onNameChanged(String name) {
            }

            public void onReport(int type, int subType, int code, String key, String message) {
            }
        };
        // The listener must be removed under the same key it was added with.
        assertTrue(MonitorFacade.addData(0xd4, listener));
        assertTrue(MonitorPlugins.PluginRegistry.REPORT_PLUGIN.getAll().contains(listener));
        assertTrue(MonitorFacade.removeDataById(0xd4, listener));
        // Emptiness here also requires that no other test left a listener in this shared registry.
        assertTrue(MonitorPlugins.PluginRegistry.REPORT_PLUGIN.getAll().isEmpty());
    }

    @Test
    public void onlyPluginsTheConfigEnablesPassThePermissionCheck() {
        PluginPermissionChecker checker = new PluginPermissionChecker();
        // The plugin config is shared static state; the finally restores enabled so later tests
        // see it on.
        PluginCombination.getPluginConfig("HeapDumpMonitor").config.enabled = false;
        try {
            // HeapDumpMonitor is dropped because it is disabled, and NoSuchPlugin because it has
            // no config; TrafficMonitorPlugin passes.
            assertEquals(List.of("TrafficMonitorPlugin"),
                    checker.filterPlugins(List.of("TrafficMonitorPlugin", "HeapDumpMonitor", "NoSuchPlugin")));
        } finally {
            PluginCombination.getPluginConfig("HeapDumpMonitor").config.enabled = true;
        }
        // The app's monitor names are "": the config enables none of them.
        assertNull(checker.filterPlugins(List.of("", "")));
        // The two permissions the start requires are hidden names (""): no app holds them, so no plugin starts.
        assertSame(RuntimeEnvironment.getApplication(), CrashSdk.application);
        assertFalse(checker.checkPermissions());
    }

    @Test
    public void looperStallOverTheThresholdIsRecorded() throws Exception {
        // Robolectric runs the main looper's messages without Looper.loop(); a real looper thread stands in.
        HandlerThread thread = new HandlerThread("ui");
        thread.start();
        Looper looper = thread.getLooper();
        LooperMonitor monitor = new LooperMonitor(looper);
        // The monitor is registered before any message is posted, so all three dispatches happen
        // under observation.
        LooperDispatchWatcher.Companion.register(looper, monitor);
        Handler handler = new Handler(looper);
        CountDownLatch done = new CountDownLatch(1);
        handler.post(() -> SystemClock.sleep(10));
        // This message sleeps 100 ms past the threshold, and the 10 ms one before it stays under
        // it.
        handler.post(() -> SystemClock.sleep(LooperMonitor.BLOCK_THRESHOLD_MS + 100));
        handler.post(done::countDown);
        // The looper runs messages in order, so once the latch opens both sleeps have been
        // dispatched.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Unregistering before quitting keeps the monitor from seeing the looper's shutdown.
        LooperDispatchWatcher.Companion.unregister(looper, monitor);
        thread.quitSafely();

        List<LooperMonitor.DispatchRecord> records = monitor.getRecords();
        LooperMonitor.DispatchRecord stall = null;
        // The last dispatch-type record is kept, and the assert below needs it to be the slow
        // message.
        for (LooperMonitor.DispatchRecord r : records) {
            if (r.isDispatchType()) stall = r;
        }
        assertTrue(records.toString(), stall != null && stall.wallTime >= LooperMonitor.BLOCK_THRESHOLD_MS + 100);
        // The record names the message by its posted lambda, whose generated class belongs to
        // MonitorTest.
        assertTrue(stall.name, stall.name.contains("MonitorTest"));
    }

    @Test
    public void blockedMainThreadIsSampledWithItsStack() throws Exception {
        MonitorThread watchdog = new MonitorThread();
        List<Long> blocked = new CopyOnWriteArrayList<>();
        watchdog.setListener((isBlocked, ms) -> {
            if (isBlocked) blocked.add(ms);
        });
        // A true result means the watchdog thread started, and polling waits until its probe
        // leaves idle.
        assertTrue(watchdog.startMonitor());
        ThreadStackMonitor probe = watchdog.probe;
        long until = System.currentTimeMillis() + 30000;
        while (probe.idle && System.currentTimeMillis() < until) Thread.sleep(20);
        // The main thread stays busy (its looper is not run): past 1.5 s its stack is taken, past 5 s it is blocked.
        SystemClock.sleep(2000);
        List<LogEntry> stacks = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 30000; stacks.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            stacks.addAll(watchdog.getBlockingStacks());
        }
        // At 2 s only a stack should exist; a block report this early would be wrong.
        assertTrue(blocked.isEmpty());
        // Another 3.5 s brings the stall to about 5.5 s, past the 5 s block threshold.
        SystemClock.sleep(3500);
        for (long end = System.currentTimeMillis() + 30000; blocked.isEmpty() && System.currentTimeMillis() < end; ) Thread.sleep(20);
        watchdog.stopMonitor();
        // Idling the main looper runs what queued up during the stall, which lets the probe go
        // back to idle.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(blocked.isEmpty());
        assertTrue(blocked.toString(), blocked.get(0) >= 5000);
        assertFalse(stacks.isEmpty());
        // The sampled stack names this test method, because the main thread was sleeping inside
        // it.
        assertTrue(stacks.get(0).getLabel(), stacks.get(0).getLabel().contains("blockedMainThreadIsSampledWithItsStack"));
        assertTrue(probe.idle);
    }
}
