/*
 * Collects counts and queues of binder records, pending-intent events and alarm-timer events, plus
 * foreground and background time, into a usage report. One shared instance comes from a(). b()
 * registers three listeners that feed lists b, c and d and bump counters in g. A handler on the
 * monitor looper then ticks every minute to purge expired records, add elapsed time, rebuild the
 * report and, at most every ten minutes while l is set, pass due events to k1. Lifecycle callbacks
 * switch state h, and each activity stop adds a snapshot from j to g; c() undoes b() only after
 * flags l and k are both cleared.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.WorkSource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.thread.ThreadManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  App使用情况监控模块
 */
public class o1_2 implements ActivityLifecycle.LifecycleCallback {

    /**
     * Holder class: the JVM initializes its static field the first time a() reads it, so every
     * caller shares one instance.
     */
    public static final class f_2 {
        public static final o1_2 a = new o1_2();
    }
    public static o1_2 a() {
        return o1_2.f_2.a;
    }
    /**
     * While l is true, the periodic flush in c(long) runs and c() refuses to stop tracking.
     */
    public void a(boolean l) {
        this.l = l;
    }

    public static final String s = "";
    /**
     * Message code of the periodic tick; the handler ignores any other code.
     */
    public static final int t = 1;
    /**
     * Tick period: 60,000 ms.
     */
    public static final long u = 60 * 1000L;
    /**
     * Minimum gap between flushes: 600,000 ms, ten minutes.
     */
    public static final long v = 10 * 60 * 1000L;
    /**
     * Values of h: w means foreground, x means background.
     */
    public static final int w = 1;
    public static final int x = 2;
    /**
     * Time up to which f(long) has already added elapsed time to g.
     */
    public long i;
    /**
     * Time of the last flush, or of construction if no flush has run yet.
     */
    public long m;
    public uf_2 e = new uf_2();
    /**
     * Report object, built once by the first d() call that gets past the k check, then reused and
     * updated.
     */
    public ReportData f = null;
    public final g1_2 g = new g1_2();
    public final we_2 j = new we_2(false);
    public boolean k = true;
    public boolean l = true;
    /**
     * Set while the listeners are registered and the tick is scheduled.
     */
    public final AtomicBoolean n = new AtomicBoolean(false);

    public final Handler o_2 = new Handler(ThreadManager.getMonitorThreadLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != t) {
                return;
            }
            // Purging runs first so the report and the flush only read live records, and time is
            // added before d() so its session totals are current.
            long now1 = System.currentTimeMillis();
            o1_2.this.a(now1);

            o1_2.this.f(now1);
            o1_2.this.d();
            o1_2.this.c(now1);
            // Each handled tick schedules the next one, so removing pending tick messages ends the
            // loop.
            sendMessageDelayed(obtainMessage(t), u);
        }
    };

    /**
     * Binder listener: one callback looks up an existing record in b by its binder, the other adds
     * a new record to b and counts it in g.g.
     */
    public final le_2.d_2 p = new le_2.d_2() {
        @Override
        public void a(IBinder binder, int kind) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + binder);
            o1_2.this.b.findByBinder(binder);
        }
        @Override
        public void a(BinderRecord record, String tag, @Nullable WorkSource workSource, @Nullable String historyTag) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + record.tag
                    + StringDecoder._se_v1("").intern() + record.binder
                    + StringDecoder._se_v1("").intern() + record.flags);
            o1_2.this.b.addEvent(record);
            o1_2.this.g.g ++;
        }
    };

    /**
     * Alarm listener: intent events touch matching entries in c, and alarm events add to c and
     * count in g.f.
     */
    public final AlarmEventDispatcher.AlarmListener q = new AlarmEventDispatcher.AlarmListener() {
        @Override
        public void onIntentEvent(int action, PendingIntent intent) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + action
                    + StringDecoder._se_v1("").intern() + intent);
            o1_2.this.c.touchMatching(action, intent);
        }

        @Override
        public void onAlarmEvent(PendingIntentHolder record, long interval, float progress) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + record.flags
                    + StringDecoder._se_v1("").intern() + record.pendingIntent);
            o1_2.this.c.addEvent(record);
            o1_2.this.g.f ++;
        }
    };

    /**
     * Alarm-timer listener: a fired alarm is marked in d, and a new alarm is queued in d and
     * counted in g.h.
     */
    public final o.d_2 r = new o.d_2() {
        @Override
        public void a(PendingIntent intent, AlarmManager.OnAlarmListener listener) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + intent);
            o1_2.this.d.markFired(intent, listener);
        }
        @Override
        public void a(AlarmTimerInfo alarm, long triggerTime, long interval, int flags, AlarmManager.OnAlarmListener listener) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + alarm.pendingIntent);
            o1_2.this.d.enqueue(alarm);
            o1_2.this.g.h ++;
            // g.i and g.j split g.h by alarm.count: 0 or 2 go to g.i and any other value goes to
            // g.j, so count 1 lands in g.j.
            if (alarm.count != 0 && alarm.count != 2) {
                o1_2.this.g.j ++;
            } else {
                o1_2.this.g.i ++;
            }
        }
    };

    /**
     * Fills g with fixed device, app and custom data, zeroes the three time counters and builds
     * the event lists from the network config.
     */
    public o1_2() {
        // 初始化统计信息
        g.b = com.tencent.rmonitor.common.util.a_2.e(app.report.CrashSdk.application);
        g.c = kh.d();
        g.d = kh.a(app.report.CrashSdk.application);
        g.e = app.report.CrashSdk.userMeta.appVersion;
        g.k = 0L;
        g.l = 0L;
        g.m = 0L;
        g.n = CustomDataManager.getCustomData().toFilterJson();
        g.o = CustomDataManager.getCustomData().toDetailJson();
        // 状态初始化
        ActivityLifecycle.LifecycleRegistry.register(this);
        // Starts in the state the lifecycle registry reports at construction; later changes come
        // only from onForeground and onBackground.
        h = ActivityLifecycle.LifecycleRegistry.INSTANCE.isAppForeground(null) ? w : x;
        // Both clocks start here, so the first f(long) measures from construction, and the first
        // flush comes at least ten minutes after construction.
        i = m = System.currentTimeMillis();
        // 配置初始化
        NetworkConfig networkConfig = (NetworkConfig) com.tencent.rmonitor.base.config.ConfigManager.getConfigCenter().getConfig(StringDecoder._se_v1("").intern());
        b = new BinderRecordList(networkConfig.minIntervalBg, networkConfig.minCountBg, networkConfig.maxIntervalBg);
        c = new IntentQueue(networkConfig.minIntervalFg, networkConfig.maxCountBg, networkConfig.maxIntervalFg);
        d = new MemberAdapter(networkConfig.eventLimit, networkConfig.sizeLimit);
    }

    /**
     * Starts tracking; once n is set, further calls do nothing until c() clears it.
     */
    public void b() {
        if (n.get()) {
            return;
        }
        n.set(true);
        log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        le_2.a(p);
        AlarmEventDispatcher.addListener(q);
        o.a(r);
        j.o();
        j.r();
        // The first tick comes one interval after start, not at once.
        final Message tickMsg = o_2.obtainMessage(t);
        o_2.sendMessageDelayed(tickMsg, u);
    }

    /**
     * 停止追踪：注销各监听并移除定时消息
     */
    public void c() {
        // Stop goes ahead only if tracking is running and both l and k are false; callers must
        // clear both through a(false) and b(false) first.
        if (!n.get()) {
            return;
        }
        if (l) {
            return;
        }
        if (k) {
            return;
        }
        log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        n.set(false);
        le_2.b(p);
        AlarmEventDispatcher.removeListener(q);
        o.b(r);
        o_2.removeMessages(t);
    }

    /**
     * While k is true, d() builds reports, onStop records snapshots, and c() refuses to stop.
     */
    public void b(boolean k) {
        this.k = k;
    }

    /**
     * Flushes due events only when l is set and ten minutes have passed since m. For example, with
     * m at 0, a tick at 9 minutes returns early and a tick at 10 minutes flushes and sets m to 10
     * minutes.
     */
    public final void c(long now) {
        if (!l) {
            return;
        }
        if (now - m < v) {
            return;
        }
        m = now;
        // Flush order: binder list b, then intent queue c, then alarm-timer queue d.
        e(now);
        d(now);
        b(now);
    }

    /**
     * Adds time since i to the background total g.m if h is x, otherwise to the foreground total
     * g.l, and always to g.k. For example, i=1000 and now=61000 in background adds 60000 to g.m
     * and g.k.
     */
    public final void f(long now) {
        long delta = now - i;
        if (h == x) {
            g.m += delta;
        } else {
            g.l += delta;
        }
        g.k += delta;
        i = now;
    }

    /**
     * Rebuilds the report's stats array from g and the interval totals of b and c, then passes the
     * report to e; does nothing while k is false.
     */
    public final void d() {
        final String labelKey = StringDecoder._se_v1("").intern();
        if (!k) {
            return;
        }
        try {
            String paRoot = StringDecoder._se_v1("").intern();
            // Metadata is fixed on first build; later calls only replace the stats array under
            // paRoot.
            if (f == null) {
                JSONObject paParams = new JSONObject();
                paParams.put(StringDecoder._se_v1("").intern(), g.b);
                paParams.put(StringDecoder._se_v1("").intern(), g.d);
                paParams.put(StringDecoder._se_v1("").intern(), g.c);
                JSONObject paExtra = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
                paExtra.put(StringDecoder._se_v1("").intern(), g.o);
                paExtra.put(StringDecoder._se_v1("").intern(), g.n);
                final JSONObject paJson = sf_2.a(app.report.CrashSdk.application
                        , StringDecoder._se_v1("").intern()
                        , StringDecoder._se_v1("").intern()
                        , app.report.CrashSdk.userMeta
                );
                paJson.put(StringDecoder._se_v1("").intern(), paExtra);
                paJson.put(paRoot, paParams);
                f = new ReportData(app.report.CrashSdk.userMeta.uin
                        , 1
                        , StringDecoder._se_v1("").intern()
                        , paJson
                );
                e.d(f);
            }
            // 构造各项统计数据
            long now = System.currentTimeMillis();
            JSONObject rateStatsObj = new JSONObject();
            rateStatsObj.put(StringDecoder._se_v1("").intern(), g.g);
            rateStatsObj.put(StringDecoder._se_v1("").intern(), b.aggregateIntervalWith(now));
            rateStatsObj.put(labelKey, StringDecoder._se_v1("").intern());
            JSONObject callStatsObj = new JSONObject();
            callStatsObj.put(StringDecoder._se_v1("").intern(), g.f);
            callStatsObj.put(StringDecoder._se_v1("").intern(), c.aggregateIntervalWith(now));
            callStatsObj.put(labelKey, StringDecoder._se_v1("").intern());
            JSONObject errorStatsObj = new JSONObject();
            errorStatsObj.put(StringDecoder._se_v1("").intern(), g.h);
            errorStatsObj.put(StringDecoder._se_v1("").intern(), g.i);
            errorStatsObj.put(StringDecoder._se_v1("").intern(), g.j);
            errorStatsObj.put(labelKey, StringDecoder._se_v1("").intern());
            JSONObject sessionObj = new JSONObject();
            sessionObj.put(StringDecoder._se_v1("").intern(), g.k);
            sessionObj.put(StringDecoder._se_v1("").intern(), g.l);
            sessionObj.put(StringDecoder._se_v1("").intern(), g.m);
            sessionObj.put(labelKey, StringDecoder._se_v1("").intern());
            JSONArray periods = new JSONArray();
            periods.put(rateStatsObj);
            periods.put(callStatsObj);
            periods.put(errorStatsObj);
            periods.put(sessionObj);
            // Fifth entry comes from g.a(), after the rate, call, alarm and session objects.
            periods.put(g.a());
            JSONObject reportVal = f.getParams();
            reportVal.getJSONObject(paRoot).put(StringDecoder._se_v1("").intern(), periods);
            f.setParams(reportVal);
            e.b(f);
        } catch (final Throwable throwable) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), throwable);
        }
    }

    /**
     * Takes due entries out of alarm-timer queue d and passes them to k1, urgent list first, only
     * when at least one list has entries.
     */
    public final void b(final long now) {
        final ArrayList<EventRecord2> shortList = d.takeDueNormal(now);
        final ArrayList<EventRecord2> longList = d.takeDueUrgent(now);
        if (shortList.isEmpty() && longList.isEmpty()) {
            return;
        }
        k1.a(longList, shortList, now);
    }

    /**
     * Collects frequent, long and union events from intent queue c and hands them with c's union
     * duration to k1.a when any list has entries.
     */
    public final void d(final long now) {
        final ArrayList<EventRecord2> shortList = c.collectFrequentEvents(now);
        final ArrayList<EventRecord2> longList = c.collectLongEvents(now);
        final ArrayList<EventRecord2> infinList = c.collectUnionEvents(now);
        if (shortList.isEmpty() && longList.isEmpty() && infinList.isEmpty()) {
            return;
        }
        k1.a(shortList, longList, infinList, now, c.unionDuration);
    }

    /**
     * Same as d(long) but for binder list b, reported through k1.b.
     */
    public final void e(final long now) {
        final ArrayList<EventRecord2> shortList = b.collectFrequentEvents(now);
        final ArrayList<EventRecord2> longList = b.collectLongEvents(now);
        final ArrayList<EventRecord2> infinList = b.collectUnionEvents(now);
        if (infinList.isEmpty() && shortList.isEmpty() && longList.isEmpty()) {
            return;
        }
        k1.b(shortList, longList, infinList, now, b.unionDuration);
    }

    /**
     * Elapsed time is added before h changes, so the time since the last update is credited to the
     * state that was just left.
     */
    @Override public void onForeground() {
        f(System.currentTimeMillis());
        h = w;
    }

    @Override public void onBackground() {
        f(System.currentTimeMillis());
        h = x;
    }

    @Override public void onCreate(@NonNull Activity activity) {}
    @Override public void onStart(@NonNull Activity activity) {}
    @Override public void onResume(@NonNull Activity activity) {}
    @Override public void onPause(@NonNull Activity activity) {}

    /**
     * Runs the snapshot work on the monitor looper at the front of its queue, ahead of any pending
     * tick.
     */
    @Override public void onStop(@NonNull Activity activity) {
        if (!k) {
            return;
        }
        // The class name is read here, on the calling thread, so the posted task does not need the
        // activity.
        final String className = activity.getLocalClassName();
        o_2.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                o1_2.this.j.r();
                we_2.c_2 snapshot = o1_2.this.j.l();
                // With no snapshot from j, nothing is recorded and no report is rebuilt.
                if (snapshot == null) {
                    return;
                }
                // Records the activity name, snapshot field n and the sum of fields r and q, then
                // refreshes the report at once.
                o1_2.this.g.a(className, snapshot.n, snapshot.r + snapshot.q);
                o1_2.this.d();
            }
        });
    }
    @Override public void onDestroy(@NonNull Activity activity) {}
    @Override public void onPostCreate(@NonNull Activity activity) {}

    /**
     * Drops expired entries from all three lists at the given time.
     */
    public final void a(long now) {
        b.removeExpired(now);
        c.removeExpired(now);
        d.purgeExpired(now);
    }

    /**
     * Event lists built from the network config in the constructor; the listeners fill them and
     * the flush methods read them.
     */
    public final BinderRecordList b;
    public final IntentQueue c;
    public final MemberAdapter d;
    /**
     * Current app state, either w or x; it picks which total in f(long) receives elapsed time.
     */
    public int h;
}
