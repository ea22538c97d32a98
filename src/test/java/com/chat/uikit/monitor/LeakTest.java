package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.leak.HprofFieldReader;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.proguard.ActivityLifecycle;
import com.tencent.bugly.proguard.ActivityWatcher;
import com.tencent.bugly.proguard.DefaultLeakListener;
import com.tencent.bugly.proguard.HeapDumpResult;
import com.tencent.bugly.proguard.HeapLeakDetector;
import com.tencent.bugly.proguard.HprofIndex;
import com.tencent.bugly.proguard.bc_2;
import com.tencent.bugly.proguard.ic;
import com.tencent.rmonitor.base.meta.InspectUUID;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowSystemClock;

import shark.HeapObject;

/** A destroyed screen still reachable is found leaked, and its dump gives its path from the GC root. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LeakTest {
    static final List<Object> KEPT = new ArrayList<>();

    @Test
    public void destroyedScreenStillReachableIsFoundLeaked() throws Exception {
        ActivityLifecycle.LifecycleRegistry.init(RuntimeEnvironment.getApplication());
        List<String> checks = new CopyOnWriteArrayList<>();
        List<String> leaked = new CopyOnWriteArrayList<>();
        HeapLeakDetector detector = new HeapLeakDetector(new Handler(ThreadManager.getMonitorThreadLooper()),
                new DefaultLeakListener() {
                    @Override
                    public void onCheckingLeaked(int seconds, String uuid) {
                        checks.add(uuid);
                    }

                    @Override
                    public boolean onLeaked(InspectUUID uuid) {
                        leaked.add(uuid.className);
                        return false;
                    }
                });
        ActivityWatcher watcher = new ActivityWatcher(detector);
        assertTrue(watcher.isReady() && watcher.isSuspended());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        KEPT.add(screen.get());
        screen.destroy();
        // The watcher hands the destroyed screen to the detector, which asks PluginController about the leak plugin,
        // named by a hidden literal (""): no plugin, so nothing is watched.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertTrue(checks.isEmpty() && leaked.isEmpty());
        watcher.release();

        // Past that check (a known plugin), the screen is checked once, then found still alive 5 s later.
        bc_2.e().maxChecks = 2;
        new Handler(Looper.getMainLooper()).post(() -> detector.scheduleLeakCheck(screen.get(), "screen"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 600 && leaked.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowSystemClock.advanceBy(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(1, checks.size());
        assertEquals(List.of(Activity.class.getName()), leaked);
    }

    @Test
    public void leakedScreensDumpGivesItsReferencePath() throws Exception {
        File hprof = new File(Files.createTempDirectory("leak").toFile(), "dump.hprof");
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Xmx64m",
                "-cp", new File("target/test-classes").getAbsolutePath() + File.pathSeparator
                + new File("target/classes").getAbsolutePath(), LeakyProcess.class.getName(),
                hprof.getAbsolutePath(), "leak-1", "leak-2").inheritIO().start();
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());

        // What the detector hands a leak's dump to finds each watched screen by its id and shark's path to it, also
        // for two screens kept along the same path (shark's one leak with two traces).
        String screenClass = LeakyProcess.class.getName() + "$FinishedScreen";
        Map<String, String> paths = new ic().a(screenClass, "leak-1", new HeapDumpResult(true, 0,
                hprof.getAbsolutePath(), hprof.getAbsolutePath()), new HashMap<>(Map.of("leak-2", "")));
        for (String id : List.of("leak-1", "leak-2")) {
            String trace = paths.get(id);
            assertTrue(String.valueOf(paths), trace != null && trace.startsWith(screenClass) && trace.contains("SCREENS"));
        }
        // The SDK's own reader (HprofIndex over shark's graph) reads the kept screen's fields.
        try (HprofIndex index = HprofFieldReader.openHprofGraph(hprof)) {
            HeapObject.HeapInstance screen = index.getGraph()
                    .findClassByName(screenClass).getInstances().iterator().next();
            assertEquals("chat", HprofFieldReader.getStringField(screen, "title"));
            assertEquals(6, HprofFieldReader.getIntField(screen, "step"));
            assertEquals(-1, HprofFieldReader.getIntField(screen, "noSuchField"));
        }
    }
}
