/*
 * Keeps a bounded log of main-thread messages by installing itself as the main Looper's message
 * Printer. println pairs alternate lines into ug records, each holding the first line and the
 * uptime that passed before the next; b() copies out up to the newest 100.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Printer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/** The main-thread message recorder an ANR report shows: when on, it keeps the last messages the main looper ran. */
public class t_2 implements Printer {
    public static final int MAX_RECORDS = 100;
    private static final t_2 INSTANCE = new t_2();
    private final LinkedList<ug> records = new LinkedList<>();
    private volatile boolean enabled;
    private ug current;

    public static t_2 a() {
        return INSTANCE;
    }

    public synchronized void a(boolean enable) {
        // Returning when the state is unchanged stops a disable call, made while already off, from
        // clearing a Printer that was set elsewhere.
        if (enable == enabled) return;
        enabled = enable;
        Looper.getMainLooper().setMessageLogging(enable ? this : null);
    }

    public boolean c() {
        return enabled;
    }

    public synchronized List<ug> b() {
        return new ArrayList<>(records);
    }

    @Override
    public synchronized void println(String line) {
        long now = SystemClock.uptimeMillis();
        // Looper prints one line before and one after each message, so a null current marks the
        // start of a dispatch.
        if (current == null) {
            current = new ug(line, now);
        } else {
            current.note = (now - current.time) + "ms";
            records.add(current);
            if (records.size() > MAX_RECORDS) records.removeFirst();
            current = null;
        }
    }
}
