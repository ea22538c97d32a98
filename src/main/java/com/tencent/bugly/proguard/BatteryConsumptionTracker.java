/*
 * Samples battery level and current at a fixed interval while the app is not in the background,
 * and keeps foreground, background and total elapsed time. A handler on the monitor thread's
 * looper reschedules message 1 every reportIntervalMinutes. Each tick first credits elapsed time
 * to the current state. Then, unless the app is backgrounded or charging or full, it appends a
 * JSON sample to totalUsage and updates running averages there. The lifecycle callbacks credit
 * elapsed time before they flip state. After every sample, reportUsage builds the ReportData once,
 * then rewrites its usage section and hands it to reporter; nothing ticks until startMonitoring is
 * called.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.base.config.ConfigManager;

import org.json.JSONObject;

public class BatteryConsumptionTracker implements ActivityLifecycle.LifecycleCallback {

    /**
     * Aggregate sent in reports: its metadata is set once in the constructor, and its counters and
     * sample array are updated by recordBatteryUsage.
     */
    public final BatteryStats totalUsage;
    public ReportDbStore reporter;
    /**
     * Built lazily on the first reportUsage call and reused afterwards; it stays null if building
     * throws, so the next call tries again.
     */
    public ReportData reportData;
    public final Handler handler;
    public final IntentFilter batteryFilter;

    /**
     * Holder idiom: the JVM creates INSTANCE only when Holder is first used, and class
     * initialization guards concurrent first access.
     */
    public static final class Holder {

        public static final BatteryConsumptionTracker INSTANCE = new BatteryConsumptionTracker();
    }

    public class MonitorHandler extends Handler {
        public MonitorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message 1 is the only one handled; it samples and then reschedules itself, so the
            // loop runs until stopMonitoring removes the pending message.
            if (what == 1) {
                long now = System.currentTimeMillis();
                BatteryConsumptionTracker.this.accumulateTime(now);
                BatteryConsumptionTracker.this.recordBatteryUsage(now);
                int interval = BatteryConsumptionTracker.reportIntervalMinutes;
                // The interval is re-read on each tick; for example, 5 minutes gives 5 * 60 * 1000
                // = 300000 ms.
                sendMessageDelayed(obtainMessage(1), interval * 60 * 1000L);
            }
        }
    }

    public static final int DEFAULT_INTERVAL_MINUTES = 1;
    /**
     * Static so getMonitorInterval can read it; the constructor overwrites it from plugin config.
     */
    public static int reportIntervalMinutes = 1;

    public static final String EMPTY_STRING = "";
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    /**
     * STATE_FOREGROUND or STATE_BACKGROUND; decides which time bucket accumulateTime credits and
     * whether a tick takes a sample.
     */
    public int state;
    /**
     * Timestamp of the last accumulateTime call; each call credits the time since this point.
     */
    public long lastUpdateTimeMillis;
    public long backgroundTimeMillis;
    public long totalTimeMillis;
    public long foregroundTimeMillis;

    public boolean started;

    public BatteryConsumptionTracker() {
        this.batteryManager = null;
        this.backgroundTimeMillis = 0L;
        this.totalTimeMillis = 0L;
        this.foregroundTimeMillis = 0L;
        this.totalUsage = new BatteryStats();
        this.reporter = new ReportDbStore();
        this.reportData = null;
        this.handler = new MonitorHandler(ThreadManager.getMonitorThreadLooper());
        this.batteryFilter = new IntentFilter(StringDecoder._se_v1(EMPTY_STRING).intern());
        int interval = ConfigManager.getConfig().getPluginConfig(StringDecoder._se_v1(EMPTY_STRING).intern()).config.level;
        // Values below 1, such as 0 or negative, fall back to 1 minute; 3 stays 3.
        reportIntervalMinutes = interval < 1 ? DEFAULT_INTERVAL_MINUTES : interval;
        ActivityLifecycle.LifecycleRegistry.register(this);
        // Initial state is taken once here; later changes come only from onForeground and
        // onBackground.
        if (ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(null)) {
            state = STATE_FOREGROUND;
        } else {
            state = STATE_BACKGROUND;
        }
        // Starts the clock at construction, so the first tick credits the time elapsed since then.
        lastUpdateTimeMillis = System.currentTimeMillis();
        BatteryStats batteryUsage = this.totalUsage;
        batteryUsage.appVersion = app.report.CrashSdk.userMeta.appVersion;
        batteryUsage.sessionId = SessionIdUtil.getSessionId(app.report.CrashSdk.application);
        BatteryStats stats = this.totalUsage;
        stats.defaultId = SessionIdUtil.getDefaultId();
        this.totalUsage.deviceModel = AppStateUtil.getDeviceModel();
        this.totalUsage.intervalMinutes = reportIntervalMinutes;
        this.totalUsage.count = 0;
        this.totalUsage.configValue = CustomDataManager.getCustomData().toFilterJson();
        this.totalUsage.extraInfo = CustomDataManager.getCustomData().toDetailJson();
    }

    public static int getMonitorInterval() {
        return reportIntervalMinutes;
    }

    public static void accumulateTimeOf(BatteryConsumptionTracker tracker, long time) {
        tracker.accumulateTime(time);
    }

    public static void recordBatteryUsageOf(BatteryConsumptionTracker tracker, long time) {
        tracker.recordBatteryUsage(time);
    }

    /**
     * Fetched lazily by getBatteryCurrent; while it is null, readBatteryCurrent returns 0.
     */
    public BatteryManager batteryManager;

    /**
     * 当前电流
     */
    public float getBatteryCurrent(Context context) {
        // Before Lollipop no reading is attempted and 0 is reported.
        if (!AndroidVersion.isOverL()) {
            return 0.0F;
        }
        if (this.batteryManager == null) {
            this.batteryManager = (BatteryManager) context.getSystemService(StringDecoder._se_v1(EMPTY_STRING).intern());
        }
        return readBatteryCurrent();
    }

    public final void recordBatteryUsage(long time) {
        // Background ticks still get time credited by the handler, but they produce no sample,
        // average update or report.
        if (this.state != STATE_BACKGROUND) {
            // Registering with a null receiver returns the current sticky intent without
            // registering anything; a null result skips this tick.
            Intent batteryIntent = ContextHolder.getContext().registerReceiver(null, this.batteryFilter);
            if (batteryIntent != null) {
                // A missing status extra defaults to 1, which passes the charging/full check.
                int status = batteryIntent.getIntExtra(StringDecoder._se_v1(EMPTY_STRING).intern(), 1);
                // no sample while charging (2) or full (5)
                if (status != 2 && status != 5) {
                    // The integer extra is divided by 10, so 855 becomes 85.5; a missing extra
                    // gives 0.
                    float level = batteryIntent.getIntExtra(StringDecoder._se_v1(EMPTY_STRING).intern(), 0) / 10.0f;
                    float batteryCurrent = getBatteryCurrent(ContextHolder.getContext());
                    log.Logger2 logger = log.Logger2.INSTANCE;
                    String message = StringDecoder._se_v1(EMPTY_STRING).intern() + level + StringDecoder._se_v1(EMPTY_STRING).intern() + batteryCurrent + StringDecoder._se_v1(EMPTY_STRING).intern() + status;
                    String tag = StringDecoder._se_v1(EMPTY_STRING).intern();
                    logger.debug(tag, message);
                    try {
                        JSONObject record = new JSONObject();
                        record.put(StringDecoder._se_v1(EMPTY_STRING).intern(), time);
                        record.put(EMPTY_STRING, DeviceUtil.currentScene());
                        record.put(EMPTY_STRING, this.foregroundTimeMillis);
                        record.put(EMPTY_STRING, batteryCurrent);
                        record.put(EMPTY_STRING, level);
                        record.put(EMPTY_STRING, this.state == STATE_FOREGROUND);
                        this.totalUsage.records.put(record);
                    } catch (Throwable th) {
                        log.Logger2.INSTANCE.logThrowable(tag, th);
                    }
                    BatteryStats batteryUsage = this.totalUsage;
                    int previousCount = batteryUsage.count;
                    batteryUsage.count = previousCount + 1;
                    batteryUsage.totalTimeMillis = this.totalTimeMillis;
                    batteryUsage.foregroundTimeMillis = this.foregroundTimeMillis;
                    // Incremental mean: an average of 200 over 2 samples plus a new 260 gives (400
                    // + 260) / 3 = 220.
                    batteryUsage.averageCurrent = ((batteryUsage.averageCurrent * previousCount) + batteryCurrent) / batteryUsage.count;
                    batteryUsage.averageLevel = ((batteryUsage.averageLevel * previousCount) + level) / batteryUsage.count;
                    // Reports after every sample, so the stored data reflects the latest averages.
                    reportUsage();
                }
            }
        }
    }

    public final float readBatteryCurrent() {
        float scaled = 0.0F;
        float current = 0.0F;
        BatteryManager batteryManager = this.batteryManager;
        if (batteryManager != null) {
            // The long property is widened to float before the range checks below.
            current = batteryManager.getLongProperty(2);
            // readings outside +-1e7 are treated as invalid
            if (current < -1.0E7f || current > 1.0E7f) {
                current = -1.0f;
            } else if (RomChecker.hasInvertedCurrent() || RomChecker.hasInvertedCurrentVariant()) {
                // sign is inverted on these ROMs
                if (current < -10000.0f) {
                    // Large negative values are divided by 1000 before negation, so -250000 gives
                    // 250; -800 is only negated and gives 800.
                    scaled = current / 1000.0f;
                } else {
                    scaled = current;
                }
                current = -scaled;
            } else if (RomChecker.hasMixedCurrentUnit()) {
                // Only values above 10000 are divided by 1000: 250000 gives 250, while 800 stays
                // 800.
                if (current > 10000.0f) {
                    scaled = current / 1000.0f;
                } else {
                    scaled = current;
                }
                current = scaled;
            } else {
                // Other ROMs always divide by 1000, so 250000 gives 250.
                current /= 1000.0f;
            }
        }
        return current;
    }

    /**
     * 修改当前时间
     */
    public final void accumulateTime(long time) {
        // Elapsed time goes to the state in force since lastUpdateTimeMillis, so callers must call
        // this before changing state. Example: last 1000, time 4000, background state; background
        // and total each grow by 3000.
        if (this.state == STATE_BACKGROUND) {
            long previousBackground = this.backgroundTimeMillis;
            long elapsed = time - this.lastUpdateTimeMillis;
            backgroundTimeMillis = previousBackground + elapsed;
            totalTimeMillis += elapsed;
        } else {
            long previousForeground = this.foregroundTimeMillis;
            long elapsed = time - this.lastUpdateTimeMillis;
            foregroundTimeMillis = previousForeground + elapsed;
            totalTimeMillis += elapsed;
        }
        lastUpdateTimeMillis = time;
    }

    public void startMonitoring() {
        // The guard keeps a second call from queuing another message 1, which would double the
        // sampling rate.
        if (this.started) {
            return;
        }
        this.handler.sendEmptyMessage(1);
        this.started = true;
    }

    public void stopMonitoring() {
        if (!this.started) {
            return;
        }
        // Drops the pending tick, which ends the self-rescheduling loop.
        this.handler.removeMessages(1);
        this.started = false;
    }

    public final void reportUsage() {
        // The same key stores the section on creation and fetches it on every update, so the two
        // uses must match.
        String sectionKey = StringDecoder._se_v1(EMPTY_STRING).intern();
        try {
            // The header and identity section are built once; later calls only rewrite the usage
            // fields.
            if (this.reportData == null) {
                Application application = app.report.CrashSdk.application;
                UserMeta userMeta = app.report.CrashSdk.userMeta;
                JSONObject reportParams = JsonBuilder.buildReportParams(application, StringDecoder._se_v1(EMPTY_STRING).intern(), StringDecoder._se_v1(EMPTY_STRING).intern(), userMeta);
                JSONObject attributes = JsonBuilder.createJson(new String[]{StringDecoder._se_v1(EMPTY_STRING).intern()});
                attributes.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.extraInfo);
                attributes.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.configValue);
                reportParams.put(StringDecoder._se_v1(EMPTY_STRING).intern(), attributes);
                JSONObject section = new JSONObject();
                section.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.deviceModel);
                section.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.sessionId);
                section.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.defaultId);
                reportParams.put(sectionKey, section);
                ReportData reportData = new ReportData(userMeta.uin, 1, StringDecoder._se_v1(EMPTY_STRING).intern(), reportParams);
                this.reportData = reportData;
                // Only the freshly built report goes to shouldRetry; every call, including this
                // one, then passes it to shouldStore below.
                this.reporter.shouldRetry(reportData);
            }
            // Each call overwrites the same keys with the current totals and the growing records
            // array.
            JSONObject params = this.reportData.getParams();
            JSONObject usageSection = params.getJSONObject(sectionKey);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.foregroundTimeMillis);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.averageLevel);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.averageCurrent);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.totalTimeMillis);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.count);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.intervalMinutes);
            usageSection.put(StringDecoder._se_v1(EMPTY_STRING).intern(), this.totalUsage.records);
            this.reportData.setParams(params);
            this.reporter.shouldStore(this.reportData);
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1(EMPTY_STRING).intern(), th);
        }
    }

    @Override
    public void onForeground() {
        // Credits the time spent in the previous state before switching.
        accumulateTime(System.currentTimeMillis());
        state = STATE_FOREGROUND;
    }

    @Override
    public void onBackground() {
        accumulateTime(System.currentTimeMillis());
        state = STATE_BACKGROUND;
    }

    /**
     * Per-activity callbacks are unused; only app-level foreground and background changes affect
     * the counters.
     */
    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NonNull Activity activity) {
    }

    @Override
    public void onStop(@NonNull Activity activity) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }

    @Override
    public void onPostCreate(@NonNull Activity activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }
}
