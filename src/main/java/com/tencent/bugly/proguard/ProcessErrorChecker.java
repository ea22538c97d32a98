/*
 * Decides whether the current process is in an error state by polling ActivityManager's list of
 * processes in error state and inspecting the main thread's message queue. waitForProcessError
 * calls findCurrentProcessError every 500 ms until a crash or not-responding entry appears or the
 * timeout runs out. shouldCheckProcessError joins these with the main-process check, and the
 * static strictCheck flag picks the path. strictCheck also decides whether a timeout yields null
 * or a synthetic entry from createErrorStateInfo.
 */
package com.tencent.bugly.proguard;

import android.app.ActivityManager;
import android.app.ActivityManager.ProcessErrorStateInfo;
import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.Process;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.logger.LogState;

import java.lang.reflect.Field;
import java.util.List;

public class ProcessErrorChecker {

    /**
     * Matches the literal 500 ms that waitForProcessError uses for both its sleep and its divisor.
     */
    public static final long POLL_INTERVAL_MS = 500L;
    /**
     * isMainThreadBlocked treats a head message older than this as a blocked main thread.
     */
    public static final long WAIT_TIMEOUT_MS = 5000L;
    /**
     * Shared by all calls. It selects the branch in shouldCheckProcessError and the result
     * waitForProcessError gives on timeout.
     */
    public static boolean strictCheck;

    /**
     * Returns the first entry whose pid equals this process. It returns null when the list is null
     * or empty or when no entry matches.
     */
    public static ProcessErrorStateInfo findCurrentProcessError(ActivityManager activityManager) {
        List<ProcessErrorStateInfo> processesInErrorState = activityManager.getProcessesInErrorState();
        if (processesInErrorState == null || processesInErrorState.isEmpty()) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        int currentPid = Process.myPid();
        for (ProcessErrorStateInfo processErrorStateInfo : processesInErrorState) {
            if (processErrorStateInfo.pid == currentPid) {
                BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
                return processErrorStateInfo;
            }
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
        return null;
    }

    /**
     * Makes j/500 + 1 checks, with a 500 ms sleep between them. For example, j = 21000 gives 43
     * checks and 42 sleeps, about 21 s. With j = 0 there is a single check and no sleep. A null
     * activityManager or a crashed entry gives null, and a not-responding entry is returned as is.
     * An entry with any other condition is treated like no entry.
     */
    public static ProcessErrorStateInfo waitForProcessError(ActivityManager activityManager, long j) {
        if (activityManager == null) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{Long.valueOf(j)});
        int i = 0;
        while (true) {
            ProcessErrorStateInfo findCurrentProcessError = findCurrentProcessError(activityManager);
            // condition 1 = crashed, 2 = not responding
            if (findCurrentProcessError == null) {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
            } else if (findCurrentProcessError.condition == 1) {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[0]);
                return null;
            } else if (findCurrentProcessError.condition == 2) {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{findCurrentProcessError.processName});
                return findCurrentProcessError;
            }
            // Integer division, so j = 1200 allows 2 retries and any j below 500 allows none.
            if (((long) i) >= j / 500) {
                if (!strictCheck) {
                    return createErrorStateInfo(StringDecoder._se_v1("").intern());
                }
                return null;
            }
            i++;
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), new Object[]{Integer.valueOf(i)});
            CommonUtils.sleepQuietly(500);
        }
    }

    /**
     * Only pid, processName and shortMsg are set, so condition keeps its default of 0 and matches
     * neither branch tested in waitForProcessError.
     */
    public static ProcessErrorStateInfo createErrorStateInfo(String str) {
        ProcessErrorStateInfo processErrorStateInfo = new ProcessErrorStateInfo();
        processErrorStateInfo.pid = Process.myPid();
        processErrorStateInfo.processName = ProcessUtils.getProcessName(Process.myPid());
        processErrorStateInfo.shortMsg = str;
        return processErrorStateInfo;
    }

    /**
     * With strictCheck on, the result is false only when the main thread is not blocked, the
     * process is the main process and no error turns up within 21000 ms. Short-circuiting skips
     * the wait when either earlier test already decides the result.
     */
    public static boolean shouldCheckProcessError(ActivityManager activityManager) {
        boolean z = true;
        boolean z2 = false;
        BuglyLog.info(StringDecoder._se_v1("").intern() + strictCheck);
        if (strictCheck) {
            if (!isMainThreadBlocked() && ProcessUtils.isMainProcess(activityManager) && waitForProcessError(activityManager, 21000) == null) {
                z = false;
            }
            return z;
        }
        // strictCheck is false here, so a zero timeout makes waitForProcessError return non-null
        // after one check. The exceptions are a null activityManager and a crashed entry, so this
        // branch is true only outside the main process.
        if (!ProcessUtils.isMainProcess(activityManager) && waitForProcessError(activityManager, 0) != null) {
            z2 = true;
        }
        return z2;
    }

    /**
     * Returns true only when the app is in the foreground, hasAlternateId passes, the version
     * window applies, and the queue's head message has a nonzero when older than WAIT_TIMEOUT_MS.
     * Any exception, including a failed reflective access, is logged and gives false.
     */
    public static boolean isMainThreadBlocked() {
        String resultPrefix = StringDecoder._se_v1("").intern();
        try {
            if (!UserInfoManager.peekInstance().isAppForeground()) {
                BuglyLog.info(StringDecoder._se_v1("").intern());
                return false;
            }
            if (!AppStateUtil.hasAlternateId(ContextHolder.getContext())) {
                BuglyLog.info(StringDecoder._se_v1("").intern());
                return false;
            }
            // The reflective read is attempted only when isOverM() is true and isOver37() is
            // false. Otherwise the method falls through to false.
            if (AndroidVersion.isOverM() && !AndroidVersion.isOver37()) {
                // Reads the head message of the main looper's queue by reflection
                MessageQueue queue = Looper.getMainLooper().getQueue();
                Field declaredField = queue.getClass().getDeclaredField(StringDecoder._se_v1("").intern());
                boolean z = true;
                declaredField.setAccessible(true);
                Message message = (Message) declaredField.get(queue);
                if (message != null) {
                    long j = message.getWhen();
                    // A when of 0 gives no usable enqueue time, so the method reports not blocked.
                    if (j == 0) {
                        BuglyLog.info(StringDecoder._se_v1("").intern());
                        return false;
                    }
                    // For example, a head message with when = 10000 at uptime 16000 is 6000 ms old
                    // and gives true. At uptime 15000 it is exactly 5000 ms old and gives false.
                    if (SystemClock.uptimeMillis() - j <= WAIT_TIMEOUT_MS) {
                        z = false;
                    }
                    BuglyLog.info(resultPrefix + z);
                    return z;
                }
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Short-circuits, so hasAlternateId is consulted only when hasDeviceId is false.
     */
    public static boolean hasDeviceIdentifier(Context context) {
        boolean hasIdentifier = AppStateUtil.hasDeviceId(context) || AppStateUtil.hasAlternateId(context);
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{Boolean.valueOf(hasIdentifier)});
        return hasIdentifier;
    }
}
