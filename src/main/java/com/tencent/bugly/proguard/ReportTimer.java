/*
 * Drives periodic reporting of SlotStats records through a ReportStrategy2 and reacts to
 * foreground and background changes and to tag changes. start posts report to the main thread.
 * report creates the strategy lazily, starts it when it is inactive and the app is in the
 * foreground, and then schedules flushTask after the report interval. flushTask sends the current
 * record once that interval has passed since the last send, and it reschedules itself while the
 * strategy is active and not busy. A tag change sends the current record as soon as the effective
 * tag differs from the record's label. stop posts stopReporting, which sends a last record and
 * releases the strategy.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;

public class ReportTimer implements AppStateListener {
    public static final String EMPTY = "";
    /**
     * Defaults to 200 and is replaced by the configured interval; it is passed as the delay to
     * sendWithTag.
     */
    public long delayMillis = 200;
    /**
     * True only when the configured key equals a fixed string; on Android O and later it selects
     * ScheduledReporter.
     */
    public boolean localMode = false;
    public final SceneListener sender;
    public String tag = null;
    /**
     * While non-empty, it overrides tag in effectiveTag.
     */
    public String pendingTag = null;
    public boolean running = false;

    public ReportStrategy2 strategy = null;
    /**
     * Holds data given before a strategy exists; createStrategy hands it over and then clears it.
     */
    public EventRecord pendingData = null;
    /**
     * Uptime of the last send that actually happened; flushTask compares it with the report
     * interval.
     */
    public long lastSendUptime = 0;

    public ReportTimer(SceneListener sender) {
        log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        this.sender = sender;
    }

    /**
     * Acts only when the strategy's current record label differs from effectiveTag. In that case
     * it sends the record under a fixed tag, and flushWithTag relabels the strategy with the new
     * tag.
     */
    public final void onTagChanged() {
        if (strategy == null) {
            return;
        }
        app.report.SlotStats record = strategy.getRecord();
        String pair = record.label;
        String tag = effectiveTag();
        if (!TextUtils.equals(pair, tag)) {
            if (log.Logger2.verboseEnabled) {
                log.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                        + pair + StringDecoder._se_v1("").intern() + tag);
            }
            flushWithTag(StringDecoder._se_v1("").intern());
        }
    }

    @Override
    public void setTag(String tag) {
        // TextUtils.equals treats two nulls as equal, so setting the same value again never
        // triggers a flush.
        if (TextUtils.equals(this.tag, tag)) {
            return;
        }
        this.tag = tag;
        onTagChanged();
    }

    public void sendRecord(app.report.SlotStats record, String tag) {
        // Records with a count of zero or less are skipped, and lastSendUptime is left unchanged.
        if (record.count <= 0) {
            return;
        }
        // The listener receives a new SlotStats filled by copyFrom, not the strategy's own
        // instance.
        app.report.SlotStats copy = new app.report.SlotStats();
        copy.copyFrom(record);
        sender.onSceneEvent(copy, tag);
        lastSendUptime = SystemClock.uptimeMillis();
    }

    public void updateConfig(NetQualityConfig netConfig) {
        if (netConfig != null) {
            this.delayMillis = netConfig.intervalMs;
            String configKey = netConfig.key;
            // Recomputed on each update. A null key gives false, because equals is called on the
            // constant.
            this.localMode = StringDecoder._se_v1("").intern().equals(configKey);
        }
    }

    public void setStrategy(ReportStrategy2 strategy) {
        this.strategy = strategy;
    }

    public void setPendingData(EventRecord dataToReport) {
        if (strategy != null) {
            strategy.setPendingData(dataToReport);
        } else {
            // With no strategy yet, the data is kept until createStrategy picks it up.
            pendingData = dataToReport;
        }
    }

    @SuppressLint("NewApi")
    public final ReportStrategy2 createStrategy() {
        String tag = StringDecoder._se_v1("").intern();
        ReportStrategy2 strategy = null;

        // For example, with localMode true on Android 7 this branch is skipped and
        // HandlerReportStrategy is used. Below JellyBean no strategy is created and pendingData
        // stays in place.
        if (localMode && AndroidVersion.isOverO()) {
            strategy = new ScheduledReporter();
            log.Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
        } else {
            if (AndroidVersion.isOverJellyBean()) {
                strategy = new HandlerReportStrategy();
                log.Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
            }
        }
        if (strategy != null) {
            strategy.setPendingData(pendingData);
            pendingData = null;
        }
        return strategy;
    }

    public void flushWithTag(String nextTag) {
        if (strategy == null) {
            return;
        }
        // An inactive strategy sends nothing and keeps its old tag.
        if (!strategy.isActive()) {
            return;
        }
        app.report.SlotStats record = strategy.getRecord();
        sendRecord(record, nextTag);
        // The tag is updated after the send, so the next record is labelled with the new effective
        // tag.
        strategy.setTag(effectiveTag());
    }

    /**
     * Never returns null. For example, an empty pendingTag with a null tag gives an empty string.
     */
    public String effectiveTag() {
        String activeTag = pendingTag;
        if (TextUtils.isEmpty(pendingTag)) {
            activeTag = tag;
        }
        return activeTag == null ? EMPTY : activeTag;
    }

    public void setPendingTag(String pendingTag) {
        if (TextUtils.equals(this.pendingTag, pendingTag)) {
            return;
        }
        this.pendingTag = pendingTag;
        onTagChanged();
    }

    /**
     * Any queued flushTask is cancelled before it is posted again after the report interval.
     */
    public final void scheduleFlush() {
        long interval = AppVersionHelper.getReportInterval();
        Runnable runnable = flushTask;
        ThreadManager.cancelFromMainThread(runnable);
        ThreadManager.runInMainThread(runnable, interval);
    }

    public void clearPendingTag(String expectTag) {
        // The tag is cleared only when the caller's tag is the current pending tag, so a clear for
        // a tag that has since been replaced does nothing.
        boolean cleared = TextUtils.equals(pendingTag, expectTag);
        if (cleared) {
            pendingTag = null;
            onTagChanged();
        }
    }

    /**
     * Synchronized with the running flag, so repeated calls post report only once until stop runs.
     */
    public synchronized void start() {
        if (!running) {
            running = true;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    report();
                }
            };
            ThreadManager.runInMainThread(runnable, 0);
        }
    }

    public final void report() {
        if (strategy == null) {
            strategy = createStrategy();
        }
        boolean state = ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(null);
        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern()
                    , StringDecoder._se_v1("").intern()
                    + (strategy == null ? StringDecoder._se_v1("").intern() : strategy.isActive()) + StringDecoder._se_v1("").intern() + state);
        }
        // The strategy is started only when it is inactive and the app is in the foreground.
        // scheduleFlush runs in every case, even when no strategy could be created.
        if (strategy != null && !strategy.isActive() && state) {
            strategy.sendWithTag(effectiveTag(), delayMillis);
        }
        scheduleFlush();
    }

    public final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            long interval = AppVersionHelper.getReportInterval();
            long sendUptime = SystemClock.uptimeMillis();
            // For example, with an interval of 60000 and a last send 10000 ms ago, nothing is
            // sent, but rescheduling below still happens.
            if (Math.abs(sendUptime - lastSendUptime) >= interval) {
                flushWithTag(StringDecoder._se_v1("").intern());
            }
            ReportStrategy2 s = strategy;
            if (s != null && s.isActive()) {
                // Rescheduling stops once the strategy is inactive or busy; report or onForeground
                // starts it again later.
                if (!s.isBusy()) {
                    scheduleFlush();
                }
            }
        }
    };

    public synchronized void stop() {
        if (running) {
            running = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    stopReporting();
                }
            };
            ThreadManager.runInMainThread(runnable, 0);
        }
    }

    public final void stopReporting() {
        if (strategy == null) {
            return;
        }
        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.verbose(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + strategy.isActive()
                            + StringDecoder._se_v1("").intern() + ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(null));
        }
        // The last record is sent and the strategy released only while it is active.
        if (strategy.isActive()) {
            app.report.SlotStats record = strategy.getRecord();
            sendRecord(record, StringDecoder._se_v1("").intern());
            strategy.release();
        }
    }

    @Override
    public void onBackground() {
        if (strategy != null && strategy.isActive()) {
            // The strategy is paused first; flushWithTag then sends only if the strategy still
            // reports itself active.
            strategy.pause();
        }
        flushWithTag(StringDecoder._se_v1("").intern());
    }

    @Override
    public void onForeground() {
        // An active strategy is resumed and the flush timer restarted; otherwise the full report
        // path runs, which can create and start a strategy.
        if (strategy != null && strategy.isActive()) {
            strategy.resume();
            scheduleFlush();
        } else {
            report();
        }
    }
}
