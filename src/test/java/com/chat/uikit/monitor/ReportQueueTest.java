package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.DefaultConfig;
import com.tencent.bugly.proguard.sf_2;
import com.tencent.rmonitor.base.config.PluginCombination;
import com.tencent.rmonitor.base.config.PluginConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import reporter.ReportDispatcher;
import stub.CrashCollectorHandler;

/** The monitors' report queue: reports sent to the collector, kept when they may not go now, retried on failure. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReportQueueTest extends ServerTest {

    static class Outcome implements IReporter.ReportCallback {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onSuccess(int dbId, int retries) {
            events.add("sent");
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, int dbId, int retries) {
            events.add("failed after " + retries);
        }

        @Override
        public void onCached() {
            events.add("kept");
        }

        @Override
        public void onBlocked(int dbId) {
            events.add("blocked");
        }
    }

    static ReportData report(String plugin, String what) throws Exception {
        JSONObject params = sf_2.a(CrashSdk.application, "perf", plugin, CrashSdk.userMeta);
        params.put("what", what);
        return new ReportData(CrashSdk.userMeta.uin, 1, "perf", params);
    }

    static void await(List<String> events) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (events.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    @Test
    public void reportsAreSentKeptBlockedAndRetried() throws Exception {
        CrashCollectorHandler.clear();
        // The app's own start leaves the SDK off (its two switches share one hidden preference key): started as
        // CrashReporter builds it.
        BuglyBuilder builder = new BuglyBuilder("chat-app", "local");
        builder.appVersion = "2.4.1";
        assertTrue(Bugly.init(CrashSdk.application, builder));
        ReportDispatcher.INSTANCE.start();

        Outcome sent = new Outcome();
        ReportDispatcher.INSTANCE.reportNow(report("TrafficMonitorPlugin", "traffic"), sent);
        await(sent.events);
        assertEquals(List.of("sent"), sent.events);
        CrashCollectorHandler.Report got = CrashCollectorHandler.reports().get(0);
        assertEquals(CrashSdk.userMeta.appId, got.appId);
        assertEquals("TrafficMonitorPlugin", got.params.getString("plugin"));
        assertEquals("traffic", got.params.getString("what"));

        // A file sent with a report and marked to go once sent is deleted after the collector took it.
        File spent = File.createTempFile("frames", ".txt");
        ReportData withFile = report("TrafficMonitorPlugin", "file");
        withFile.addFile(spent.getPath(), true, false);
        Outcome sentFile = new Outcome();
        ReportDispatcher.INSTANCE.reportNow(withFile, sentFile);
        await(sentFile.events);
        assertEquals(List.of("sent"), sentFile.events);
        assertFalse(spent.exists());

        // Wi-Fi only, and Robolectric's network is not Wi-Fi: kept for later, not sent.
        Outcome kept = new Outcome();
        ReportData wifiOnly = report("TrafficMonitorPlugin", "wifi");
        wifiOnly.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
        ReportDispatcher.INSTANCE.reportNow(wifiOnly, kept);
        assertEquals(List.of("kept"), kept.events);

        // A plugin the SDK does not know (the app's hidden names are all "") may not report.
        Outcome blocked = new Outcome();
        ReportDispatcher.INSTANCE.reportNow(report("", "hidden"), blocked);
        assertEquals(List.of("blocked"), blocked.events);

        // The collector cannot be reached: retried at once three times, then given up.
        Outcome failed = new Outcome();
        ReportData unreachable = report("TrafficMonitorPlugin", "lost");
        unreachable.getReportStrategy().retryStrategy = ReportStrategy.RetryStrategy.RETRY_IMMEDIATELY;
        String collector = DefaultConfig.getDefaultBaseUrl();
        CrashApi.setServerUrl("http://127.0.0.1:9/crash");
        try {
            ReportDispatcher.INSTANCE.reportNow(unreachable, failed);
            await(failed.events);
        } finally {
            CrashApi.setServerUrl(collector);
        }
        assertEquals(List.of("failed after 3"), failed.events);
        assertEquals(3, unreachable.getReportStrategy().alreadyRetryTimes);
        assertTrue(CrashCollectorHandler.reports().stream().noneMatch(r -> "lost".equals(r.params.getString("what"))));
        assertEquals(2, CrashCollectorHandler.reports().size());
    }

    @Test
    public void aPluginPastItsConfigsDailyCountMayNotReport() throws Exception {
        BuglyBuilder builder = new BuglyBuilder("chat-app", "local");
        builder.appVersion = "2.4.1";
        assertTrue(Bugly.init(CrashSdk.application, builder));
        ReportDispatcher.INSTANCE.start();
        // A plugin's config item gives its daily report count (`count`); once reached, its reports are blocked.
        PluginConfig traffic = PluginCombination.getPluginConfig("TrafficMonitorPlugin");
        int count = traffic.config.count;
        traffic.config.count = traffic.reportNum;
        try {
            Outcome over = new Outcome();
            ReportDispatcher.INSTANCE.reportNow(report("TrafficMonitorPlugin", "over"), over);
            assertEquals(List.of("blocked"), over.events);
        } finally {
            traffic.config.count = count;
        }
    }
}
