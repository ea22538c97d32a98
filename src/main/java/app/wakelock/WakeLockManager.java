/*
 * Wraps an Android PowerManager wake lock with reference counting and an automatic timeout.
 * acquire takes the platform lock only on the first hold, counts each further hold, and schedules
 * a forced release on a single scheduler thread shared by all instances. release decrements the
 * count and lets releaseLock drop the platform lock once the count reaches zero. The mutable
 * counters are guarded by the per-instance lock object, while pendingCount is an atomic counter
 * updated outside it to detect unbalanced release calls.
 */
package app.wakelock;

import util.ClockFactory;
import util.StringUtils;
import com.google.android.gms.common.util.WorkSourceUtil;
import util.Clock;

import android.content.Context;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.stats.zzi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.android.gms.internal.stats.zzh;
import com.google.android.gms.internal.stats.zzb;

public class WakeLockManager {
    /**
     * Upper bound on any hold, 366 days in milliseconds, and the value used when acquire gets a
     * non-positive timeout.
     */
    private static final long MAX_TIMEOUT_MILLIS;
    private static volatile ScheduledExecutorService sExecutor;
    private static final Object sLock;
    private static volatile com.google.android.gms.stats.zzd sSinkFactory;
    /**
     * Pending forced-release task and its absolute deadline on the clock's elapsedRealtime scale;
     * releaseTimeout is 0 when no task is pending.
     */
    private Future timeoutTask;
    private long releaseTimeout;
    private int acquireCount;
    private final Object lock;
    /**
     * Number of outstanding holds; isHeld is true exactly when this is positive, and the platform
     * lock is released only when it falls to zero or reference counting is off.
     */
    private int refCount;
    private final Set deferredNames;
    private boolean refCounted;
    private Clock clock;
    /**
     * Per-name hold counts; every call in this class uses the null key, so the map holds at most
     * one entry.
     */
    private final Map<String, HeldCount> counters;
    private AtomicInteger pendingCount;
    private final Context context;
    private final String tag;
    zzb tracker;
    private final String lockTag;
    private final PowerManager.WakeLock wakeLock;
    private WorkSource workSource;
    private final ScheduledExecutorService executor;

    static {
        sSinkFactory = new DefaultLockSink();
        sLock = new Object();
        MAX_TIMEOUT_MILLIS = TimeUnit.DAYS.toMillis(366L);
        sExecutor = null;
    }

    /**
     * Requires a non-null context and a non-empty tag, and throws if the PowerManager service is
     * unavailable.
     */
    public WakeLockManager(Context context, int levelAndFlags, String tag) {
        String resolvedTag;
        String packageName = context.getPackageName();
        this.lock = new Object();
        this.refCount = 0;
        this.deferredNames = new HashSet();
        this.refCounted = true;
        this.clock = ClockFactory.create();
        this.counters = new HashMap();
        this.pendingCount = new AtomicInteger(0);
        Preconditions.checkNotNull(context, StringDecoder._se_v1("").intern());
        Preconditions.checkNotEmpty(tag, StringDecoder._se_v1("").intern());
        this.context = context.getApplicationContext();
        this.tag = tag;
        this.tracker = null;
        // lockTag appears only in log messages; it is either the raw tag or the tag with a fixed
        // prefix, depending on the package name.
        if (StringDecoder._se_v1("").intern().equals(context.getPackageName())) {
            resolvedTag = tag;
        } else {
            String tagValue = String.valueOf(tag);
            String prefix = StringDecoder._se_v1("").intern();
            resolvedTag = tagValue.length() != 0 ? prefix.concat(tagValue) : new String(prefix);
        }
        this.lockTag = resolvedTag;
        PowerManager powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (powerManager != null) {
            PowerManager.WakeLock newWakeLock = powerManager.newWakeLock(levelAndFlags, tag);
            this.wakeLock = newWakeLock;
            // Attribution to the package is optional: without the work-source permission, or if no
            // WorkSource can be built, the lock is used unattributed.
            if (WorkSourceUtil.hasWorkSourcePermission(context)) {
                if (StringUtils.isBlank(packageName)) {
                    packageName = context.getPackageName();
                }
                this.workSource = WorkSourceUtil.fromPackage(context, packageName);
                if (this.workSource != null) {
                    setWorkSourceSafely(newWakeLock, this.workSource);
                }
            }
            ScheduledExecutorService scheduledExecutorService = sExecutor;
            if (scheduledExecutorService == null) {
                synchronized (sLock) {
                    scheduledExecutorService = sExecutor;
                    if (scheduledExecutorService == null) {
                        zzh.zza();
                        ScheduledExecutorService unconfigurableScheduledExecutorService = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
                        sExecutor = unconfigurableScheduledExecutorService;
                        scheduledExecutorService = unconfigurableScheduledExecutorService;
                    }
                }
            }
            this.executor = scheduledExecutorService;
            return;
        }
        throw new zzi(StringDecoder._se_v1("").intern().substring(0, 29));
    }

    private final String resolveName(String name) {
        if (this.refCounted) {
            TextUtils.isEmpty(null);
        }
        return null;
    }

    private final void drainDeferred() {
        if (this.deferredNames.isEmpty()) {
            return;
        }
        ArrayList arrayList = new ArrayList(this.deferredNames);
        this.deferredNames.clear();
        if (arrayList.size() <= 0) {
            return;
        }
        android.gov.nist.javax.sip.a_2.a(arrayList.get(0));
        throw null;
    }

    /**
     * Ends one hold, or every hold when reference counting is off; the platform lock, timeout task
     * and counters are cleared only once no hold remains, and the method does nothing if the lock
     * is not held.
     */
    private final void releaseLock(int flags) {
        synchronized (this.lock) {
            if (!isHeld()) {
                return;
            }
            if (this.refCounted) {
                int remaining = this.refCount - 1;
                this.refCount = remaining;
                if (remaining > 0) {
                    return;
                }
            } else {
                this.refCount = 0;
            }
            drainDeferred();
            for (HeldCount helpCount : this.counters.values()) {
                helpCount.count = 0;
            }
            this.counters.clear();
            // Cancelling the task and zeroing releaseTimeout lets the next acquire schedule a
            // fresh deadline, because acquire only reschedules when its deadline exceeds
            // releaseTimeout.
            Future future = this.timeoutTask;
            if (future != null) {
                future.cancel(false);
                this.timeoutTask = null;
                this.releaseTimeout = 0L;
            }
            this.acquireCount = 0;
            if (this.wakeLock.isHeld()) {
                try {
                    this.wakeLock.release();
                } catch (RuntimeException e) {
                    // Only a plain RuntimeException from release is logged and swallowed; any
                    // subclass is rethrown, and the tracker is cleared either way.
                    if (e.getClass().equals(RuntimeException.class)) {
                        Log.e(StringDecoder._se_v1("").intern(), String.valueOf(this.lockTag).concat(StringDecoder._se_v1("").intern()), e);
                    } else {
                        throw e;
                    }
                } finally {
                    if (this.tracker != null) {
                        this.tracker = null;
                    }
                }
            } else {
                Log.e(StringDecoder._se_v1("").intern(), String.valueOf(this.lockTag).concat(StringDecoder._se_v1("").intern()));
            }
        }
    }

    /**
     * A rejected WorkSource is logged rather than thrown, so construction still succeeds with an
     * unattributed lock.
     */
    private static void setWorkSourceSafely(PowerManager.WakeLock wakeLock, WorkSource workSource) {
        try {
            wakeLock.setWorkSource(workSource);
        } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            Log.wtf(StringDecoder._se_v1("").intern(), e.toString());
        }
    }

    /**
     * Timeouts are clamped to between 1 ms and MAX_TIMEOUT_MILLIS, and zero or negative means the
     * maximum; for example, acquire(5000) gives a 5000 ms deadline, while acquire(0) gives 366
     * days.
     */
    public void acquire(long timeoutMillis) {
        this.pendingCount.incrementAndGet();
        long max = Math.max(Math.min(Long.MAX_VALUE, MAX_TIMEOUT_MILLIS), 1L);
        if (timeoutMillis > 0) {
            max = Math.min(timeoutMillis, max);
        }
        synchronized (this.lock) {
            // Only the first hold takes the platform lock, which is acquired without its own
            // timeout; the scheduled task below is what ends it.
            if (!isHeld()) {
                this.tracker = zzb.zza(false, null);
                this.wakeLock.acquire();
                this.clock.elapsedRealtime();
            }
            this.refCount++;
            this.acquireCount++;
            resolveName(null);
            HeldCount helpCount = this.counters.get(null);
            if (helpCount == null) {
                helpCount = new HeldCount(null);
                this.counters.put(null, helpCount);
            }
            helpCount.count++;
            long elapsedRealtime = this.clock.elapsedRealtime();
            long deadline = Long.MAX_VALUE;
            // Guards against overflow: if now plus the timeout would pass Long.MAX_VALUE, the
            // deadline saturates at Long.MAX_VALUE.
            if (Long.MAX_VALUE - elapsedRealtime > max) {
                deadline = elapsedRealtime + max;
            }
            // Deadlines only move later. Acquiring for 10000 ms at time 0 sets 10000; acquiring
            // for 2000 ms at time 1000 gives 3000, which is earlier, so the existing task stays
            // and the lock lasts until 10000.
            if (deadline > this.releaseTimeout) {
                this.releaseTimeout = deadline;
                Future future = this.timeoutTask;
                if (future != null) {
                    future.cancel(false);
                }
                ScheduledExecutorService scheduledExecutorService = this.executor;
                final long delayMillis = max;
                // Forces a full release if the lock is still held when the timeout elapses.
                this.timeoutTask = scheduledExecutorService.schedule(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (WakeLockManager.this.lock) {
                            if (!WakeLockManager.this.isHeld()) {
                                return;
                            }
                            Log.e(StringDecoder._se_v1("").intern(), String.valueOf(WakeLockManager.this.lockTag).concat(StringDecoder._se_v1("").intern()));
                            WakeLockManager.this.drainDeferred();
                            if (!WakeLockManager.this.isHeld()) {
                                return;
                            }
                            // Setting the count to 1 makes releaseLock treat this as the final
                            // hold and drop the lock even if several acquires are outstanding.
                            WakeLockManager.this.refCount = 1;
                            WakeLockManager.this.releaseLock(0);
                        }
                    }
                }, delayMillis, TimeUnit.MILLISECONDS);
            }
        }
    }

    public boolean isHeld() {
        boolean held;
        synchronized (this.lock) {
            held = this.refCount > 0;
        }
        return held;
    }

    /**
     * Each call ends one hold. A negative pendingCount means more releases than acquires and is
     * logged, but the call goes on, and releaseLock then does nothing if nothing is held.
     */
    public void release() {
        if (this.pendingCount.decrementAndGet() < 0) {
            Log.e(StringDecoder._se_v1("").intern(), String.valueOf(this.lockTag).concat(StringDecoder._se_v1("").intern()));
        }
        synchronized (this.lock) {
            resolveName(null);
            if (this.counters.containsKey(null)) {
                HeldCount helpCount = this.counters.get(null);
                if (helpCount != null && --helpCount.count == 0) {
                    this.counters.remove(null);
                }
            } else {
                Log.w(StringDecoder._se_v1("").intern(), String.valueOf(this.lockTag).concat(StringDecoder._se_v1("").intern()));
            }
            releaseLock(0);
        }
    }

    /**
     * With reference counting off, acquire still increments the count, but the next release drops
     * every hold at once.
     */
    public void setReferenceCounted(boolean referenceCounted) {
        synchronized (this.lock) {
            this.refCounted = referenceCounted;
        }
    }
}
