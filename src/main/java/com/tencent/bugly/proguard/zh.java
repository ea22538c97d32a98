/*
 * Queues and dispatches upload tasks for one process-wide instance, and keeps per-type last-upload
 * times and daily byte counters in a record store. Each upload entry point wraps its data in a
 * task and passes it to a(Runnable, boolean, boolean, long). That method either runs the task on
 * its own thread and waits a bounded time, or enqueues it and calls b(0) to drain. Draining moves
 * tasks out of the two queues while holding lock i, then starts them outside the lock: g's tasks
 * on dedicated threads, falling back to the executor once two are counted, and h's tasks as one
 * executor job. The counters e and f mirror store records of type 3 and 5 and are refreshed by
 * a(boolean) and a(long, boolean).
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class zh {

    public static final String B = "";
    public static final String C = "";
    public static final int l = 1;
    public static final int m = 2;
    public static final int n = 0;
    public static final int o = 1;
    public static final int p = 2;
    public static final long q = 30000L;
    public static final String r = "";
    public static final long s = 30000L;
    public static final int t = 5000;
    public static final int u = 128;
    public static final long v = 259200000L;
    public static final int A = 2;
    public static final int w = 4;
    public static final int x = 555;
    public static final String y = "";
    /**
     * Singleton created by a(Context) and returned by d(); it stays null until the first
     * a(Context) call.
     */
    public static zh z;
    public final Context b;
    /**
     * Record store for the timestamps and byte counters, taken once from h4_2.a() in the
     * constructor.
     */
    public final h4_2 a;
    /**
     * In-memory last time per record type, written by a(int, long) and read by c(int); the
     * constructor starts it empty, so c returns 0 for a type until a(int, long) records it on this
     * instance.
     */
    public Map<Integer, Long> d;
    // Tasks preferably started on their own threads.
    public LinkedBlockingQueue<Runnable> g;
    // Tasks handed to the shared executor.
    public LinkedBlockingQueue<Runnable> h;
    /**
     * Lock guarding both queues and the thread count k; the static a(zh) hands it to the anonymous
     * thread wrapper in b(int, queue).
     */
    public final Object i;
    public long j;
    /**
     * Dedicated upload threads currently counted as running: raised after a thread starts, lowered
     * by the wrapper when its task returns; at 2 or more, further tasks go to the executor.
     */
    public int k;
    public ResponseListener c;
    /**
     * Cached byte count for non-realtime uploads, record type 3; f is the realtime one, type 5.
     */
    public long e;
    public long f;

    public zh(Context context) {
        this.d = new HashMap<>();
        this.g = new LinkedBlockingQueue<>();
        this.h = new LinkedBlockingQueue<>();
        this.i = new Object();
        this.j = 0L;
        this.k = 0;
        this.b = context;
        this.a = h4_2.a();
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the context from the first
     * call is kept and later contexts are ignored.
     */
    public static synchronized zh a(Context context) {
        if (z == null) {
            z = new zh(context);
        }
        return z;
    }

    public static Object a(zh obj) {
        return obj.i;
    }

    /**
     * Peeks before the put and polls only after the put succeeds, so a task leaves src only once
     * it is in dst. An empty src ends the loop early; a failed put is logged and the same head
     * task is tried again on the next iteration.
     */
    public static void a(LinkedBlockingQueue<Runnable> src, LinkedBlockingQueue<Runnable> dst, int count) {
        for (int i = 0; i < count; i++) {
            Runnable task = src.peek();
            if (task == null) return;
            try {
                dst.put(task);
                src.poll();
            } catch (Throwable t) {
                Object[] args = new Object[] { t.getMessage() };
                BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
            }
        }
    }

    /**
     * Decrements and returns k for the thread wrapper in b(int, queue), which holds the lock from
     * a(zh) around the call.
     */
    public static int b(zh obj) {
        return --obj.k;
    }

    public static synchronized zh d() {
        return z;
    }

    /**
     * Only the first record is checked: if its time e is at or after today's start, its payload is
     * decoded into the matching cache field and removed from the list. Every record still in the
     * list, including a first record from before today, is then passed to the store's a(List).
     * With no records the cached field is returned, but a stale record yields 0.
     */
    public long a(boolean realtime) {
        long defaultValue = 0L;
        long todayStart = CommonUtils.todayStartMillis();
        int type = realtime ? 5 : 3;
        List<eb_2> records = this.a.a(type);

        if (records != null && records.size() > 0) {
            try {
                eb_2 record = records.get(0);
                if (record.e >= todayStart) {
                    defaultValue = CommonUtils.bytesToLong(record.g);
                    if (type == 3) {
                        this.e = defaultValue;
                    } else {
                        this.f = defaultValue;
                    }
                    records.remove(record);
                }
            } catch (Throwable t) {
                BuglyLog.logWarning(t);
            }
            if (records.size() > 0) {
                this.a.a(records);
            }
        } else {
            defaultValue = realtime ? this.f : this.e;
        }

        // Logged in units of 1024 bytes, so a count of 5120 logs 5.
        Object[] args = new Object[] { defaultValue / 1024L };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        return defaultValue;
    }

    /**
     * The realtime cache is zeroed only when type 5 records exist, and those records are passed to
     * the store's a(List); b() does the same for type 3.
     */
    public void a() {
        List<eb_2> records = this.a.a(5);
        if (records == null || records.size() == 0) return;

        this.f = 0L;
        this.a.a(records);

        Object[] args = new Object[0];
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
    }

    public void b() {
        List<eb_2> records = this.a.a(3);
        if (records == null || records.size() == 0) return;

        this.e = 0L;
        this.a.a(records);

        Object[] args = new Object[0];
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
    }

    /**
     * The task takes the queued path with no wait; replaceDuplicate picks the queue, true meaning
     * g.
     */
    public void a(int commandId, int type, byte[] data, String url, String host,
                  ResponseListener listener, int connectTimeout, int readTimeout,
                  boolean replaceDuplicate, Map<String, String> extraOpts) {
        try {
            UploadTask task = new UploadTask(this.b, commandId, type, data, url, host, listener,
                    true, connectTimeout, readTimeout, false, extraOpts);
            a(task, replaceDuplicate, false, 0L);
        } catch (Throwable t) {
            // Failures to build or queue are logged; the stack trace is printed only when
            // logWarning returns false.
            if (!BuglyLog.logWarning(t)) t.printStackTrace();
        }
    }

    /**
     * replaceDuplicate goes into the task itself, and the task always takes the waiting path: it
     * runs on its own thread while the caller blocks for up to delayMs.
     */
    public void a(int commandId, int type, byte[] data, String url, String host,
                  ResponseListener listener, long delayMs, boolean replaceDuplicate) {
        try {
            UploadTask task = new UploadTask(this.b, commandId, type, data, url, host,
                    listener, true, replaceDuplicate);
            a(task, true, true, delayMs);
        } catch (Throwable t) {
            if (!BuglyLog.logWarning(t)) t.printStackTrace();
        }
    }

    public void a(int commandId, int type, byte[] data, String url, String host,
                  ResponseListener listener, boolean replaceDuplicate,
                  Map<String, String> extraOpts) {
        a(commandId, type, data, url, host, listener, 0, 0, replaceDuplicate, extraOpts);
    }

    /**
     * Negative types are logged and ignored. Otherwise the time goes into map d and into a new
     * store record, with the store's c(type) called before d(record), the same order a(long,
     * boolean) uses.
     */
    public synchronized void a(int type, long timestamp) {
        if (type < 0) {
            Object[] args = new Object[] { type };
            BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
            return;
        }

        this.d.put(type, timestamp);

        eb_2 record = new eb_2();
        record.b = type;
        record.e = timestamp;
        record.c = "";
        record.d = "";
        record.g = new byte[0];

        this.a.c(type);
        this.a.d(record);

        Object[] args = new Object[] { type, CommonUtils.formatTime(timestamp) };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
    }

    /**
     * Encodes the packet with ze_2.a and passes packet.sdkVersion as the type, taking the waiting
     * path with delayMs as the bound.
     */
    public void a(int commandId, RequestPacket packet, String url, String host,
                  ResponseListener listener, long delayMs, boolean replaceDuplicate) {
        byte[] encoded = ze_2.a((Object) packet);
        a(commandId, packet.sdkVersion, encoded, url, host, listener, delayMs, replaceDuplicate);
    }

    /**
     * Same encoding, but the task takes the queued path with zero timeouts and no extras.
     */
    public void a(int commandId, RequestPacket packet, String url, String host,
                  ResponseListener listener, boolean replaceDuplicate) {
        byte[] encoded = ze_2.a((Object) packet);
        a(commandId, packet.sdkVersion, encoded, url, host, listener, 0, 0, replaceDuplicate, null);
    }

    // Hands up to count tasks of the queue to the shared executor as one job.
    public final void a(int count, final LinkedBlockingQueue<Runnable> queue) {
        if (count > 0) {
            Object[] args = new Object[] { count, android.os.Process.myPid(), android.os.Process.myTid() };
            BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        }
        TaskExecutor executor = TaskExecutor.getInstance();
        if (executor == null) return;

        // The tasks run one after another inside a single posted job, which stops early if the
        // queue runs out.
        executor.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < count; i++) {
                    Runnable task = queue.poll();
                    if (task == null) break;
                    task.run();
                }
            }
        });
    }

    /**
     * Builds an encrypted task with fixed type 840. When hasExtras is set, two fixed entries go
     * into a new map; otherwise the map is null. The task is always queued, never waited on,
     * because false is passed as the wait flag.
     */
    public void a(int commandId, byte[] data, String url, String host,
                  ResponseListener listener, boolean replaceDuplicate, boolean hasExtras) {
        try {
            HashMap<String, String> extras = null;
            if (hasExtras) {
                extras = new HashMap<>();
                extras.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                extras.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
            EncryptedUploadTask task = new EncryptedUploadTask(this.b, commandId,
                    840, data, url, host, listener, extras, hasExtras);
            a(task, replaceDuplicate, false, 0L);
        } catch (Throwable t) {
            if (!BuglyLog.logWarning(t)) t.printStackTrace();
        }
    }

    /**
     * The record is stamped with today's start, so a(boolean) treats it as current until the day
     * changes; the matching cache field is updated as well.
     */
    public synchronized void a(long size, boolean realtime) {
        int type = realtime ? 5 : 3;
        eb_2 record = new eb_2();
        record.b = type;
        record.e = CommonUtils.todayStartMillis();
        record.c = "";
        record.d = "";
        record.g = CommonUtils.longToBytes(size);

        this.a.c(type);
        this.a.d(record);

        if (realtime) {
            this.f = size;
        } else {
            this.e = size;
        }

        Object[] args = new Object[] { size / 1024L };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);
    }

    // Runs the task on its own thread and waits for it up to the given time.
    public final void a(Runnable task, long timeoutMs) {
        if (task == null) {
            Object[] args = new Object[0];
            BuglyLog.error(StringDecoder._se_v1("").intern(), args);
            return;
        }

        Object[] args = new Object[] { android.os.Process.myPid(), android.os.Process.myTid() };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);

        // If no thread can be started, the task goes onto g and stays there until the next drain.
        Thread thread = CommonUtils.startNamedThread(task, StringDecoder._se_v1("").intern());
        if (thread == null) {
            Object[] args1 = new Object[0];
            BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), args1);
            a(task, true);
            return;
        }

        try {
            // The join only bounds the wait, and a task still running after timeoutMs keeps
            // running. If the join throws, the task is also queued on g and a full drain starts.
            thread.join(timeoutMs);
        } catch (Throwable t) {
            Object[] args2 = new Object[] { t.getMessage() };
            BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), args2);
            a(task, true);
            b(0);
        }
    }

    /**
     * With hasExtras the call goes to a(Runnable, long) and blocks up to timeoutMs. Otherwise the
     * task is queued by replaceDuplicate and b(0) drains both queues.
     */
    public void a(Runnable task, boolean replaceDuplicate, boolean hasExtras, long timeoutMs) {
        if (task == null) {
            Object[] args = new Object[0];
            BuglyLog.error(StringDecoder._se_v1("").intern(), args);
        }

        Object[] args = new Object[] { android.os.Process.myPid(), android.os.Process.myTid() };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);

        if (hasExtras) {
            a(task, timeoutMs);
        } else {
            a(task, replaceDuplicate);
            b(0);
        }
    }

    /**
     * Returns true in debug mode. Otherwise it returns false when less than 30000 ms have passed
     * since c(type): a last time of 10000 and a current time of 25000 give 15000 < 30000, so
     * false. A type never recorded has last time 0 and passes.
     */
    public boolean a(int type) {
        if (CrashSdkBootstrap.debugMode) {
            Object[] args = new Object[0];
            BuglyLog.info(StringDecoder._se_v1("").intern(), args);
            return true;
        }

        long lastTime = c(type);
        long now = System.currentTimeMillis();
        Object[] args = new Object[] { (now - lastTime) / 1000L, Integer.valueOf(type) };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);

        if (now - lastTime < 30000L) {
            Object[] args1 = new Object[] { 30L };
            BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), args1);
            return false;
        }
        return true;
    }

    /**
     * Only enqueues, under lock i, and does not start the task; null or a throwing put returns
     * false.
     */
    public final boolean a(Runnable task, boolean replaceDuplicate) {
        if (task == null) {
            Object[] args = new Object[0];
            BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
            return false;
        }

        try {
            BuglyLog.info(StringDecoder._se_v1("").intern(),
                    android.os.Process.myPid(), android.os.Process.myTid());
            synchronized (this.i) {
                if (replaceDuplicate) {
                    this.g.put(task);
                } else {
                    this.h.put(task);
                }
            }
            return true;
        } catch (Throwable t) {
            Object[] args1 = new Object[] { t.getMessage() };
            BuglyLog.warn(StringDecoder._se_v1("").intern(), args1);
            return false;
        }
    }

    // Takes up to maxDirect queued tasks (0 means all) and runs them; the second
    // queue is only served while the executor is available.
    public final void b(int maxDirect) {
        if (maxDirect < 0) {
            Object[] args = new Object[0];
            BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
            return;
        }

        TaskExecutor executor = TaskExecutor.getInstance();
        LinkedBlockingQueue<Runnable> highPending = new LinkedBlockingQueue<>();
        LinkedBlockingQueue<Runnable> lowPending = new LinkedBlockingQueue<>();
        int highLimit, lowLimit;

        synchronized (this.i) {
            BuglyLog.info(StringDecoder._se_v1("").intern(),
                    android.os.Process.myPid(), android.os.Process.myTid());

            int highSize = this.g.size();
            int lowSize = this.h.size();

            if (highSize == 0 && lowSize == 0) {
                Object[] args = new Object[0];
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), args);
                return;
            }

            // With g size 3 and h size 4, maxDirect 2 takes 2 from g and none from h. A maxDirect
            // of 5 takes 3 and 2, while 9 or 0 takes all 7.
            if (maxDirect == 0) {
                highLimit = highSize;
                lowLimit = lowSize;
            } else if (maxDirect < highSize) {
                highLimit = maxDirect;
                lowLimit = 0;
            } else if (maxDirect < highSize + lowSize) {
                highLimit = highSize;
                lowLimit = maxDirect - highSize;
            } else {
                highLimit = highSize;
                lowLimit = lowSize;
            }

            // Without a running executor, h's share drops to 0 and those tasks stay in h for a
            // later drain.
            if (executor == null || !executor.isRunning()) {
                lowLimit = 0;
            }

            // Tasks are moved inside the lock so two drains cannot move the same task. They are
            // started below, outside the lock, so long tasks do not hold it.
            a(this.g, highPending, highLimit);
            a(this.h, lowPending, lowLimit);
        }

        b(highLimit, highPending);
        a(lowLimit, lowPending);
    }

    // Starts each task on its own thread, or hands it to the executor once two are running.
    public final void b(int count, LinkedBlockingQueue<Runnable> queue) {
        TaskExecutor executor = TaskExecutor.getInstance();
        if (count > 0) {
            Object[] args = new Object[] { count, android.os.Process.myPid(), android.os.Process.myTid() };
            BuglyLog.info(StringDecoder._se_v1("").intern(), args);
        }

        for (int i = 0; i < count; i++) {
            final Runnable task = queue.poll();
            if (task == null) return;

            synchronized (this.i) {
                // Once two dedicated threads are counted, tasks go to the executor; with no
                // executor a new thread is started regardless of the count.
                if (this.k >= 2 && executor != null) {
                    executor.post(task);
                    continue;
                }
            }

            Object[] args = new Object[] { StringDecoder._se_v1("").intern() };
            BuglyLog.debug(StringDecoder._se_v1("").intern(), args);

            // The wrapper lowers k under the same lock after the task returns.
            Thread thread = CommonUtils.startNamedThread(new Runnable() {
                @Override
                public void run() {
                    task.run();
                    synchronized (a(zh.this)) {
                        b(zh.this);
                    }
                }
            }, StringDecoder._se_v1("").intern());

            // k is raised only after a successful start; a failed start leaves the count unchanged
            // and puts the task back on g without starting a drain.
            if (thread != null) {
                synchronized (this.i) {
                    ++this.k;
                }
            } else {
                Object[] args2 = new Object[0];
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), args2);
                a(task, true);
            }
        }
    }

    /**
     * Reads only the in-memory map; an absent type gives 0, and a negative type is logged and
     * gives 0.
     */
    public synchronized long c(int type) {
        if (type >= 0) {
            Long cached = this.d.get(type);
            if (cached != null) return cached;
        } else {
            Object[] args = new Object[] { type };
            BuglyLog.warn(StringDecoder._se_v1("").intern(), args);
        }
        return 0L;
    }

    /**
     * Calls the store's four-argument a with 555, a fixed string, null and true, and returns its
     * result; a missing store or any throwable gives false.
     */
    public final boolean c() {
        Object[] args = new Object[] { android.os.Process.myPid(), android.os.Process.myTid() };
        BuglyLog.info(StringDecoder._se_v1("").intern(), args);

        try {
            h4_2 db = h4_2.a();
            if (db == null) {
                Object[] args2 = new Object[0];
                BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), args2);
                return false;
            }
            return db.a(555, StringDecoder._se_v1("").intern(), null, true);
        } catch (Throwable t) {
            BuglyLog.logThrowable(LogState.WARN, t);
            return false;
        }
    }
}
