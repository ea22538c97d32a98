package com.chat.uikit.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.AlarmEventDispatcher;
import com.tencent.bugly.proguard.AlarmTimerInfo;
import com.tencent.bugly.proguard.EventRecord2;
import com.tencent.bugly.proguard.FileIndexStore;
import com.tencent.bugly.proguard.HeapDumpRunner;
import com.tencent.bugly.proguard.NetworkConfig;
import com.tencent.bugly.proguard.PendingIntentHolder;
import com.tencent.bugly.proguard.ResourceMonitor;
import com.tencent.bugly.proguard.o1_2;
import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.manager.RMonitorManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The CPU sampler reads a time-in-state table (frequency, time) and the per-process times; the alarm hook.
 * Both stop where their /proc paths, file names, service and class names are hidden literals.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingTest extends ServerTest {

    @Test
    public void cpuTimesAreSampledAndTheHiddenPathsStopTheRest() throws Exception {
        assertTrue(Bugly.init(CrashSdk.application, new BuglyBuilder("chat-app", "local")));
        Path dir = Files.createTempDirectory("cpu");
        Path timeInState = Files.writeString(dir.resolve("time_in_state"), "300000 5\n600000 7\n1200000 9\n");

        FileIndexStore store = new FileIndexStore(0, uid -> true, dir, timeInState, new FileIndexStore.ProcessLookup());
        assertArrayEquals(new int[]{300000, 600000, 1200000}, store.getIndexes());
        // The times since the last read, in ms (the kernel counts in 10 ms ticks).
        assertArrayEquals(new long[]{50, 70, 90}, store.reader.readScaledValues(timeInState));
        // The table's real path is hidden (""): the store the monitor makes cannot read it, and the process
        // directories are listed with a hidden glob, so no process is ever sampled.
        assertNull(FileIndexStore.create(0, uid -> true));
        assertNull(store.loadBuckets());

        // Alarms: the hook replaces a system service found by hidden names, so it is never in place, and an
        // alarm call's arguments are recognised by hidden class names, so no listener hears of one.
        List<PendingIntentHolder> alarms = new ArrayList<>();
        AlarmEventDispatcher.AlarmListener listener = new AlarmEventDispatcher.AlarmListener() {
            @Override
            public void onAlarmEvent(PendingIntentHolder holder, long windowTimeMillis, float windowPercent) {
                alarms.add(holder);
            }

            @Override
            public void onIntentEvent(int flags, PendingIntent intent) {
            }
        };
        AlarmEventDispatcher.addListener(listener);
        assertNull(AlarmEventDispatcher.proxy.e);
        PendingIntent intent = PendingIntent.getBroadcast(CrashSdk.application, 1, new Intent("tick"),
                PendingIntent.FLAG_IMMUTABLE);
        AlarmEventDispatcher.dispatchAlarm(new Object[]{0, 60_000L, intent});
        assertTrue(alarms.isEmpty());
        AlarmEventDispatcher.removeListener(listener);
    }

    @Test
    public void wakeUpAlarmsPastTheLimitAreReportedOnceInTenMinutes() throws Exception {
        assertTrue(Bugly.init(CrashSdk.application, new BuglyBuilder("chat-app", "local")));
        // The battery counter reads its limits from the config item named "" (hidden): the one a loaded config
        // would give (20 wake-up alarms in ten minutes). The config center is process-wide, so the item is taken
        // out again once the counter has read it (the other monitor tests expect no item named "").
        ConfigManager.getConfigCenter().putConfig(new NetworkConfig());
        o1_2 counter;
        try {
            counter = o1_2.a();
        } finally {
            Field configs = ConfigCenter.class.getDeclaredField("configs");
            configs.setAccessible(true);
            ((Map<?, ?>) configs.get(ConfigManager.getConfigCenter())).remove("");
        }
        counter.a(true);
        counter.b();
        long now = System.currentTimeMillis();
        List<AlarmTimerInfo> alarms = new ArrayList<>();
        for (int i = 0; i < 21; i++) {
            AlarmTimerInfo alarm = new AlarmTimerInfo();
            alarm.count = 0; // RTC_WAKEUP
            alarm.triggerTime = now + 60_000L + i;
            alarms.add(alarm);
            counter.r.a(alarm, alarm.triggerTime, 0L, 0, null);
        }
        assertEquals(21, counter.g.h);
        assertEquals(21, counter.g.i);

        // Ten minutes on, the 21 wake-up alarms of the last ten minutes are over the limit: reported and marked,
        // so the next check does not report them again.
        long later = now + 600_000L;
        counter.c(later);
        for (AlarmTimerInfo alarm : alarms) {
            assertTrue(alarm.flagSecond);
        }
        List<EventRecord2> again = counter.d.takeDueUrgent(later);
        assertTrue(again.isEmpty());
        assertFalse(counter.d.urgentQueue.isEmpty());

        // The battery plugin the plugin manager makes (ScheduleMonitor) reads its config item by a hidden name (""):
        // making it fails, so no plugin starts the battery tracker.
        assertNull(RMonitorManager.INSTANCE.getPlugin("ScheduleMonitor", true));
    }

    @Test
    public void heapMonitorGoesOnOnlyWithTheForkDumper() {
        assertTrue(Bugly.init(CrashSdk.application, new BuglyBuilder("chat-app", "local")));
        // The plugin manager makes the Java heap monitor by its class; it starts only with the fork heap dumper
        // (native, never available), so it schedules no memory check.
        ResourceMonitor monitor = (ResourceMonitor) RMonitorManager.INSTANCE.getPlugin("ResourceMonitor", true);
        monitor.start();
        assertFalse(monitor.isRunning());
        // Its dump requester asks PluginController about the plugin "" (hidden), which has no quota: no dump.
        monitor.dumpRequester.onLag(Runtime.getRuntime().totalMemory());
        String[] dumps = HeapDumpRunner.getDumpDir().list();
        assertTrue(dumps == null || dumps.length == 0);
    }
}
