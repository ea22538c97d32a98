package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.bugly.library.Bugly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import stub.CrashCollectorHandler;

/**
 * A caught exception handed to the SDK the way CrashReporter.report does (Bugly.handleCatchException
 * with upload on) is reported at once to the collector, under the app's id, version and build number.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CaughtReportTest extends CollectorTest {
    @Test
    public void caughtExceptionReachesTheCollector() throws Exception {
        assertTrue(CrashTestSupport.startSdk(RuntimeEnvironment.getApplication()));
        Bugly.handleCatchException(Thread.currentThread(), new IllegalStateException("sync failed"), "sync failed", null,
                true);
        List<CrashCollectorHandler.Report> reports = CrashTestSupport.awaitReports(1, 30000);
        assertEquals(1, reports.size());
        CrashCollectorHandler.Report report = reports.get(0);
        assertEquals(CrashTestSupport.APP_ID, report.appId);
        assertEquals(CrashTestSupport.APP_ID, report.params.getString("app_id"));
        assertEquals("2.4.1", report.params.getString("app_version"));
        assertEquals("241", report.params.getString("build_number"));
        assertTrue(CrashTestSupport.handedOn.isEmpty());
    }
}
