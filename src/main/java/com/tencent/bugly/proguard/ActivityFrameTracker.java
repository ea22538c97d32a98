/*
 * Measures, per activity, how long after a lifecycle mark the window next draws or gains focus,
 * and reports each finished measurement to a RecordListener. Records live in a map keyed by the
 * activity's hashCode. onActivityStarted stamps a start time. onActivityDestroyed stamps a stop
 * time and attaches a FrameListener to the decor view's ViewTreeObserver. onActivityStopped drops
 * the record and detaches its listener. The FrameListener waits for a pending draw, then finishes
 * on the next window-focus gain or on a scheduled run, whichever comes first, passing a timestamp
 * to ActivityRecord.recordFrame.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.RequiresApi;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Window-focus listeners on ViewTreeObserver exist only from API 18, which is why this class and
 * FrameListener carry this bound.
 */
@RequiresApi(api = 18)
public class ActivityFrameTracker {
    public static final String EMPTY = "";
    /**
     * May be null; notifyListener then drops the finished record without reporting it.
     */
    public final RecordListener listener;
    /**
     * One record per activity, keyed by its hashCode, so repeated lookups for the same activity
     * instance reach the same entry; the initial capacity is 10.
     */
    public final HashMap<Integer, ActivityRecord> records = new HashMap<>(10);

    public interface RecordListener {
        void onRecord(ActivityRecord activityRecord);
    }

    public ActivityFrameTracker(RecordListener recordListener) {
        this.listener = recordListener;
    }

    /**
     * Returns null when the activity has no record, for example before onActivityStarted or after
     * onActivityStopped removed it.
     */
    public ActivityRecord findRecord(@NotNull Activity activity) {
        return this.records.get(Integer.valueOf(activity.hashCode()));
    }

    public void detachAll() {
        log.Logger2 logger = log.Logger2.INSTANCE;
        logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // The detach loop and the clear run in a task handed to ThreadManager for the main thread,
        // not on the caller's thread; a throw before clear() is logged as a warning and leaves the
        // remaining entries in the map.
        ThreadManager.runInMainThread(new Runnable() {
            @Override
            public void run() {
                String tag = StringDecoder._se_v1("").intern();
                try {
                    for (ActivityRecord activityRecord : ActivityFrameTracker.this.records.values()) {
                        // The activity may already have been collected through the weak reference;
                        // such records are skipped for detaching but are still removed by clear().
                        Activity activity = activityRecord.activityRef.get();
                        if (activity != null) {
                            ActivityFrameTracker.this.detachListeners(activity, activityRecord);
                        }
                    }
                    ActivityFrameTracker.this.records.clear();
                    log.Logger2.INSTANCE.d(tag, StringDecoder._se_v1("").intern());
                } catch (Throwable th) {
                    log.Logger2.INSTANCE.w(tag, StringDecoder._se_v1("").intern() + th.getMessage() + StringDecoder._se_v1("").intern());
                }
            }
        }, 0);
    }

    public void onActivityStarted(@NotNull Activity activity) {
        ActivityRecord orCreateRecord = getOrCreateRecord(activity);
        // Uses the same uptime clock as stopTimeMs and the FrameListener timestamps, so
        // recordFrame can subtract them directly.
        orCreateRecord.startTimeMs = SystemClock.uptimeMillis();
        // Re-arms first-frame measurement, so the next recordFrame fills firstFrameMs instead of
        // adding to totalCostMs.
        orCreateRecord.isFirstFrame = true;
    }

    public void onActivityStopped(@NotNull Activity activity) {
        // Because the record is removed here, a later onActivityDestroyed for the same activity
        // finds nothing and does nothing.
        ActivityRecord removeRecord = removeRecord(activity);
        if (removeRecord != null) {
            detachListeners(activity, removeRecord);
        }
    }

    public void onActivityDestroyed(@NotNull Activity activity) {
        ActivityRecord findRecord = findRecord(activity);
        if (findRecord != null) {
            // markStopped stamps stopTimeMs and sets isFocused and isDrawPending, which the
            // FrameListener checks before it acts.
            findRecord.markStopped();
            attachListeners(activity, findRecord);
        }
    }

    @NotNull
    public final ActivityRecord getOrCreateRecord(@NotNull Activity activity) {
        int hashCode = activity.hashCode();
        ActivityRecord activityRecord = this.records.get(Integer.valueOf(hashCode));
        // An existing record is reused, so a repeated start keeps frameCount and totalCostMs and
        // only resets the start stamp and first-frame flag.
        if (activityRecord != null) {
            return activityRecord;
        }
        ActivityRecord newRecord = new ActivityRecord(activity);
        this.records.put(Integer.valueOf(hashCode), newRecord);
        return newRecord;
    }

    public ActivityRecord removeRecord(@NotNull Activity activity) {
        return this.records.remove(Integer.valueOf(activity.hashCode()));
    }

    public final void attachListeners(@NotNull Activity activity, @NotNull ActivityRecord activityRecord) {
        // The null check keeps one FrameListener per record, so repeated calls never register it
        // twice.
        if (activityRecord.frameListener == null) {
            try {
                FrameListener frameListener = new FrameListener(activityRecord);
                // The listener is stored before registration, so if getting the decor view or
                // adding a listener throws, the field stays set and later attach calls skip this
                // record.
                activityRecord.frameListener = frameListener;
                View decorView = activity.getWindow().getDecorView();
                decorView.getViewTreeObserver().addOnWindowFocusChangeListener(frameListener);
                decorView.getViewTreeObserver().addOnDrawListener(frameListener);
            } catch (Throwable th) {
                log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
            }
        }
    }

    public final void detachListeners(@NotNull Activity activity, @NotNull ActivityRecord activityRecord) {
        FrameListener frameListener = activityRecord.frameListener;
        if (frameListener != null) {
            try {
                // The field is cleared before removal, so even when removal throws, a later
                // attachListeners can create and register a new listener.
                activityRecord.frameListener = null;
                View decorView = activity.getWindow().getDecorView();
                decorView.getViewTreeObserver().removeOnWindowFocusChangeListener(frameListener);
                decorView.getViewTreeObserver().removeOnDrawListener(frameListener);
            } catch (Throwable th) {
                log.Logger2.INSTANCE.logWithThrowable(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), th);
            }
        }
    }

    public final void notifyListener(ActivityRecord activityRecord) {
        RecordListener recordListener = this.listener;
        if (recordListener != null) {
            recordListener.onRecord(activityRecord);
        }
    }

    /**
     * Holds per-activity state: lifecycle stamps, the two flags FrameListener checks, and the
     * results firstFrameMs, frameCount and totalCostMs. The activity is held weakly.
     */
    public static class ActivityRecord {
        public final String activityName;
        public final WeakReference<Activity> activityRef;
        public FrameListener frameListener = null;
        public boolean isDrawPending = false;
        public boolean isFirstFrame = true;
        public boolean isFocused = false;
        public int frameCount = 0;
        public long stopTimeMs = 0;
        public long startTimeMs = 0;
        public long firstFrameMs = 0;
        public long totalCostMs = 0;

        public ActivityRecord(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
            // The class name is taken eagerly, so it stays available after the weak reference
            // clears.
            this.activityName = activity.getClass().getName();
        }

        public void markStopped() {
            this.stopTimeMs = SystemClock.uptimeMillis();
            // While isFocused is true a measurement is armed; finishRecord acts only in that
            // state.
            this.isFocused = true;
            // Lets onDraw take the next draw after this stop stamp.
            this.isDrawPending = true;
        }

        // The first frame is measured from start; later ones add to the total cost.
        public void recordFrame(long frameTimeMs) {
            // Clearing both flags first means each arming produces at most one recordFrame, even
            // if both the focus path and the timed path reach finishRecord.
            this.isFocused = false;
            this.isDrawPending = false;
            if (this.isFirstFrame) {
                this.isFirstFrame = false;
                long start = this.startTimeMs;
                // A zero start stamp yields no first-frame value, though isFirstFrame is still
                // cleared. Example: start 1000 and frame 1350 give firstFrameMs 350.
                if (start != 0) {
                    this.firstFrameMs = frameTimeMs - start;
                    return;
                }
            } else {
                long stop = this.stopTimeMs;
                // Example: stopTimeMs 5000 and frame 5120 add 120 to totalCostMs and raise
                // frameCount from 0 to 1; a zero stop stamp records nothing.
                if (stop != 0) {
                    this.frameCount++;
                    this.totalCostMs = (frameTimeMs - stop) + this.totalCostMs;
                }
            }
        }

        @Override
        public String toString() {
            // Joins activityName, firstFrameMs, frameCount and totalCostMs, in that order, between
            // fixed literal pieces.
            return StringDecoder._se_v1("").intern() + this.activityName + StringDecoder._se_v1("").intern() + this.firstFrameMs + StringDecoder._se_v1("").intern() + this.frameCount + StringDecoder._se_v1("").intern() + this.totalCostMs + StringDecoder._se_v1("").intern();
        }
    }

    /**
     * Inner rather than static, so finishRecord can reach the enclosing tracker's notifyListener.
     * One object serves as both ViewTreeObserver callback and the Runnable scheduled as a
     * fallback.
     */
    @RequiresApi(api = 18)
    public class FrameListener implements ViewTreeObserver.OnWindowFocusChangeListener, ViewTreeObserver.OnDrawListener, Runnable {
        public static final long TIMEOUT_MS = 1000;
        public final ActivityRecord record;
        /**
         * focusTime and drawTime start at 0, which finishRecord treats as unset.
         */
        public long focusTime = 0;
        public long drawTime = 0;

        public FrameListener(ActivityRecord activityRecord) {
            this.record = activityRecord;
        }

        public final void logEvent(String str) {
            // The message, including the activity from the weak reference (which may be null), is
            // built only when debug logging is on.
            if (log.Logger2.debugEnabled) {
                log.Logger2 logger = log.Logger2.INSTANCE;
                String tag = StringDecoder._se_v1("").intern();
                logger.d(tag, str + StringDecoder._se_v1("").intern() + this.record.activityRef.get());
            }
        }

        public final void finishRecord() {
            if (this.record.isFocused) {
                // Timestamp preference is focusTime, else drawTime, else the current uptime.
                long frameTime = this.focusTime;
                if (frameTime == 0) {
                    frameTime = this.drawTime;
                }
                if (frameTime == 0) {
                    frameTime = SystemClock.uptimeMillis();
                }
                this.record.recordFrame(frameTime);
                ActivityFrameTracker.this.notifyListener(this.record);
            }
        }

        @Override
        public void onDraw() {
            try {
                // Only the first draw after markStopped counts; clearing the flag ignores later
                // draws until the record is armed again.
                if (this.record.isDrawPending) {
                    logEvent(StringDecoder._se_v1("").intern());
                    this.record.isDrawPending = false;
                    this.drawTime = SystemClock.uptimeMillis();
                    // Schedules this listener's run() with 1000, the same value as TIMEOUT_MS, so
                    // the measurement still finishes from the draw time if focus never arrives.
                    ThreadManager.runInMainThread(this, 1000);
                }
            } catch (Throwable th) {
                log.Logger2 logger = log.Logger2.INSTANCE;
                String tag = StringDecoder._se_v1("").intern();
                logger.w(tag, StringDecoder._se_v1("").intern() + th.getMessage() + StringDecoder._se_v1("").intern());
            }
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            try {
                // Needs both a focus gain and an armed record; focus loss is ignored.
                if (hasFocus && this.record.isFocused) {
                    logEvent(StringDecoder._se_v1("").intern());
                    this.focusTime = SystemClock.uptimeMillis();
                    finishRecord();
                    // Cancelling the pending fallback keeps run() from reaching finishRecord
                    // again; finishRecord would skip anyway, since recordFrame cleared isFocused.
                    ThreadManager.cancelFromMainThread(this);
                }
            } catch (Throwable th) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + th.getMessage() + StringDecoder._se_v1("").intern());
            }
        }

        @Override
        public void run() {
            try {
                logEvent(StringDecoder._se_v1("").intern());
                // Fallback path; finishRecord does nothing if the focus path has already finished
                // this arming.
                finishRecord();
            } catch (Throwable th) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + th.getMessage() + StringDecoder._se_v1("").intern());
            }
        }
    }
}
