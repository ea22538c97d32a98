package app.crash;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.chat.uikit.Await;
import com.chat.uikit.Launcher;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.ActivityLifecycle;
import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.CrashSdkBootstrap;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.CrashCollectorHandler;

/**
 * What the crash tests share. The app's own crash handler (installed by AppManager's start) ends the process
 * after a crash, so a recorder takes its place as the handler the SDK hands crashes on to.
 */
final class CrashTestSupport {
    static final String APP_ID = "chat-app";
    static final List<Throwable> handedOn = new CopyOnWriteArrayList<>();

    private CrashTestSupport() {
    }

    /** Puts the recorder where the app's crash handler was, once the app's start has installed it. */
    static void replaceAppCrashHandler() throws InterruptedException {
        Await.untilStarted();
        handedOn.clear();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
    }

    /** Starts the SDK as the app's CrashReporter builds it, and its Java crash catcher over the recorder. */
    static boolean startSdk(Context context) throws InterruptedException {
        replaceAppCrashHandler();
        BuglyBuilder builder = new BuglyBuilder(APP_ID, "local");
        builder.appVersion = "2.4.1";
        builder.buildNumber = "241";
        // a process starts the SDK once and it ignores a second start; the tests' processes share it, so it starts
        // again with this test's version, not with what an earlier test's start left
        CrashSdkBootstrap.initializing = false;
        boolean started = Bugly.init(context, builder);
        // one process has one Application; the tests' processes share the SDK, so it follows this test's app
        ActivityLifecycle.LifecycleRegistry.init((Application) context.getApplicationContext());
        CrashApi.startMonitor();
        CrashCollectorHandler.clear();
        return started;
    }

    /** Runs the runnable on the main thread; what it throws goes to the default handler, as on a device. */
    static void crashOnMainThread(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Looper.getMainLooper().getThread(), t);
        }
    }

    /** The collector's reports, once there are at least n of them or the time is up. */
    static List<CrashCollectorHandler.Report> awaitReports(int n, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (CrashCollectorHandler.reports().size() < n && System.currentTimeMillis() < end) Thread.sleep(100);
        return CrashCollectorHandler.reports();
    }

    static void startServer() throws Exception {
        Launcher.startServer();
    }

    static void stopServer() {
        Launcher.stopServer();
    }
}
