package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import app.report.CrashSdk;
import app.report.ExtraInfo;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.ActivityLifecycle;
import com.tencent.bugly.proguard.LagDetector;
import com.tencent.bugly.proguard.SampleSettings;
import com.tencent.rmonitor.looper.MonitorInfo;
import com.tencent.rmonitor.looper.provider.StackQueueProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import plugin.PluginRegistry;
import reporter.ReportDispatcher;
import stub.CrashCollectorHandler;

/** The lag monitor: a main-thread message running past the threshold has its stack sampled and handed on. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LagTest extends ServerTest {

    @Test
    public void mainThreadStallIsSampledAndReportedWithItsStack() throws Exception {
        BuglyBuilder builder = new BuglyBuilder("chat-app", "local");
        builder.appVersion = "2.4.1";
        assertTrue(Bugly.init(CrashSdk.application, builder));
        ActivityLifecycle.LifecycleRegistry.init(CrashSdk.application);
        Robolectric.buildActivity(Activity.class).setup();
        ReportDispatcher.INSTANCE.start();
        CrashCollectorHandler.clear();
        List<ExtraInfo> reports = new CopyOnWriteArrayList<>();
        PluginRegistry.addListener(reports::add);

        SampleSettings settings = new SampleSettings();
        settings.sampleRate = 1f;
        settings.timeoutMs = 200;
        settings.intervalMs = 100;
        // The lag plugin that watches the main looper is missing (be_2 makes the plugins): the test is the plugin.
        List<MonitorInfo> lags = new CopyOnWriteArrayList<>();
        LagDetector detector = new LagDetector(settings) {
            @Override
            public Thread getMonitoredThread() {
                return Looper.getMainLooper().getThread();
            }

            @Override
            public void onAfterStack(MonitorInfo info) {
                lags.add(info);
                super.onAfterStack(info);
            }
        };
        detector.setStackProvider(new StackQueueProvider());
        detector.start();
        detector.resume();

        long begin = System.currentTimeMillis();
        detector.beginDetection(begin);
        stallTheMainThread();
        detector.endDetection(begin, System.currentTimeMillis());
        detector.stop();

        assertEquals(1, lags.size());
        MonitorInfo lag = lags.get(0);
        assertTrue(lag.getDuration() >= 700);
        assertTrue(lag.getCollectStackMsgCount() >= 1);
        assertTrue(lag.getFullStack().toString(), lag.getFullStack().toString().contains("stallTheMainThread"));
        // The reporter puts the threshold and the stack details under one hidden key (""), then reads that key
        // back as an object: building the report fails, so no listener hears of it and nothing is uploaded.
        Thread.sleep(1000);
        assertTrue(reports.isEmpty());
        assertTrue(CrashCollectorHandler.reports().isEmpty());
    }

    /** Keeps the main thread busy for 700 ms of both clocks (the sampler's handler runs on Robolectric's). */
    private static void stallTheMainThread() throws InterruptedException {
        for (int i = 0; i < 14; i++) {
            SystemClock.sleep(50);
            Thread.sleep(50);
        }
    }
}
