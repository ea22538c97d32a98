/*
 * Watches objects for leaks: each watched object gets a pooled InspectUUID holding a weak
 * reference, and a LeakCheckTask later checks whether that reference has been cleared, forcing
 * rate-limited garbage collections and reposting itself every five seconds until isReady says to
 * decide. When the listener confirms a leak, the task adds a LeakRecord to the shared
 * pendingRecords list under PENDING_LOCK and schedules a HeapDumpTask on the dump thread. That
 * task waits until more than five records are pending or one is over three minutes old, then
 * drains the list, dumps the heap keyed by the first record and hands the other records' uuids and
 * class names to the dump helper. Objects enter through watchIfEnabled, which gates on filter,
 * sampling and quota before queuing the check on an idle handler, or through the static watch,
 * which also requires a fork-based heap dumper and runs the check on the monitor thread.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.heapdump.ForkJvmHeapDumper;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.bugly.common.utils.RecyclablePool;
import com.tencent.rmonitor.base.meta.InspectUUID;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class HeapLeakDetector {
    public static final String EMPTY_TEXT
            = "";
    /**
     * Used both as the minimum gap between forced collections and as the delay before a
     * LeakCheckTask reposts itself.
     */
    public static final int CHECK_INTERVAL_MS
            = 5000;
    public static final int ONE_SECOND_MS
            = 1000;
    /**
     * Frame-cost threshold in isReady: a cost of 20 or more ends the retries at once, a smaller
     * cost keeps them going.
     */
    public static final int FRAME_BUDGET
            = 20;
    /**
     * HeapDumpTask dumps when the pending count exceeds this, so at six or more records, not five.
     */
    public static final long MIN_PENDING_COUNT
            = 5L;
    /**
     * A pending record older than this (three minutes) triggers a dump even when few records are
     * waiting.
     */
    public static final long PENDING_TIMEOUT_MS
            = 180000L;
    /**
     * Delay before a HeapDumpTask that found too few or too fresh records runs again.
     */
    public static final long DUMP_RETRY_DELAY_MS
            = 30000L;

    /**
     * Source of InspectUUID instances; obtain may return null, which every caller here treats as a
     * reason not to watch, and finished or failed checks recycle back into it.
     */
    public static final RecyclablePool UUID_POOL;
    /**
     * Each watched object's weak reference is registered with this queue, so LeakCheckTask can
     * treat an enqueued reference as collected.
     */
    public static ReferenceQueue<Object> REF_QUEUE;

    public final Handler handler;
    public final MonitorPlugins.LeakListener filter;
    public final ic dumpHelper;

    /**
     * Time of the last forced collection, read and written by forceGcRateLimited; the starting
     * zero lets the first call run.
     */
    public static long LAST_GC_TIME
            = 0L;
    /**
     * Leaks waiting for a heap dump; LeakCheckTask adds to it and HeapDumpTask reads and drains
     * it, both while holding PENDING_LOCK.
     */
    public static List<LeakRecord> pendingRecords
            = new ArrayList();
    public static final Object PENDING_LOCK
            = new Object();

    public HeapLeakDetector(Handler handler, MonitorPlugins.LeakListener filter) {
        this.dumpHelper = new ic();
        this.handler = handler;
        this.filter = filter;
    }

    static {
        UUID_POOL
                = new RecyclablePool(InspectUUID.class, 20);
    }

    /**
     * Runs gc, a 100 ms pause and finalization at most once per five seconds. For example with
     * LAST_GC_TIME 10000, a call at 13000 returns at once since 3000 < 5000, while a call at 16000
     * runs and stores 16000. The stored time is taken before the collection, so the pause and
     * finalization count toward the next interval.
     */
    public static void forceGcRateLimited() {
        long currentGcTime = System.currentTimeMillis();
        if (currentGcTime - LAST_GC_TIME < CHECK_INTERVAL_MS) {
            return;
        }
        Runtime.getRuntime().gc();
        waitShortly();
        System.runFinalization();
        LAST_GC_TIME = currentGcTime;
    }

    public static void waitShortly() {
        try {
            Thread.sleep(100L);
        } catch (InterruptedException exception) {
            // An interrupt during the pause becomes an AssertionError instead of a silently
            // shortened wait.
            throw new AssertionError();
        }
    }

    /**
     * Fills a pooled InspectUUID for the object: a weak reference registered with REF_QUEUE, a
     * fresh random uuid, screenName as digest and the fully qualified class name. Returns null
     * when the pool yields nothing or any step throws.
     */
    @Nullable
    public final InspectUUID createUuid(@NonNull Object watchedObject, String screenName) {
        InspectUUID ret = null;
        try {
            ret = (InspectUUID) UUID_POOL.obtain(InspectUUID.class);
            if (ret == null) {
                return null;
            }

            ret.weakObj = new WeakReference(watchedObject, REF_QUEUE);
            ret.uuid = UUID.randomUUID().toString();
            ret.digest = screenName;
            ret.className = watchedObject.getClass().getName();
        } catch (Exception exceptione) {
            ret = null;
        }

        return ret;
    }

    /**
     * Objects the filter accepts are skipped; the rest get a uuid and have their first check
     * deferred until the calling thread's queue is idle.
     */
    public final void scheduleLeakCheck(@NonNull Object watchedObject, String screenName) {
        if (this.filter.onFilter(watchedObject)) {
            return;
        }

        final InspectUUID uuid = this.createUuid(watchedObject, screenName);
        if (uuid != null) {
            Looper.getMainLooper();
            // The idle handler goes on the calling thread's message queue, so the caller must be a
            // thread with a Looper.
            Looper.myQueue()
                    .addIdleHandler(
                            new MessageQueue.IdleHandler() {
                                @Override
                                public boolean queueIdle() {
                                    // Starts at retry 0 on the detector's handler, which is also
                                    // where the task later reposts itself.
                                    LeakCheckTask task
                                            = new LeakCheckTask(uuid, 0,
                                            getHandler(HeapLeakDetector.this), filter,
                                            dumpHelper);
                                    handler.post(task);
                                    // Returning false removes the idle handler, so it fires once
                                    // per scheduleLeakCheck call.
                                    return false;
                                }
                            }
                    );
        }
    }

    /**
     * Stops at the first failing gate (no filter, not sampled, no report quota), logging why; only
     * when all pass does it call scheduleLeakCheck.
     */
    public void watchIfEnabled(@NonNull Object watchedObject, String screenName) {
        if (filter == null) {
            log.Logger2.INSTANCE.e(StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        PluginController pluginController = PluginController.INSTANCE;
        if (!pluginController.shouldSampleRate(StringDecoder._se_v1("")
                .intern())) {
            log.Logger2.INSTANCE.i(StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        if (!pluginController.hasReportQuota(StringDecoder._se_v1("")
                .intern())) {
            log.Logger2.INSTANCE.i(StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        scheduleLeakCheck(watchedObject, screenName);
    }

    /**
     * Clears every callback and message on the detector's handler, including LeakCheckTask
     * reposts; idle handlers already added by scheduleLeakCheck are not removed and can still post
     * a new task.
     */
    public void cancelPending() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * One instance is scheduled per confirmed leak; once a run drains the list, later instances
     * find it empty and stop unless new records arrived.
     */
    public static class HeapDumpTask implements Runnable {
        public hc dumpConfig;

        public HeapDumpTask() {
            // Read once when the task is built; the same instance reschedules itself, so its
            // retries reuse this config.
            this.dumpConfig = bc_2.e();
        }

        /**
         * Called while holding PENDING_LOCK, as run does. Example: six records return true at
         * once; three records with the oldest added 200000 ms ago return true because 200000 >
         * 180000; three records all younger than that return false.
         */
        public final boolean shouldDump() {
            if (pendingRecords.size() > MIN_PENDING_COUNT) {
                return true;
            }
            long now = System.currentTimeMillis();

            for (LeakRecord leakRecord : pendingRecords) {
                if (leakRecord.timeMillis + PENDING_TIMEOUT_MS < now) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void run() {
            try {
                boolean readyToDump = false;

                // The lock covers only the empty check and shouldDump; rescheduling happens after
                // it is released.
                synchronized (PENDING_LOCK) {
                    if (pendingRecords == null || pendingRecords.isEmpty()) {
                        return;
                    }

                    readyToDump = shouldDump();
                }

                if (!readyToDump) {
                    // Reruns this same task after 30 s while records keep accumulating.
                    ThreadManager.runInDumpThread(this, DUMP_RETRY_DELAY_MS);
                    return;
                }

                HashMap<String, String> leakedClassesMap = new HashMap<>();
                LeakRecord pendingRecord = null;
                String leakedKey = null;

                // Takes the first record as the dump key, maps each other record's uuid string to
                // its class name, then clears the list so all of them are covered by this one
                // dump.
                synchronized (PENDING_LOCK) {
                    pendingRecord = pendingRecords.get(0);
                    leakedKey = pendingRecord.uuid.toString();
                    pendingRecords.remove(0);

                    for (LeakRecord record : pendingRecords) {
                        leakedClassesMap.put(new String(record.uuid.uuid),
                                record.uuid.className);
                    }

                    pendingRecords.clear();
                }

                // The two name arguments are the key and the key with a fixed suffix; the config
                // supplies the remaining options and the first record's listener is passed along.
                HeapDumpResult dumpResult = HeapDumpRunner.dump(leakedKey,
                        leakedKey + StringDecoder._se_v1("")
                                .intern(), this.dumpConfig.e(), false,
                        pendingRecord.listener, this.dumpConfig.g(),
                        this.dumpConfig.n);
                // Only a successful dump reaches the helper; on failure the drained records are
                // not restored.
                if (dumpResult.success) {
                    String uuidString = EMPTY_TEXT;
                    // A null uuid string falls back to EMPTY_TEXT, since new String(null) would
                    // throw.
                    if (pendingRecord.uuid.uuid != null) {
                        uuidString = new String(pendingRecord.uuid.uuid);
                    }
                    pendingRecord.dumpHelper.a(pendingRecord.uuid.className,
                            uuidString, dumpResult, leakedClassesMap);
                }
            } catch (Throwable throwable) {
                // Any failure in this run is logged and the task is not rescheduled.
                log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("")
                        .intern(), throwable);
            }
        }
    }

    /**
     * Reposts itself every five seconds while isReady says wait, recycles the uuid once the object
     * is gone or judged not leaked, and files a LeakRecord when the listener confirms a leak.
     */
    public static class LeakCheckTask implements Runnable {
        public int retryCount;
        /**
         * True only on Android M or later when o7_2.a() gave a non-negative start value; otherwise
         * frame cost is taken as zero.
         */
        public boolean useFrameTiming = false;
        public final InspectUUID uuid;
        public final Handler handler;
        public final MonitorPlugins.LeakListener listener;
        public final ic dumpHelper;
        public long startFrameTime;

        public LeakCheckTask(InspectUUID uuid,
                int retryCount,
                Handler handler,
                MonitorPlugins.LeakListener listener,
                ic dumpHelper) {
            this.retryCount = retryCount;
            this.uuid = uuid;
            this.handler = handler;
            this.listener = listener;
            this.dumpHelper = dumpHelper;

            this.startFrameTime = 0;
            if (AndroidVersion.isOverM()) {
                long frameTime = o7_2.a();
                if (frameTime >= 0) {
                    this.useFrameTiming = true;
                    this.startFrameTime = frameTime;
                }
            }
        }

        /**
         * Returns true when the check should be decided now. Frame cost is the change in o7_2.a()
         * since construction, zero without frame timing; a cost of 20 or more returns true at
         * once. Otherwise the retry count rises and, while it stays below maxRecords, a
         * rate-limited gc runs and false asks for another round. With maxRecords 3 the calls go 0
         * to 1 with gc and false, 1 to 2 with gc and false, 2 to 3 and true.
         */
        public final boolean isReady(long maxRecords) {
            long frameCost = 0;
            if (useFrameTiming) {
                frameCost = o7_2.a() - this.startFrameTime;
            }

            boolean isFast = frameCost < HeapLeakDetector.FRAME_BUDGET;

            if (!isFast) {
                return true;
            }

            // keep retrying with a forced GC until the retry limit is reached
            retryCount++;

            if (retryCount < maxRecords) {
                triggerGc();
                return false;
            }

            return true;
        }

        /**
         * Returns true only for a confirmed leak. When not ready it reports the waiting time and
         * reposts in five seconds; when ready it asks listener.onLeaked, and a false answer
         * recycles the uuid unless config.h() is true.
         */
        public final boolean checkLeak(hc config, String uuidString) {
            if (!this.isReady(config.d())) {
                // retryCount was just raised by isReady, so this is time spent checking: retry 1
                // gives 5000*0/1000 = 0 s, retry 2 gives 5 s, retry 3 gives 10 s.
                int seconds = 5000 * (retryCount - 1) / 1000;

                listener.onCheckingLeaked(seconds, uuidString);
                // Reposts onto the task's own handler, so cancelPending on the detector reaches
                // tasks created by scheduleLeakCheck.
                handler.postDelayed(this, HeapLeakDetector.CHECK_INTERVAL_MS);
                return false;
            }

            if (listener.onLeaked(uuid)) {
                return true;
            }

            if (!config.h()) {
                HeapLeakDetector.getUuidPool().recycle(uuid);
            }

            return false;
        }

        @Override
        public void run() {
            if (uuid == null) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("")
                                .intern(),
                        StringDecoder._se_v1("")
                                .intern());
                return;
            }

            String uuidText = uuid.toString();

            try {
                log.Logger2.INSTANCE.d(StringDecoder._se_v1("")
                                .intern(),
                        StringDecoder._se_v1("")
                                .intern(),
                        uuidText,
                        StringDecoder._se_v1("")
                                .intern(),
                        String.valueOf(System.currentTimeMillis()),
                        StringDecoder._se_v1("")
                                .intern(),
                        String.valueOf(retryCount));

                hc config = bc_2.e();

                // A missing, cleared or enqueued reference means the object was collected, so
                // nothing leaked and the uuid goes back to the pool.
                if (uuid.weakObj == null
                        || uuid.weakObj.get() == null
                        || uuid.weakObj.isEnqueued()) {
                    log.Logger2.INSTANCE.d(StringDecoder._se_v1("")
                                    .intern(),
                            StringDecoder._se_v1("")
                                    .intern(),
                            uuidText,
                            StringDecoder._se_v1("")
                                    .intern());

                    HeapLeakDetector.getUuidPool().recycle(uuid);
                    return;
                }
                boolean leaked = checkLeak(config, uuidText);

                if (leaked) {
                    // This time stamp is the age HeapDumpTask compares against PENDING_TIMEOUT_MS.
                    LeakRecord record = new LeakRecord(uuid,
                            this.listener,
                            System.currentTimeMillis(),
                            this.dumpHelper);

                    synchronized (HeapLeakDetector.getPendingLock()) {
                        HeapLeakDetector.getPendingRecords().add(record);
                    }

                    // Each confirmed leak schedules a dump task with no delay; that task decides
                    // whether enough records have piled up.
                    ThreadManager.runInDumpThread(new HeapDumpTask(), 0L);
                }
            } catch (Throwable ex) {
                log.Logger2.INSTANCE.e(StringDecoder._se_v1("")
                                .intern(),
                        StringDecoder._se_v1("")
                                .intern(),
                        uuidText,
                        StringDecoder._se_v1("")
                                .intern(),
                        String.valueOf(System.currentTimeMillis()),
                        StringDecoder._se_v1("")
                                .intern(),
                        String.valueOf(retryCount),
                        StringDecoder._se_v1("")
                                .intern(),
                        log.Logger2.INSTANCE.stackTraceToString(ex));

                // Errors anywhere in the check are logged with the uuid, time and retry count,
                // then the uuid is returned to the pool.
                HeapLeakDetector.getUuidPool().recycle(uuid);
            }
        }
    }

    /**
     * A leak waiting for a heap dump: its uuid, listener and helper, plus the time it was recorded
     * for the age check.
     */
    public static class LeakRecord {
        public final InspectUUID uuid;
        public final MonitorPlugins.LeakListener listener;
        public final long timeMillis;
        public final ic dumpHelper;

        public LeakRecord(InspectUUID uuid,
                MonitorPlugins.LeakListener listener,
                long timeMillis,
                ic dumpHelper) {
            this.uuid = uuid;
            this.listener = listener;
            this.timeMillis = timeMillis;
            this.dumpHelper = dumpHelper;
        }
    }

    /**
     * Static accessors expose instance and shared state to the nested task classes.
     */
    public static Handler getHandler(HeapLeakDetector detector) {
        return detector.handler;
    }

    public static List getPendingRecords() {
        return pendingRecords;
    }

    public static RecyclablePool getUuidPool() {
        return UUID_POOL;
    }

    public static MonitorPlugins.LeakListener getFilter(HeapLeakDetector detector) {
        return detector.filter;
    }

    public static ic getDumpHelper(HeapLeakDetector detector) {
        return detector.dumpHelper;
    }

    public static Object getPendingLock() {
        return PENDING_LOCK;
    }

    /**
     * Entry used by isReady; it goes through the five-second rate limit.
     */
    public static void triggerGc() {
        forceGcRateLimited();
    }

    /**
     * Static entry needing no detector instance. It proceeds only when the selected heap dumper is
     * a ForkJvmHeapDumper and the plugin is enabled, sampled and within quota, then runs the check
     * on the monitor thread with a fresh handler and helper, using DefaultLeakListener when the
     * second argument is null.
     */
    public static void watch(Object watchedObject, MonitorPlugins.LeakListener detector) {
        String tag = StringDecoder._se_v1("")
                .intern();

        if (watchedObject == null) {
            log.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }
        Object heapDumper = HeapDumperSelector.getDumper();
        if (!(heapDumper instanceof ForkJvmHeapDumper)) {
            log.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        // A null from the pool ends the call without logging.
        InspectUUID uuid = (InspectUUID) HeapLeakDetector.getUuidPool()
                .obtain(InspectUUID.class);
        if (uuid == null) {
            return;
        }

        PluginController pluginController = PluginController.INSTANCE;
        if (!pluginController.isEnabled(StringDecoder._se_v1("")
                .intern())) {
            log.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        if (!pluginController.shouldSampleRate(StringDecoder._se_v1("")
                .intern())) {
            log.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        if (!pluginController.hasReportQuota(StringDecoder._se_v1("")
                .intern())) {
            log.Logger2.INSTANCE.i(tag,
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        uuid.weakObj = new WeakReference<>(watchedObject, REF_QUEUE);
        uuid.uuid = UUID.randomUUID().toString();
        uuid.digest = StringDecoder._se_v1("")
                .intern();
        // Unlike createUuid, which stores the fully qualified name, this stores the simple class
        // name.
        uuid.className = watchedObject.getClass()
                .getSimpleName();

        MonitorPlugins.LeakListener listener
                = detector == null ? new DefaultLeakListener() : detector;
        // The handler is new for each call, so cancelPending on a detector does not reach tasks
        // started here; their reposts go to the monitor looper.
        LeakCheckTask task = new LeakCheckTask(uuid,
                0,
                new Handler(ThreadManager.getMonitorThreadLooper()),
                listener,
                new ic());

        ThreadManager.runInMonitorThread(task, 0L);
    }
}
