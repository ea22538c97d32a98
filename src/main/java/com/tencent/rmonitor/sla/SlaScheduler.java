/*
 * Drives two one-shot SLA tasks on the monitor thread through a Handler: message 2, sent after 1
 * second, starts a process-dependent set of monitors, and message 1, sent after 30 seconds, starts
 * the session and posts its report. scheduleNext queues both, and the stopped and started flags
 * record that each task has run, after which its message is no longer queued. stop sets both flags
 * and removes pending messages.
 */
package com.tencent.rmonitor.sla;

import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.H61d49017;

import app.report.CrashSdk;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.proguard.MonitorFacade;
import com.tencent.bugly.proguard.MonitorState;

import java.util.ArrayList;

import log.Logger2;

public class SlaScheduler implements Handler.Callback {
    private static final long PROCESS_CHECK_INTERVAL = 1000;
    private static final long SESSION_CHECK_INTERVAL = 30000;
    public final Handler handler;
    /**
     * Set from SlaSession.startReport by beginSession, or forced true by stop; while false,
     * session checks keep being scheduled.
     */
    public boolean started;
    /**
     * True once the process task has run or stop was called; while false, process checks keep
     * being scheduled.
     */
    public boolean stopped;
    public final SlaSession session;

    public abstract static class InstanceHolder {
        public static final SlaScheduler instance = new SlaScheduler();

        public static SlaScheduler getInstance() {
            return instance;
        }
    }

    public SlaScheduler() {
        this.stopped = false;
        this.started = false;
        this.session = new SlaSession();
        this.handler = new Handler(ThreadManager.getMonitorThreadLooper(), this);
    }

    /**
     * Static setter used from the anonymous runnable; it returns the value it was given.
     */
    public static boolean setStopped(SlaScheduler scheduler, boolean stopped) {
        scheduler.stopped = stopped;
        return stopped;
    }

    public final void reportProcesses() {
        // Without app info the task is logged and skipped, and nothing here queues it again.
        if (!MonitorState.ensureAppInfo()) {
            Logger2.INSTANCE.info(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
            return;
        }
        if (!this.stopped) {
            MonitorState.runOnMonitorThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    SlaScheduler scheduler = SlaScheduler.this;
                    // Checked again on the monitor thread so two queued runnables cannot both
                    // start the monitors; the flag is set before startAll.
                    if (!scheduler.stopped) {
                        SlaScheduler.setStopped(scheduler, true);
                        // The list holds a fixed first entry plus one entry that depends on
                        // whether this is the main process.
                        ArrayList<String> arrayList = new ArrayList<>(2);
                        arrayList.add(H61d49017._se_v1("")
                                .intern());
                        if (ProcessUtil.isMainProcess(CrashSdk.application)) {
                            arrayList.add(H61d49017._se_v1("")
                                    .intern());
                        } else {
                            arrayList.add(H61d49017._se_v1("")
                                    .intern());
                        }
                        MonitorFacade.startAll(arrayList);
                    }
                }
            });
        }
    }

    public final void checkSession() {
        if (!MonitorState.ensureAppInfo()) {
            Logger2.INSTANCE.info(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
            return;
        }
        if (!this.started) {
            MonitorState.runOnMonitorThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    Logger2 logger = Logger2.INSTANCE;
                    String m2 = H61d49017._se_v1("")
                            .intern() + SlaScheduler.this.started;
                    String m = H61d49017._se_v1("")
                            .intern();
                    logger.info(m, m2);
                    // Re-checked on the monitor thread; startSession records the start time first
                    // so that startReport inside beginSession does not fail on a zero start time.
                    if (!SlaScheduler.this.started) {
                        SlaScheduler.this.startSession();
                        SlaScheduler.this.beginSession();
                    }
                    String m5 = H61d49017._se_v1("")
                            .intern() + SlaScheduler.this.started;
                    logger.info(m, m5);
                }
            });
        }
    }

    public void beginSession() {
        if (this.session != null && !this.started) {
            // With no recorded start time startReport returns false, leaving started false so a
            // later check can try again.
            this.started = this.session.startReport(1);
            Logger2 logger = Logger2.INSTANCE;
            String m2 = H61d49017._se_v1("")
                    .intern() + this.started;
            String m = H61d49017._se_v1("")
                    .intern();
            logger.info(m, m2);
        }
    }

    @Override // android.os.Handler.Callback
    public boolean handleMessage(Message message) {
        int i = message.what;
        if (i == 1) {
            checkSession();
            return true;
        } else if (i != 2) {
            // Unknown message codes are consumed and ignored.
            return true;
        } else {
            reportProcesses();
            return true;
        }
    }

    public void scheduleNext() {
        scheduleProcessCheck();
        scheduleSessionCheck();
    }

    public void scheduleProcessCheck() {
        if (!this.stopped) {
            // Removing first keeps at most one pending process check, so repeated calls restart
            // the 1-second delay instead of stacking messages.
            this.handler.removeMessages(2);
            this.handler.sendEmptyMessageDelayed(2, PROCESS_CHECK_INTERVAL);
        }
    }

    public void scheduleSessionCheck() {
        if (!this.started) {
            // Same replacement rule as above, with a 30-second delay.
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessageDelayed(1, SESSION_CHECK_INTERVAL);
        }
    }

    public void startSession() {
        if (this.session != null && !this.started) {
            this.session.recordStartTime();
            Logger2.INSTANCE.info(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
        }
    }

    public void stop() {
        // Both flags are set so neither schedule method queues again and both runnables return
        // early.
        this.stopped = true;
        this.started = true;
        this.handler.removeMessages(1);
        this.handler.removeMessages(2);
        Logger2.INSTANCE.info(H61d49017._se_v1("")
                .intern(),
                H61d49017._se_v1("")
                .intern());
    }
}
