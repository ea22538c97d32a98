package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Process;
import android.os.SystemClock;

import app.report.CrashSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launch tracer. It times the cold launch from the process start to the first frame of the first activity, and
 * (with {@link SessionTimer2}) each warm launch: the app coming back to the foreground, from its first activity's
 * start to that activity's next frame. The app adds tags and its own spans ({@link com.tencent.bugly.launch.AppLaunch}).
 * Each launch event it records is kept and handed, with the tags and the ended spans, to the monitors' dispatcher.
 */
public class EventSink extends ActivityCallbackBase implements ActivityFrameTracker.RecordListener,
        HandlerHook.StateListener {
    public static final String TAG = "launch";
    public static final String FIRST_FRAME = "first_frame";
    public static final String FULL_LAUNCH = "full_launch";

    /**
     * What the timers tell the tracer: PAUSED, the session timer's session got its first frame; STARTED and FINISHED,
     * the launch timer (l2_2) began timing the launch and the app said it is complete.
     */
    public enum EventType {
        PAUSED,
        STARTED,
        FINISHED
    }

    /** What an activity's frame means to the launch: not yet its end, not a launch frame, the launch's end. */
    public enum LaunchCheck {
        WAIT,
        SKIP,
        END
    }

    public static final class Holder {
        public static final EventSink tracer = new EventSink();
    }

    /** A launch event: its name, its start (uptime and wall clock) and how long it took, in ms. */
    public static final class LaunchEvent {
        public final String name;
        public final long startUptime;
        public final long duration;
        public final long startTime;

        public LaunchEvent(String name, long startUptime, long duration, long startTime) {
            this.name = name;
            this.startUptime = startUptime;
            this.duration = duration;
            this.startTime = startTime;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("name", name);
                json.put("start_uptime", startUptime);
                json.put("duration", duration);
                json.put("start_time", startTime);
            } catch (Exception ignored) {
            }
            return json;
        }
    }

    public final List<LaunchEvent> events = new ArrayList<>();
    public final List<ActivityFrameTracker.ActivityRecord> frames = new ArrayList<>();
    public final List<String> tags = new ArrayList<>();
    public final RecordBuffer spans = new RecordBuffer(TAG);
    public ActivityFrameTracker frameTracker = new ActivityFrameTracker(this);
    public SessionTimer2 sessionTimer = new SessionTimer2(this);
    public final HandlerHook handlerHook = new HandlerHook(this);
    private volatile SessionState state = SessionState.INITIAL;
    private Application application;
    private long launchStartUptime;
    private long launchStartTime;
    private boolean fullLaunchReported;

    /**
     * Follows the app's activities from now; the cold launch is counted from the process start. Installed once per
     * Application (the newest one, should there be another, as the activity registry follows).
     */
    public synchronized void install(Application app) {
        if (app == null || app == application) {
            return;
        }
        application = app;
        events.clear();
        frames.clear();
        tags.clear();
        spans.clearAll();
        frameTracker = new ActivityFrameTracker(this);
        sessionTimer = new SessionTimer2(this);
        fullLaunchReported = false;
        long now = SystemClock.uptimeMillis();
        long processStart = Process.getStartUptimeMillis();
        launchStartUptime = processStart > 0 && processStart <= now ? processStart : now;
        launchStartTime = System.currentTimeMillis() - (now - launchStartUptime);
        state = SessionState.ACTIVE;
        ActivityLifecycle.LifecycleRegistry.init(app);
        ActivityLifecycle.LifecycleRegistry.register(this);
        if (!handlerHook.isHooked()) {
            handlerHook.install();
        }
        log.Logger2.INSTANCE.i(TAG, "installed, launch began at " + launchStartUptime);
    }

    public SessionState getState() {
        return state;
    }

    /** The main thread handled an activity message (the hook on its handler): the state once the cold launch is over. */
    @Override
    public void onStateChanged(SessionState newState) {
        if (state != SessionState.ACTIVE && state != SessionState.INITIAL) {
            state = newState;
        }
    }

    public synchronized List<LaunchEvent> getEvents() {
        return new ArrayList<>(events);
    }

    // The frame tracker times an activity from its creation, waits for a frame on each resume, forgets it once destroyed
    @Override
    public void onCreate(Activity activity) {
        frameTracker.onActivityStarted(activity);
    }

    @Override
    public void onStart(Activity activity) {
        sessionTimer.begin();
    }

    @Override
    public void onResume(Activity activity) {
        frameTracker.onActivityDestroyed(activity);
    }

    @Override
    public void onStop(Activity activity) {
        sessionTimer.end();
    }

    @Override
    public void onDestroy(Activity activity) {
        frameTracker.onActivityStopped(activity);
    }

    /** An activity drew a frame after it was shown: the cold launch ends at the first one. */
    @Override
    public void onRecord(ActivityFrameTracker.ActivityRecord record) {
        synchronized (this) {
            frames.add(record);
        }
        sessionTimer.onRecord(record);
        if (checkLaunch(record) == LaunchCheck.END) {
            long frameUptime = record.startTimeMs + record.firstFrameMs;
            state = SessionState.OTHER;
            record(FIRST_FRAME, launchStartUptime, frameUptime - launchStartUptime, launchStartTime);
        }
    }

    /** The cold launch ends at an activity's first frame while it is traced; once it is over, frames are no launch's. */
    public LaunchCheck checkLaunch(ActivityFrameTracker.ActivityRecord record) {
        if (state != SessionState.ACTIVE) {
            return LaunchCheck.SKIP;
        }
        return record.firstFrameMs > 0 ? LaunchCheck.END : LaunchCheck.WAIT;
    }

    /** The session timer's events: once its session has its first frame, its launch is reported (if it is one). */
    public void emit(EventType type) {
        if (type == EventType.PAUSED) {
            sessionTimer.reportIfPending();
        }
    }

    /** Keeps a launch event and hands it to the dispatcher. */
    public void record(String name, long startUptime, long duration, long startTime) {
        LaunchEvent event = new LaunchEvent(name, startUptime, duration, startTime);
        synchronized (this) {
            events.add(event);
        }
        log.Logger2.INSTANCE.i(TAG, name + " " + duration + " ms");
        ReportDispatcher.getInstance().addReport(new LaunchReport(event));
    }

    public synchronized void addTag(String tag) {
        if (tag != null && !tags.contains(tag)) {
            tags.add(tag);
        }
    }

    public void spanStart(String name, String parent) {
        spans.add(name, parent);
    }

    public void spanEnd(String name) {
        spans.finishItem(name);
    }

    /** A span that began with the launch ends now. */
    public void endSpanFromLaunch(String name) {
        spans.addWithTimes(name, null, launchStartUptime, SystemClock.uptimeMillis());
    }

    /** The app says its launch is complete (counted once). */
    public void reportAppFullLaunch() {
        synchronized (this) {
            if (state == SessionState.INITIAL || fullLaunchReported) {
                return;
            }
            fullLaunchReported = true;
        }
        record(FULL_LAUNCH, launchStartUptime, SystemClock.uptimeMillis() - launchStartUptime, launchStartTime);
    }

    /** One launch event as a report: the SDK's base parameters, the event, the app's tags and its ended spans. */
    public class LaunchReport implements ReportItem {
        public final LaunchEvent event;
        private JSONObject params;

        LaunchReport(LaunchEvent event) {
            this.event = event;
        }

        @Override
        public void prepare() {
            JSONObject json = sf_2.a(CrashSdk.application, TAG, TAG, CrashSdk.userMeta);
            try {
                json.put("event", event.toJson());
                synchronized (EventSink.this) {
                    json.put("tags", new JSONArray(tags));
                }
                JSONArray spanList = new JSONArray();
                for (ReportItem2 span : spans.getReadyItems()) {
                    spanList.put(span.toJson());
                }
                json.put("spans", spanList);
            } catch (Exception e) {
                log.Logger2.INSTANCE.logThrowable(TAG, e);
            }
            params = json;
        }

        /** A launch report is never held back. */
        @Override
        public boolean isRestricted() {
            return false;
        }

        @Override
        public JSONObject toJson() {
            if (params == null) {
                prepare();
            }
            return params;
        }
    }
}
