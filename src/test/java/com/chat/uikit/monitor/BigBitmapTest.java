package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.BigBitmapListener;
import com.tencent.bugly.proguard.ContainerDrawableReflector;
import com.tencent.bugly.proguard.DrawableConverter2;
import com.tencent.bugly.proguard.EventRecord;
import com.tencent.bugly.proguard.ImageInfo;
import com.tencent.bugly.proguard.PluginCenter;
import com.tencent.bugly.proguard.ReportDataBuilder;
import com.tencent.bugly.proguard.RootViewDetectListener;
import com.tencent.bugly.proguard.ScreenSizeChecker;
import com.tencent.bugly.proguard.StateDrawableConverter;
import com.tencent.bugly.proguard.ViewSnapshotCollector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * An image much bigger than the view showing it, on a laid-out screen, is read by the big-bitmap check
 * (RootViewDetectListener's walk of the screen after a layout), which stops where it reads its threshold from the
 * plugin config named by a hidden literal.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BigBitmapTest extends ServerTest {

    @Test
    public void oversizeImageOnAScreenIsReadAndTheCheckStopsAtTheHiddenPluginName() throws Exception {
        assertTrue(Bugly.init(CrashSdk.application, new BuglyBuilder("chat-app", "local")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView image = new ImageView(activity);
        image.setImageDrawable(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)));
        FrameLayout root = new FrameLayout(activity);
        root.addView(image, new FrameLayout.LayoutParams(100, 100));
        activity.setContentView(root);
        root.measure(0, 0);
        root.layout(0, 0, 480, 800);

        ViewSnapshotCollector collector = new ViewSnapshotCollector(new ScreenSizeChecker());
        collector.register(new DrawableConverter2());
        collector.register(new StateDrawableConverter());
        collector.register(new ContainerDrawableReflector());
        ImageInfo info = new DrawableConverter2().fromImage(image.getDrawable());
        assertEquals(800, info.code);
        assertEquals(600, info.level);
        assertEquals(800 * 600 * 4, info.timestamp);

        // The screen's listener (as the big-bitmap plugin would attach it) walks the views a second after a layout.
        List<List<EventRecord>> heard = new ArrayList<>();
        BigBitmapListener listener = heard::add;
        PluginCenter.PluginRegistry.INSTANCE.register(listener);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new RootViewDetectListener(
                activity.getClass().getName(), root, collector, new ReportDataBuilder()));
        ShadowLog.clear();
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        ShadowSystemClock.advanceBy(1, TimeUnit.SECONDS);
        // The size threshold is the big-bitmap plugin's config, looked up under a hidden name ("") that names
        // no plugin: the check throws at the image, the walk logs it, and no record is made or heard of.
        long end = System.currentTimeMillis() + 30000;
        while (ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("ScreenSizeChecker"))) {
            assertTrue("no walk", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertTrue(heard.isEmpty());
        PluginCenter.PluginRegistry.INSTANCE.unregister(listener); // the registry outlives the test; others read it
        List<EventRecord> found = new ArrayList<>();
        assertThrows(NullPointerException.class,
                () -> collector.collectDecorations(found, activity.getClass().getName(), "FrameLayout", image));
        assertTrue(found.isEmpty());
    }
}
