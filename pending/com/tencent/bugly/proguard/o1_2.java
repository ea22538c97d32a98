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
public class o1_2 implements qc.a_2 {

    public static final class f_2 {
        public static final o1_2 a = new o1_2();
    }
    public static o1_2 a() {
        return o1_2.f_2.a;
    }
    public void a(boolean l) {
        this.l = l;
    }

    public static final String s = "";
    public static final int t = 1;
    public static final long u = 60 * 1000L;
    public static final long v = 10 * 60 * 1000L;
    public static final int w = 1;
    public static final int x = 2;
    public long i;
    public long m;
    public uf_2 e = new uf_2();
    public ReportData f = null;
    public final g1_2 g = new g1_2();
    public final we_2 j = new we_2(false);
    public boolean k = true;
    public boolean l = true;
    public final AtomicBoolean n = new AtomicBoolean(false);

    public final Handler o_2 = new Handler(ThreadManager.getMonitorThreadLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what != t) {
                return;
            }
            long now1 = System.currentTimeMillis();
            o1_2.this.a(now1);

            o1_2.this.f(now1);
            o1_2.this.d();
            o1_2.this.c(now1);
            sendMessageDelayed(obtainMessage(t), u);
        }
    };

    public final le_2.d_2 p = new le_2.d_2() {
        @Override
        public void a(IBinder binder, int kind) {
            rc.c_2 logger = rc.c_2.a;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + binder);
            o1_2.this.b.a(binder);
        }
        @Override
        public void a(oi record, String tag, @Nullable WorkSource workSource, @Nullable String historyTag) {
            rc.c_2 logger = rc.c_2.a;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + record.k
                    + StringDecoder._se_v1("").intern() + record.e
                    + StringDecoder._se_v1("").intern() + record.l);
            o1_2.this.b.a(record);
            o1_2.this.g.g ++;
        }
    };

    public final gb_2.b_2 q = new gb_2.b_2() {
        @Override
        public void a(int action, PendingIntent intent) {
            rc.c_2 logger = rc.c_2.a;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + action
                    + StringDecoder._se_v1("").intern() + intent);
            o1_2.this.c.a(action, intent);
        }

        @Override
        public void a(fb_2 record, long interval, float progress) {
            rc.c_2 logger = rc.c_2.a;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + record.k
                    + StringDecoder._se_v1("").intern() + record.j);
            o1_2.this.c.a(record);
            o1_2.this.g.f ++;
        }
    };

    public final o.d_2 r = new o.d_2() {
        @Override
        public void a(PendingIntent intent, AlarmManager.OnAlarmListener listener) {
            rc.c_2 logger = rc.c_2.a;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + intent);
            o1_2.this.d.a(intent, listener);
        }
        @Override
        public void a(n_2 alarm, long triggerTime, long interval, int flags, AlarmManager.OnAlarmListener listener) {
            rc.c_2 logger = rc.c_2.a;
            logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + alarm.m);
            o1_2.this.d.a(alarm);
            o1_2.this.g.h ++;
            if (alarm.j != 0 && alarm.j != 2) {
                o1_2.this.g.j ++;
            } else {
                o1_2.this.g.i ++;
            }
        }
    };

    public o1_2() {
        // 初始化统计信息
        g.b = com.tencent.rmonitor.common.util.a_2.e(nc.a_2.c);
        g.c = kh.d();
        g.d = kh.a(g3_2.c());
        g.e = nc.a_2.d.appVersion;
        g.k = 0L;
        g.l = 0L;
        g.m = 0L;
        g.n = z7_2.c().a();
        g.o = z3_2.a().v();
        // 状态初始化
        qc.d_2.v(this);
        h = qc.d_2.b.q() ? w : x;
        i = m = System.currentTimeMillis();
        // 配置初始化
        j1_2 networkConfig = (j1_2) com.tencent.rmonitor.base.config.a_2.a.a().p(StringDecoder._se_v1("").intern());
        b = new pi(networkConfig.q, networkConfig.s, networkConfig.r);
        c = new hb_2(networkConfig.n, networkConfig.p, networkConfig.o);
        d = new p_2(networkConfig.t, networkConfig.u);
    }

    public void b() {
        if (n.get()) {
            return;
        }
        n.set(true);
        rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        le_2.a(p);
        gb_2.a(q);
        o.a(r);
        j.o();
        j.r();
        final Message tickMsg = o_2.obtainMessage(t);
        o_2.sendMessageDelayed(tickMsg, u);
    }

    /**
     * 停止追踪：注销各监听并移除定时消息
     */
    public void c() {
        if (!n.get()) {
            return;
        }
        if (l) {
            return;
        }
        if (k) {
            return;
        }
        rc.c_2.a.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        n.set(false);
        le_2.b(p);
        gb_2.b(q);
        o.b(r);
        o_2.removeMessages(t);
    }

    public void b(boolean k) {
        this.k = k;
    }

    public final void c(long now) {
        if (!l) {
            return;
        }
        if (now - m < v) {
            return;
        }
        m = now;
        e(now);
        d(now);
        b(now);
    }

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

    public final void d() {
        final String labelKey = StringDecoder._se_v1("").intern();
        if (!k) {
            return;
        }
        try {
            String paRoot = StringDecoder._se_v1("").intern();
            if (f == null) {
                JSONObject paParams = new JSONObject();
                paParams.put(StringDecoder._se_v1("").intern(), g.b);
                paParams.put(StringDecoder._se_v1("").intern(), g.d);
                paParams.put(StringDecoder._se_v1("").intern(), g.c);
                JSONObject paExtra = sf_2.a(sf_2.T);
                paExtra.put(StringDecoder._se_v1("").intern(), g.o);
                paExtra.put(StringDecoder._se_v1("").intern(), g.n);
                final JSONObject paJson = sf_2.a(nc.a_2.c
                        , StringDecoder._se_v1("").intern()
                        , StringDecoder._se_v1("").intern()
                        , nc.a_2.d
                );
                paJson.put(StringDecoder._se_v1("").intern(), paExtra);
                paJson.put(paRoot, paParams);
                f = new ReportData(nc.a_2.d.uin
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
            rateStatsObj.put(StringDecoder._se_v1("").intern(), b.a(now));
            rateStatsObj.put(labelKey, StringDecoder._se_v1("").intern());
            JSONObject callStatsObj = new JSONObject();
            callStatsObj.put(StringDecoder._se_v1("").intern(), g.f);
            callStatsObj.put(StringDecoder._se_v1("").intern(), c.a(now));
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
            periods.put(g.a());
            JSONObject reportVal = f.getParams();
            reportVal.getJSONObject(paRoot).put(StringDecoder._se_v1("").intern(), periods);
            f.setParams(reportVal);
            e.b(f);
        } catch (final Throwable throwable) {
            rc.c_2.a.c(StringDecoder._se_v1("").intern(), throwable);
        }
    }

    public final void b(final long now) {
        final ArrayList<w0_2> shortList = d.c(now);
        final ArrayList<w0_2> longList = d.b(now);
        if (shortList.isEmpty() && longList.isEmpty()) {
            return;
        }
        k1.a(longList, shortList, now);
    }

    public final void d(final long now) {
        final ArrayList<w0_2> shortList = c.d(now);
        final ArrayList<w0_2> longList = c.e(now);
        final ArrayList<w0_2> infinList = c.c(now);
        if (shortList.isEmpty() && longList.isEmpty() && infinList.isEmpty()) {
            return;
        }
        k1.a(shortList, longList, infinList, now, c.g);
    }

    public final void e(final long now) {
        final ArrayList<w0_2> shortList = b.d(now);
        final ArrayList<w0_2> longList = b.e(now);
        final ArrayList<w0_2> infinList = b.c(now);
        if (infinList.isEmpty() && shortList.isEmpty() && longList.isEmpty()) {
            return;
        }
        k1.b(shortList, longList, infinList, now, b.g);
    }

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

    @Override public void onStop(@NonNull Activity activity) {
        if (!k) {
            return;
        }
        final String className = activity.getLocalClassName();
        o_2.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                o1_2.this.j.r();
                we_2.c_2 snapshot = o1_2.this.j.l();
                if (snapshot == null) {
                    return;
                }
                o1_2.this.g.a(className, snapshot.n, snapshot.r + snapshot.q);
                o1_2.this.d();
            }
        });
    }
    @Override public void onDestroy(@NonNull Activity activity) {}
    @Override public void onPostCreate(@NonNull Activity activity) {}

    public final void a(long now) {
        b.b(now);
        c.b(now);
        d.a(now);
    }

    public final pi b;
    public final hb_2 c;
    public final p_2 d;
    public int h;
}
