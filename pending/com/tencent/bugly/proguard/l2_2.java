package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

public class l2_2 {
    public static final String k = "";
    public static final String l = "";
    public static final String m = "";

    public static final long n = 180000L;
    public static final long o = 20000L;

    public static final long p = 2000L;
    public static final int q = 1;
    public static final int r = 2;
    public static final int s = 3;
    public static final int t = 4;
    public static final int u = 5;

    public long a;
    public long b;
    public long c;
    public long d;
    public long e;
    public long f;
    public boolean g;
    public final b0_2 j;
    public long h;
    public a0_2 i;

    public l2_2(b0_2 eventSink) {
        this.a = 0;
        this.b = 0;
        this.c = 0;
        this.d = 0;
        this.e = 0;
        this.f = 0;
        this.g = false;
        this.h = 0;
        this.i = a0_2.b;

        this.j = eventSink;
    }

    // Converts an uptime value to wall-clock time using the pair recorded in k()
    public final long a(long curTime) {
        if (curTime != this.a) {
            return (this.h + curTime) - this.a;
        }
        return this.h;
    }

    public void a() {
        if (!this.g()) {
            this.m();
        }
    }

    // Sets f to the time from c() up to the chosen mark; unknown or non-positive results become Long.MAX_VALUE
    public final void a(int type) {
        switch (type) {
            case q:
                this.f = this.b - this.c();
                break;
            case r:
                this.f = SystemClock.uptimeMillis() - this.c();
                break;
            case t:
                this.f = this.e - this.c();
                break;
            case u:
                this.f = this.d - this.c();
                break;
            default:
                this.f = Long.MAX_VALUE;
                break;
        }
        if (this.f <= 0L) {
            this.f = Long.MAX_VALUE;
        }
    }

    public void a(a0_2 state) {
        if (state != a0_2.b && this.i != a0_2.c) {
            if (this.i == a0_2.b
                    || (state == a0_2.c && Math.abs(SystemClock.uptimeMillis() - this.b) < p)) {
                this.j();
                rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), String.valueOf(state));
                this.i = state;
                if (!this.f()) {
                    this.a(q);
                }
            }
        }
    }

    public void a(h_2.b_2 activityRecord) {
        if (this.d == 0L) {
            this.a(StringDecoder._se_v1("").intern());
            this.d = SystemClock.uptimeMillis();
            this.j.e(StringDecoder._se_v1("").intern());
        }
        if (this.e()) {
            va_2.a_2 result = this.j.b(activityRecord);
            if (result == va_2.a_2.c) {
                this.a(StringDecoder._se_v1("").intern());
                this.a(r);
            } else if (result == va_2.a_2.b) {
                this.a(s);
            }
        }
    }

    public final void a(String str) {
        long start = this.d();
        if (start > 0L) {
            long duration = SystemClock.uptimeMillis() - start;
            long startTimeMs = SystemClock.uptimeMillis();
            b0_2 eventSink = this.j;
            long wallStart = startTimeMs - duration;
            eventSink.a(str, null, wallStart, startTimeMs);
        }
    }

    public a0_2 b() {
        return this.i;
    }

    public final void b(long delay) {
        rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), String.valueOf(delay));
        ThreadManager.runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    l2_2.this.a(a0_2.g);
                } catch (Throwable e) {
                    rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                            (new StringBuilder(StringDecoder._se_v1("").intern()))
                                    .append(e.getMessage())
                                    .append(StringDecoder._se_v1("").intern())
                                    .toString());
                }

            }
        }, delay);
    }

    public long c() {
        long result = this.a;
        long processStart = this.d();
        if (processStart > 0L) {
            result = processStart;
        }
        rc.c_2.a.d(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                String.valueOf(result), StringDecoder._se_v1("").intern(),
                String.valueOf(this.a));
        return result;
    }

    // Process start uptime, or -1 when it is unavailable or later than a
    public final long d() {
        long result = -1L;
        long startUptime;
        try {
            startUptime = android.os.Process.getStartUptimeMillis();
        } catch (Throwable e) {
            Log.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            startUptime = -1L;
        }
        if (startUptime <= this.a) {
            result = startUptime;
        }
        return result;
    }

    public boolean e() {
        return this.f == 0L;
    }

    public final boolean f() {
        return this.i == a0_2.c;
    }

    public boolean g() {
        return this.g;
    }

    public void h() {
        this.a(a0_2.c);
        if (this.c == 0L) {
            this.c = SystemClock.uptimeMillis();
            this.j.b(StringDecoder._se_v1("").intern(), null);
        }
    }

    public void i() {
        rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.j();
        this.b(p);
    }

    public final void j() {
        if (this.b != 0L) {
            return;
        }
        rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.a(StringDecoder._se_v1("").intern());
        this.b = SystemClock.uptimeMillis();
        this.j.e(StringDecoder._se_v1("").intern());
    }

    public void k() {
        rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.h = System.currentTimeMillis();
        this.a = SystemClock.uptimeMillis();
        this.j.b(StringDecoder._se_v1("").intern(), null);
        this.a(StringDecoder._se_v1("").intern());
        this.b(o);
        this.j.a(b0_2.b_2.b);
    }

    public void l() {
        if (this.e == 0L) {
            this.a(StringDecoder._se_v1("").intern());
            this.e = SystemClock.uptimeMillis();
            this.a(t);
            this.j.a(b0_2.b_2.d);
        }
        rc.c_2.a.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                String.valueOf(this.e));
    }

    public final void m() {
        if (this.f()) {
            if (this.e()) {
                this.a(u);
            }
            this.j.c(StringDecoder._se_v1("").intern());
        } else {
            this.j.c(StringDecoder._se_v1("").intern());
            this.j.c(this.i.toString().toLowerCase());
        }

        long deadline = this.f;
        if (deadline < n && deadline > 0L) {
            long fgStart = this.c();
            b0_2 eventSink = this.j;
            long deadline2 = this.f;
            long wallStart = this.a(fgStart);
            eventSink.a(StringDecoder._se_v1("").intern(), fgStart,
                    deadline2, wallStart);
        } else {
            String reason = null;
            if (deadline >= n) {
                reason = StringDecoder._se_v1("").intern();
            } else if (deadline < 0L) {
                reason = StringDecoder._se_v1("").intern();
            }
            if (reason != null) {
                d0.b().a(reason, String.valueOf(deadline));
            }
            rc.c_2.a.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    String.valueOf(this.f), StringDecoder._se_v1("").intern());
        }
        this.g = true;
    }
}
