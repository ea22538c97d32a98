/*
 * Polls a sampler taken from the activity monitor plugin once per second on a dedicated
 * HandlerThread, and reports the sampler's value to the callback only when its sequence number
 * changes. setCallback with a callback starts the thread and registers a foreground/background
 * listener; a null callback detaches the sampler and tears everything down. Polling continues only
 * while enabled, which tracks foreground state: onBackground cancels the pending poll and
 * onForeground schedules one. Fetching the sampler is retried on each poll until it succeeds or
 * the attempt limit stops the thread.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.library.MonitorCallback;
import com.tencent.bugly.proguard.ActivityLifecycle.LifecycleRegistry;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.manager.RMonitorManager;

/**
 * 周期检测器
 * 定期从插件的事件源中读取取样数据，回调给调用方
 */
public class PeriodicMonitor implements Handler.Callback
{

    // region 静态常量

    private static final String TAG = ""; // 日志常量
    /**
     * Delay in milliseconds between one poll and the next.
     */
    private static final long POLL_DELAY_MS = 1000; //取样间隔
    /**
     * Number of sampler fetch attempts after which polling stops.
     */
    private static final int MAX_FAILURES = 3;

    /**
     * 监控消息ID
     */
    private static final int MSG_POLL = 1;

    // endregion

    // region 私有变量

    private MonitorCallback callback = null;

    /**
     * 轮询消息处理器
     */
    private Handler handler = null;

    /**
     * 轮询器所在线程
     */
    private HandlerThread thread = null;

    /**
     * 取样状态
     */
    private long lastValue = 0; // 记录上次取样值
    /**
     * Created here and passed to the plugin's forwardRecord; detachSampler later passes null to
     * the plugin in its place.
     */
    private EventRecord sampler = null; // Activity插件的事件源，取样数据

    /**
     * 获取事件源的次数累计
     * 达到3次，则停止检测
     */
    private int failCount = 0;

    /**
     * 是否可用
     * 跟随生命周期监听结果，进入后台后不执行轮询
     */
    private boolean enabled = false;

    /**
     * 前后台切换监听器
     */
    private final LifecycleListener lifecycleListener = new LifecycleListener(this);

    // endregion

    // region 生命周期方法

    /**
     * 设置监视回调：注册回调时开始监视，清空回调时停止监视。
     * @param callback 监视回调
     */
    public synchronized void setCallback(MonitorCallback callback)
    {
        // A null callback detaches the sampler first, then stopThread cancels polling, quits the
        // thread and unregisters the listener.
        if (callback == null) {
            // 分离事件源并停止检测
            detachSampler();
            stopThread();
            log.Logger2.INSTANCE.debug(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
        }
        else {
            this.callback = callback;
            // Does nothing if the thread is already running, so replacing the callback keeps the
            // same thread and pending poll.
            startThread();
            // enabled was set from the foreground state inside startThread; in the background the
            // first poll waits for onForeground.
            if (enabled) {
                schedulePoll();
            }
        }
    }

    /**
     * 开启定时检测
     */
    private void startThread()
    {
        // A null handler means no thread is running; each start resets failCount, reads the
        // current foreground state and registers the listener.
        if (handler == null) {
            HandlerThread thread = new HandlerThread(H61d49017._se_v1("")
                    .intern());
            thread.start();
            // Bound to the new thread's looper with this object as callback, so handleMessage runs
            // on that thread.
            Handler handler = new Handler(thread.getLooper(), this);
            this.thread = thread;
            this.handler = handler;
            this.failCount = 0;

            // 注册前后台回调
            this.enabled = LifecycleRegistry.INSTANCE.isAppForeground(null);
            LifecycleRegistry.register(lifecycleListener);
            log.Logger2.INSTANCE.debug(H61d49017._se_v1("")
                    .intern(),
                    H61d49017._se_v1("")
                    .intern());
        }
    }

    /**
     * 从Activity插件获取事件源
     * @return 事件源
     */
    private EventRecord getSampler()
    {
        // 已有事件源则直接返回
        if (sampler != null) {
            return sampler;
        }

        // 累计获取次数
        failCount++;

        // The plugin is looked up by a fixed name; anything that is not an ActivityMonitor counts
        // as absent.
        ActivityMonitor activityMonitor = getMonitorPlugin();
        if (activityMonitor != null) {
            sampler = new EventRecord();
            activityMonitor.forwardRecord(sampler);
        }

        // 打印获取结果
        String result = sampler != null ? H61d49017._se_v1("").intern()
                : H61d49017._se_v1("").intern();
        String message = H61d49017._se_v1("")
                .intern().concat(result);
        log.Logger2.INSTANCE.debug(H61d49017._se_v1("")
                .intern(), message);

        // 放弃取样
        if (failCount >= MAX_FAILURES) {
            stopThread();
        }

        return sampler;
    }

    /**
     * 获取插件
     * @return 插件
     */
    private ActivityMonitor getMonitorPlugin()
    {
        MonitorPlugin plugin = RMonitorManager.INSTANCE.getPlugin(H61d49017._se_v1("")
                .intern(), false);
        if (plugin instanceof ActivityMonitor) {
            return (ActivityMonitor) plugin;
        }
        return null;
    }

    /**
     * 暂停检测（切换到后台时）
     */
    public void pausePolling()
    {
        // Called from the background callback; cancelling removes the queued poll, so the loop
        // ends until resumePolling.
        enabled = false;
        cancelPoll();
    }

    /**
     * 重启检测（切换到前台时）
     */
    public void resumePolling()
    {
        // After stopThread the handler is null, so this only sets the flag and schedules nothing.
        enabled = true;
        schedulePoll();
    }

    /**
     * 分离事件源
     */
    private void detachSampler()
    {
        // 如果有事件源，则从插件中移除
        if (sampler != null) {
            ActivityMonitor plugin = getMonitorPlugin();
            if (plugin != null) {
                // Tells the plugin to stop using the sampler before the reference is dropped.
                plugin.forwardRecord((EventRecord) null);
            }
        }
        sampler = null;
        failCount = 0;
    }

    /**
     * 停止检测
     */
    private void stopThread()
    {
        // 清空定时检测
        callback = null;
        // Must run before handler is cleared, because cancelPoll reaches the queue through that
        // field.
        cancelPoll();

        // 停止线程
        handler = null;
        HandlerThread thread = this.thread;
        if (thread != null) {
            // quit discards any pending messages; dropping the reference below makes the next
            // startThread create a new thread.
            thread.quit();
        }
        this.thread = null;

        // 注销前后台监听
        LifecycleRegistry.unregister(lifecycleListener);
    }

    // endregion

    // region 消息处理

    /**
     * 消息回调
     * @param msg 消息对象
     * @return 是否消耗事件
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    @Override
    public boolean handleMessage(Message msg)
    {
        // 不可识别的消息不响应
        if (msg.what != MSG_POLL) {
            // Unknown messages are consumed without effect.
            return true;
        }

        // 取消定时器
        MonitorCallback callback = this.callback;
        // The callback may have been cleared by stopThread, for example after the fetch limit, so
        // this poll ends the loop instead of sampling.
        if (callback == null) {
            stopThread();
        }
        else {
            // 当取样值产生变化时，才执行回调
            EventRecord sampler = getSampler();
            if (sampler != null) {
                long sample = sampler.getSequence();
                // Only a changed sequence number triggers the callback, which receives the
                // sampler's current value under a fixed event name.
                if (lastValue != sample) {
                    lastValue = sample;
                    Float frameValue = sampler.getValue();
                    callback.onEvent(H61d49017._se_v1("").intern(), frameValue);
                }
            }

            // 后台时，暂缓轮询
            if (enabled) {
                // Rescheduling only while enabled ends the chain in the background until
                // onForeground calls schedulePoll again.
                schedulePoll();
            }
        }
        return true;
    }

    /**
     * 开始下一次轮询
     */
    public void schedulePoll()
    {
        Handler handler = this.handler;
        // The hasMessages check keeps at most one poll queued, so repeated resume or setCallback
        // calls do not speed up polling.
        if (handler != null && !handler.hasMessages(MSG_POLL)) {
            handler.sendEmptyMessageDelayed(MSG_POLL, POLL_DELAY_MS);
        }
    }

    /**
     * 取消下一次轮询
     */
    private void cancelPoll()
    {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeMessages(MSG_POLL);
        }
    }

    // endregion

    // region 生命周期跟随

    /**
     * 生命周期监听器
     */
    private static class LifecycleListener extends ActivityCallbackBase
    {
        /**
         * Lifecycle events are forwarded to this monitor's pausePolling and resumePolling.
         */
        private final PeriodicMonitor monitor;

        LifecycleListener(PeriodicMonitor monitor)
        {
            this.monitor = monitor;
        }

        @Override
        public void onBackground()
        {
            monitor.pausePolling();
        }

        @Override
        public void onForeground()
        {
            monitor.resumePolling();
        }
    }

    // endregion

}
