package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * This process's CPU time, sampled: once started ({@link #o()}), each {@link #r()} takes a sample and keeps what
 * passed since the one before ({@link #l()}): the time (n) and the user (q) and system (r) CPU time, in ms.
 */
public class we_2 {
    public static final class c_2 {
        public long n;
        public long q;
        public long r;
    }

    boolean started;
    long lastTime;
    long lastUser;
    long lastSystem;
    c_2 last;

    public we_2(boolean started) {
        this.started = started;
    }

    /** Starts sampling from now. */
    public synchronized void o() {
        long[] cpu = readCpuMs();
        lastTime = SystemClock.elapsedRealtime();
        lastUser = cpu[0];
        lastSystem = cpu[1];
        last = null;
        started = true;
    }

    /** Takes a sample: what passed since the last one becomes {@link #l()}. */
    public synchronized void r() {
        if (!started) {
            return;
        }
        long[] cpu = readCpuMs();
        long now = SystemClock.elapsedRealtime();
        c_2 delta = new c_2();
        delta.n = now - lastTime;
        delta.q = cpu[0] - lastUser;
        delta.r = cpu[1] - lastSystem;
        lastTime = now;
        lastUser = cpu[0];
        lastSystem = cpu[1];
        last = delta;
    }

    public synchronized c_2 l() {
        return last;
    }

    /** User and system CPU time of this process in ms ({@code /proc/self/stat}'s utime and stime); 0 if unreadable. */
    static long[] readCpuMs() {
        try {
            String stat = new String(Files.readAllBytes(Paths.get("/proc/self/stat")), StandardCharsets.US_ASCII);
            String[] fields = stat.substring(stat.lastIndexOf(')') + 2).trim().split(" ");
            long msPerTick = 1000L / clockTicks();
            return new long[]{Long.parseLong(fields[11]) * msPerTick, Long.parseLong(fields[12]) * msPerTick};
        } catch (IOException | RuntimeException e) {
            return new long[]{0L, 0L};
        }
    }

    static long clockTicks() {
        try {
            long ticks = Os.sysconf(OsConstants._SC_CLK_TCK);
            return ticks > 0 ? ticks : 100L;
        } catch (Throwable t) {
            return 100L;
        }
    }
}
