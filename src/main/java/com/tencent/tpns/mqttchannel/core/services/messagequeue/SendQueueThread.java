/*
 * A single worker thread holds at most one pending send task and hands it to the service.
 * submitRequest and submitCommand stamp a task with the elapsed-realtime clock, store it through
 * addTask, which keeps only the newest one, and wake the run loop parked on queueLock. The loop
 * sends type 1 tasks to handleRequest and all other types to handleCommand. After a handled task
 * it waits on sleepLock, which notifySleepers can cut short, then drops the task and pauses 200 ms
 * before looking again.
 */
package com.tencent.tpns.mqttchannel.core.services.messagequeue;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.mqttchannel.api.MqttConnectState;
import com.tencent.tpns.mqttchannel.core.common.inf.IMqttCallback;
import com.tencent.tpns.mqttchannel.core.services.IMqttServiceImpl;

public class SendQueueThread extends Thread {
    private IMqttServiceImpl service;
    private Object queueLock = new Object();
    private Object sleepLock = new Object();
    private Object connectLock = new Object();
    /**
     * Volatile because submitter threads write it and the run loop reads it without taking this
     * object's monitor.
     */
    private volatile SendTask currentTask;

    public SendQueueThread(IMqttServiceImpl service) {
        setName(StringDecoder._se_v1("").intern());
        this.service = service;
    }

    private void waitSignal(long mils) {
        long millis = mils;
        if (millis <= 0) {
            // A non-positive argument falls back to a 20 second wait; notifySleepers ends the wait
            // early.
            millis = 20000;
        }
        try {
            synchronized (sleepLock) {
                sleepLock.wait(millis);
            }
        } catch (Throwable e) {
            Logger.e("", StringDecoder._se_v1("").intern() + e);
        }
    }

    // Drops the current task only if it is still the one that was just handled.
    private synchronized void clearTask(SendTask task) {
        if (task == null) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        // Matching on the time stamp means that if addTask replaced the task while it was being
        // handled, the newer task survives and the loop picks it up next.
        if (currentTask != null && task != null && currentTask.time == task.time) {
            currentTask = null;
        }
    }

    private void wakeRunner() {
        try {
            synchronized (queueLock) {
                queueLock.notifyAll();
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    private SendTask getCurrentTask() {
        if (currentTask != null) {
            return currentTask;
        }
        return null;
    }

    public void notifySleepers() {
        try {
            synchronized (sleepLock) {
                sleepLock.notifyAll();
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    public void waitFor(long mils) {
        long millis = mils;
        if (millis <= 0) {
            // Non-positive means 10 seconds; this shares sleepLock with waitSignal, so one
            // notifySleepers call releases both kinds of waiter.
            millis = 10000;
        }
        try {
            synchronized (sleepLock) {
                sleepLock.wait(millis);
            }
        } catch (Throwable e) {
            Logger.e("", StringDecoder._se_v1("").intern() + e);
        }
    }

    public void submitRequest(IMqttCallback callback) {
        try {
            SendTask task = new SendTask();
            task.callback = callback;
            task.type = 1;
            // The elapsed-realtime clock only moves forward and ignores wall-clock changes, so
            // addTask can order tasks by this stamp.
            task.time = SystemClock.elapsedRealtimeNanos();
            addTask(task);
            // Waking after storing the task lets the run loop leave its queueLock wait and see the
            // new task.
            wakeRunner();
        } catch (Throwable e) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    // Only the newest task is kept; an older one is replaced.
    public synchronized void addTask(SendTask task) {
        String tag = StringDecoder._se_v1("").intern();
        if (task == null) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
        }
        if (currentTask == null) {
            Logger.d(tag, StringDecoder._se_v1("").intern());
            currentTask = task;
        } else if (currentTask.time < task.time) {
            currentTask = task;
        }
    }

    public void notifyConnectWaiters() {
        try {
            synchronized (connectLock) {
                connectLock.notifyAll();
            }
        } catch (Throwable e) {
            Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    public void submitCommand(IMqttCallback callback) {
        try {
            SendTask task = new SendTask();
            task.callback = callback;
            task.type = 2;
            task.time = SystemClock.elapsedRealtimeNanos();
            addTask(task);
            wakeRunner();
        } catch (Throwable e) {
            Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
        }
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                SendTask nextTask = getCurrentTask();
                while (nextTask != null) {
                    Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    // Type 1 goes to handleRequest; any other type, including 2 from
                    // submitCommand, goes to handleCommand.
                    boolean handled = nextTask.type == 1 ? service.handleRequest(nextTask) : service.handleCommand(nextTask);
                    if (handled) {
                        String str;
                        String str2 = StringDecoder._se_v1("").intern();
                        if (nextTask.type == 1) {
                            str = StringDecoder._se_v1("").intern();
                        } else {
                            str = StringDecoder._se_v1("").intern();
                        }
                        Logger.d(str2, str);
                        // Holds the loop for up to 20 seconds, or until notifySleepers is called,
                        // before the task is released.
                        waitSignal(-1);
                        // Only after a handled request is the reset flag consumed: it is cleared
                        // and the connect state is set to UNKOWN.
                        if (nextTask.type == 1 && service.shouldResetState()) {
                            Logger.d(StringDecoder._se_v1("").intern(), "");
                            service.setResetState(false);
                            service.setConnectState(MqttConnectState.UNKOWN);
                        }
                    } else {
                        Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    }
                    // Runs whether or not the task was handled, so a failed task is not retried
                    // unless it is submitted again.
                    clearTask(nextTask);
                    Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    try {
                        Thread.sleep(200);
                    } catch (Throwable th) {
                    }
                    nextTask = getCurrentTask();
                }
            } catch (Throwable e) {
                Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e);
            }
            try {
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                synchronized (queueLock) {
                    // The null check and the wait both happen under queueLock, and wakeRunner must
                    // take that lock to notify, so a task added just before the wait is not
                    // missed.
                    if (getCurrentTask() == null) queueLock.wait();
                }
            } catch (Throwable e2) {
                Logger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e2);
            }
        }
    }
}
