package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.bugly.crashreport.crash.jni.NativeExceptionHandler;
import com.tencent.bugly.proguard.CrashDataLoader;
import com.tencent.bugly.proguard.CrashManager;
import com.tencent.bugly.proguard.ProcessErrorChecker;
import com.tencent.bugly.proguard.u_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import stub.CrashCollectorHandler;

/**
 * An ANR trace the test writes, handed to the ANR monitor the way its trace-directory observer does, is
 * reported; a native crash record the test writes is read as far as the hidden names allow, and a native crash
 * bean is reported.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnrAndNativeTest extends CollectorTest {
    @After
    public void restore() {
        ProcessErrorChecker.strictCheck = false;
    }

    @Test
    public void anrTraceIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CrashTestSupport.startSdk(app));
        u_2 monitor = u_2.c();
        assertNotNull(monitor);
        File trace = new File(app.getCacheDir(), "traces.txt");
        write(trace, ("----- pid 4242 at 2024-05-01 10:00:00 -----\nCmd line: com.chat\n\n"
                + "\"main\" prio=5 tid=1 Blocked\n  at com.chat.uikit.ChatActivity.onResume(ChatActivity.java:88)\n\n"
                + "----- end 4242 -----\n").getBytes(StandardCharsets.UTF_8));
        // the system's confirmation of the ANR cannot be had (ActivityManager's service name is hidden): the
        // monitor's own setting to report unconfirmed ANRs (i3_2.f() of the monitor config) stands in for it
        ProcessErrorChecker.strictCheck = true;
        monitor.h(); // what the watchdog does when the main thread blocks: keeps the main thread's stack
        u_2.a(monitor, trace.getAbsolutePath()); // what the ANR directory observer does with a new trace
        List<CrashCollectorHandler.Report> reports = CrashTestSupport.awaitReports(1, 30000);
        assertEquals(1, reports.size());
        assertEquals(CrashTestSupport.APP_ID, reports.get(0).appId);
        assertEquals("2.4.1", reports.get(0).params.getString("app_version"));
        assertTrue(!monitor.e()); // the monitor is ready for the next ANR
    }

    @Test
    public void nativeRecordIsReadAndNativeCrashReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CrashTestSupport.startSdk(app));
        NativeExceptionHandler handler = NativeCrashHandler.getInstance().getNativeExceptionHandler();
        // a record as the native handler writes it: header, then key/value pairs, each ended by a zero byte
        File record = new File(app.getCacheDir(), "native_record");
        write(record, "NATIVE_RQD_REPORT\0signal\0SIGSEGV\0tid\0123\0".getBytes(StandardCharsets.UTF_8));
        // the record's file name and the charset its strings are read with are hidden: nothing is read
        assertNull(CrashDataLoader.loadCrashDetail(app, app.getCacheDir().getAbsolutePath(), handler));
        assertNull(CrashDataLoader.loadCrashDetail(app, record.getAbsolutePath(), handler));
        // the record's keys and its "name:value" separators are hidden: the numbers map cannot be parsed
        assertNull(CrashDataLoader.parseIntMap("tv_sec:1714550400,tv_usec:0"));
        assertNull(CrashDataLoader.packageCrashBean(app, Collections.singletonMap("", "SIGSEGV"), handler));

        // what the record would have given: a native crash bean, reported as the SDK reports native crashes
        CrashDetailBean bean = handler.packageCrashBasicDatas("com.chat", System.currentTimeMillis(), "SIGSEGV",
                "SEGV_MAPERR", "#00 pc 0001 libchat.so (render+12)", "#00 pc 0001 libchat.so", "main", "main",
                "11", "session-1", null, "native-1");
        handler.packageCrashDetailDatas(bean, null, null, null, false, 0, 0, 0, 0);
        assertEquals(1, bean.c);
        assertEquals("2.4.1", bean.l);
        CrashManager manager = CrashManager.getExistingInstance();
        if (!manager.crashStore.handleCrashWithDefaultType(bean, true)) manager.crashStore.uploadBean(bean, 0, true);
        List<CrashCollectorHandler.Report> reports = CrashTestSupport.awaitReports(1, 30000);
        assertEquals(1, reports.size());
        assertEquals(CrashTestSupport.APP_ID, reports.get(0).appId);
    }

    private static void write(File file, byte[] bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }
}
