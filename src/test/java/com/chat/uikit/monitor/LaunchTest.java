package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.report.CrashSdk;

import com.chat.uikit.ServerTest;
import com.chat.uikit.TabActivity;
import com.tencent.bugly.library.Bugly;
import com.tencent.bugly.library.BuglyBuilder;
import com.tencent.bugly.proguard.ActivityFrameTracker;
import com.tencent.bugly.proguard.ActivityLifecycle;
import com.tencent.bugly.proguard.EventSink;
import com.tencent.bugly.proguard.ReportDispatcher;
import com.tencent.bugly.proguard.ReportItem;
import com.tencent.bugly.proguard.SessionState;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The launch monitor, installed by Bugly.init, times the launch to the launcher screen's first frame. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LaunchTest extends ServerTest {

    @Test
    public void firstFrameOfTheLauncherEndsTheColdLaunchAndIsHandedToTheDispatcher() throws Exception {
        assertTrue(Bugly.init(CrashSdk.application, new BuglyBuilder("chat-app", "local")));
        EventSink tracer = EventSink.Holder.tracer;
        assertEquals(SessionState.ACTIVE, tracer.getState());

        ActivityController<TabActivity> screen = Robolectric.buildActivity(TabActivity.class).setup();
        screen.windowFocusChanged(true); // the system gives the shown window focus
        shadowOf(Looper.getMainLooper()).idle();

        List<EventSink.LaunchEvent> events = tracer.getEvents();
        assertEquals(1, events.size());
        assertEquals(EventSink.FIRST_FRAME, events.get(0).name);
        assertTrue(events.get(0).duration >= 0);
        ActivityFrameTracker.ActivityRecord frame = tracer.frames.get(0);
        assertEquals(TabActivity.class.getName(), frame.activityName);
        assertEquals(SessionState.OTHER, tracer.getState());
        List<String> steps = ActivityLifecycle.LifecycleRegistry.INSTANCE.getLifecycleInfo();
        assertTrue(steps.toString(), steps.stream().anyMatch(s -> s.endsWith(TabActivity.class.getName() + " onResume")));

        // Back from the background: a warm launch to the next frame (SessionTimer2's event name is hidden: "").
        screen.pause().stop();
        screen.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // its frame takes 300 ms
        screen.windowFocusChanged(false);
        screen.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        events = tracer.getEvents();
        assertEquals(2, events.size());
        assertEquals("", events.get(1).name);
        assertEquals(300, events.get(1).duration);

        // Each event is handed to the monitors' dispatcher as a launch report. It waits there: its run stops at the
        // plugin name it asks about, a hidden "" the config does not enable, so the collector never gets it.
        List<ReportItem> reports = ReportDispatcher.getInstance().reports;
        assertEquals(EventSink.FIRST_FRAME,
                reports.get(reports.size() - 2).toJson().getJSONObject("event").getString("name"));
    }
}
