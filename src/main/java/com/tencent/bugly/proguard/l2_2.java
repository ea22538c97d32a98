/*
 * Records uptime marks for a start-up sequence and turns one of them into a duration that is
 * reported once. k() stores the starting uptime a with its wall-clock twin h and schedules a
 * fallback state change. h(), j(), l() and a(ActivityRecord) each stamp their own mark (c, b, e,
 * d) only while it is still 0. State i leaves INITIAL through a(SessionState), and a(int) turns a
 * chosen mark into f, measured from c(). a() then calls m(), which records f through the sink or
 * queues a pending event, and sets g so a() does nothing afterwards.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;

public class l2_2 {
    public static final String k = "";
    public static final String l = "";
    public static final String m = "";

    /**
     * Upper bound in milliseconds for a duration that m() records; an f at or above it is queued
     * as a pending event instead.
     */
    public static final long n = 180000L;
    /**
     * Delay that k() uses for the fallback switch to OTHER.
     */
    public static final long o = 20000L;

    /**
     * Used both as the delay that i() schedules and as the window in a(SessionState) within which
     * ACTIVE may still replace another state after b was stamped.
     */
    public static final long p = 2000L;
    /**
     * Selectors for a(int): q measures to b, r to now, t to e and u to d. s has no case, so it
     * yields Long.MAX_VALUE.
     */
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
    /**
     * Set by m() and checked by a(), so a() reports at most once.
     */
    public boolean g;
    public final EventSink j;
    public long h;
    public SessionState i;

    public l2_2(EventSink eventSink) {
        this.a = 0;
        this.b = 0;
        this.c = 0;
        this.d = 0;
        this.e = 0;
        this.f = 0;
        this.g = false;
        this.h = 0;
        this.i = SessionState.INITIAL;

        this.j = eventSink;
    }

    // Converts an uptime value to wall-clock time using the pair recorded in k()
    public final long a(long curTime) {
        // For example, with a = 5000 and h = 1,000,000, an uptime of 4000 maps to 999,000.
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
        // Results are relative to c(), so a mark still at 0 gives a value at or below 0, which the
        // check below turns into Long.MAX_VALUE.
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
        // Since non-positive results are replaced, f stays 0 only until the first selection, and
        // that is what e() tests.
        if (this.f <= 0L) {
            this.f = Long.MAX_VALUE;
        }
    }

    public void a(SessionState state) {
        // A request for INITIAL is ignored, and once the state is ACTIVE it no longer changes.
        if (state != SessionState.INITIAL && this.i != SessionState.ACTIVE) {
            // From INITIAL any other state is taken, but from another state only ACTIVE is, and
            // only within p ms of b. For example, with b = 10,000, ACTIVE arriving at 11,500 is
            // accepted and at 12,500 it is not.
            if (this.i == SessionState.INITIAL
                    || (state == SessionState.ACTIVE && Math.abs(SystemClock.uptimeMillis() - this.b) < p)) {
                this.j();
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(), String.valueOf(state));
                this.i = state;
                // Only a non-ACTIVE state fixes f here, measured to b; an ACTIVE session leaves f
                // to l() or m().
                if (!this.f()) {
                    this.a(q);
                }
            }
        }
    }

    public void a(ActivityFrameTracker.ActivityRecord activityRecord) {
        if (this.d == 0L) {
            this.a(StringDecoder._se_v1("").intern());
            this.d = SystemClock.uptimeMillis();
            this.j.spanEnd(StringDecoder._se_v1("").intern());
        }
        // Launch checks run only while f is still unset. END measures up to now, while SKIP passes
        // s and so sets f to Long.MAX_VALUE.
        if (this.e()) {
            EventSink.LaunchCheck result = this.j.checkLaunch(activityRecord);
            if (result == EventSink.LaunchCheck.END) {
                this.a(StringDecoder._se_v1("").intern());
                this.a(r);
            } else if (result == EventSink.LaunchCheck.SKIP) {
                this.a(s);
            }
        }
    }

    public final void a(String str) {
        long start = this.d();
        // d() returns -1 when the process start is unavailable, so no span is added then. Both
        // span times are uptime values, and the start works out to the process start uptime.
        if (start > 0L) {
            long duration = SystemClock.uptimeMillis() - start;
            long startTimeMs = SystemClock.uptimeMillis();
            EventSink eventSink = this.j;
            long wallStart = startTimeMs - duration;
            eventSink.spans.addWithTimes(str, null, wallStart, startTimeMs);
        }
    }

    public SessionState b() {
        return this.i;
    }

    public final void b(long delay) {
        log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(), String.valueOf(delay));
        // The posted a(OTHER) only takes effect while the state is still INITIAL. Any exception is
        // logged, so it does not escape the posted task.
        ThreadManager.runInMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    l2_2.this.a(SessionState.OTHER);
                } catch (Throwable e) {
                    log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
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
        // Prefers the process start uptime when d() finds one at or before a; otherwise it falls
        // back to a.
        if (processStart > 0L) {
            result = processStart;
        }
        log.Logger2.INSTANCE.d(StringDecoder._se_v1("").intern(),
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
        return this.i == SessionState.ACTIVE;
    }

    public boolean g() {
        return this.g;
    }

    public void h() {
        this.a(SessionState.ACTIVE);
        // a(ACTIVE) runs first, so any state change and the j() stamp of b it triggers happen
        // before c is stamped.
        if (this.c == 0L) {
            this.c = SystemClock.uptimeMillis();
            this.j.spanStart(StringDecoder._se_v1("").intern(), null);
        }
    }

    public void i() {
        log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.j();
        // Stamps b now and gives the state p ms to become ACTIVE before the scheduled switch to
        // OTHER.
        this.b(p);
    }

    public final void j() {
        if (this.b != 0L) {
            return;
        }
        log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.a(StringDecoder._se_v1("").intern());
        this.b = SystemClock.uptimeMillis();
        this.j.spanEnd(StringDecoder._se_v1("").intern());
    }

    public void k() {
        log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        this.h = System.currentTimeMillis();
        this.a = SystemClock.uptimeMillis();
        this.j.spanStart(StringDecoder._se_v1("").intern(), null);
        this.a(StringDecoder._se_v1("").intern());
        // If the state is still INITIAL after o ms, the posted a(OTHER) moves it out and fixes f
        // from b.
        this.b(o);
        this.j.emit(EventSink.EventType.STARTED);
    }

    public void l() {
        // The first call sets f to e minus c(), even if f was already chosen; the log line below
        // runs on every call.
        if (this.e == 0L) {
            this.a(StringDecoder._se_v1("").intern());
            this.e = SystemClock.uptimeMillis();
            this.a(t);
            this.j.emit(EventSink.EventType.FINISHED);
        }
        log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                String.valueOf(this.e));
    }

    public final void m() {
        // An ACTIVE session with no f yet measures to d, and a d still at 0 then yields
        // Long.MAX_VALUE.
        if (this.f()) {
            if (this.e()) {
                this.a(u);
            }
            this.j.addTag(StringDecoder._se_v1("").intern());
        } else {
            this.j.addTag(StringDecoder._se_v1("").intern());
            this.j.addTag(this.i.toString().toLowerCase());
        }

        long deadline = this.f;
        // For example, f = 3,500 is recorded with its start c() converted to wall-clock time,
        // while f = Long.MAX_VALUE exceeds n and is queued instead.
        if (deadline < n && deadline > 0L) {
            long fgStart = this.c();
            EventSink eventSink = this.j;
            long deadline2 = this.f;
            long wallStart = this.a(fgStart);
            eventSink.record(StringDecoder._se_v1("").intern(), fgStart,
                    deadline2, wallStart);
        } else {
            // An f of 0, which happens when m() runs in a non-ACTIVE state before any selection,
            // leaves the reason null and only logs.
            String reason = null;
            if (deadline >= n) {
                reason = StringDecoder._se_v1("").intern();
            } else if (deadline < 0L) {
                reason = StringDecoder._se_v1("").intern();
            }
            if (reason != null) {
                ReportDispatcher.getInstance().addPendingEvent(reason, String.valueOf(deadline));
            }
            log.Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    String.valueOf(this.f), StringDecoder._se_v1("").intern());
        }
        // g is set after either branch, so a() will not call m() again.
        this.g = true;
    }
}
