/*
 * Monitors activity scenes and app foreground/background changes and feeds them to a ReportTimer,
 * which holds the current tag, a pending scene tag and pending records. start() and stop() switch
 * the shared running flag, register or unregister the lifecycle tracker and scene listener, and
 * start or stop the timer. Scene enter and exit calls are gated by the plugin config and applied
 * to the timer on the main thread, posting a task when called from another thread. The config is
 * looked up lazily and cached, and a missing config counts as enabled.
 */
package com.tencent.bugly.proguard;

import android.annotation.TargetApi;
import android.os.Looper;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.AndroidVersion;

@TargetApi(16)
public class ActivityMonitor extends BasePlugin implements AppStateListener, SceneListener2 {
    public static final String EMPTY_TEXT = "";
    
    /**
     * Receives scene tags, pending records and foreground/background events; in the no-argument
     * constructor it wraps extraMonitor.
     */
    public final ReportTimer core;
    public boolean running = false;
    public final ActivityLifecycleTracker lifecycleHandler;
    /**
     * Stays null when a timer is passed in, so start() and stop() then skip the aggregator calls.
     */
    public ReportAggregator extraMonitor;
    public NetQualityConfig config;

    
    /**
     * Creates the aggregator before the timer, because the timer is built around it.
     */
    public ActivityMonitor() {
        this.lifecycleHandler = new ActivityLifecycleTracker(this);
        this.extraMonitor = null;
        this.config = null;
        this.extraMonitor = new ReportAggregator();
        this.core = new ReportTimer(this.extraMonitor);
    }
    
    /**
     * Uses the given timer as is; no aggregator is created.
     */
    public ActivityMonitor(final ReportTimer reportTimer) {
        this.lifecycleHandler = new ActivityLifecycleTracker(this);
        this.extraMonitor = null;
        this.config = null;
        this.core = reportTimer;
    }
    
    /**
     * Returns without posting anything when the current scene name is empty. The posted task reads
     * isRunning() when it runs rather than when it is posted. After start() it therefore enters
     * the scene, and after stop() it exits it.
     */
    public final void dispatchSceneChange() {
        final String sceneName = DeviceUtil.getInstance().getSceneName();
        if (!TextUtils.isEmpty((CharSequence)sceneName)) {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    if (ActivityMonitor.this.isRunning()) {
                        ActivityMonitor.this.onEnterScene(sceneName);
                    }
                    else {
                        ActivityMonitor.this.onExitScene(sceneName);
                    }
                }
            }, 0L);
        }
    }
    
    public void forwardRecord(final EventRecord eventRecord) {
        this.core.setPendingData(eventRecord);
    }
    
    @Override
    public void onSceneData(final String s) {
        if (!this.isEnabled()) {
            return;
        }
        // Timer tags are set only on the main thread; other threads post a task instead.
        if (LooperUtils.isOnLooper(Looper.getMainLooper())) {
            this.core.setTag(s);
        }
        else {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ActivityMonitor.this.core.setTag(DeviceUtil.currentActivitySimpleName());
                }
            }, 0L);
        }
    }
    
    /**
     * A null config means no plugin config was found, and the monitor is treated as enabled.
     */
    public final boolean isEnabled() {
        final NetQualityConfig config = this.getConfig();
        return config == null || config.monitorEnabled;
    }
    
    /**
     * Gates scene enter and exit; a null config counts as enabled.
     */
    public final boolean isStatEnabled() {
        final NetQualityConfig config = this.getConfig();
        return config == null || config.enabled5;
    }
    
    public final NetQualityConfig getConfig() {
        // The lookup is repeated on each call until a config of type NetQualityConfig is found. A
        // missing or differently typed plugin config leaves the field null.
        if (this.config == null) {
            final com.tencent.rmonitor.base.config.PluginConfig found = com.tencent.rmonitor.base.config.ConfigManager.INSTANCE.getConfig().getPluginConfig(this.getPluginName());
            final ConfigItem2 pluginConfig = found == null ? null : found.config;
            if (pluginConfig instanceof NetQualityConfig) {
                this.config = (NetQualityConfig)pluginConfig;
            }
        }
        return this.config;
    }
    
    @Override
    public String getPluginName() {
        return StringDecoder._se_v1("").intern();
    }
    
    @Override
    public boolean isRunning() {
        return this.running;
    }
    
    @Override
    public void onBackground() {
        this.core.onBackground();
    }
    
    @Override
    public void onEnterScene(final String s) {
        // Empty scene names, a stopped monitor or disabled stats all leave the pending tag
        // unchanged.
        if (TextUtils.isEmpty((CharSequence)s)) {
            return;
        }
        if (!this.isRunning()) {
            return;
        }
        if (!this.isStatEnabled()) {
            return;
        }
        if (LooperUtils.isOnLooper(Looper.getMainLooper())) {
            this.core.setPendingTag(s);
        }
        else {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ActivityMonitor.this.core.setPendingTag(s);
                }
            }, 0L);
        }
    }
    
    @Override
    public void onExitScene(final String s) {
        // Unlike onEnterScene this does not check running, so the exit posted by stop() still
        // clears the tag.
        if (!this.isStatEnabled()) {
            return;
        }
        if (LooperUtils.isOnLooper(Looper.getMainLooper())) {
            this.core.clearPendingTag(s);
        }
        else {
            ThreadManager.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ActivityMonitor.this.core.clearPendingTag(s);
                }
            }, 0L);
        }
    }
    
    @Override
    public void onForeground() {
        this.core.onForeground();
    }
    
    @Override
    public void start() {
        // Reports start result code 2 on versions at or below the JellyBean check, and nothing is
        // registered.
        if (!AndroidVersion.isOverJellyBean()) {
            this.notifyStartResult(2, this.getPluginName() + StringDecoder._se_v1("").intern());
            return;
        }
        if (this.running) {
            log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), this.getPluginName() + StringDecoder._se_v1("").intern());
            return;
        }
        log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), this.getPluginName() + StringDecoder._se_v1("").intern());
        // running must be true before dispatchSceneChange(), since onEnterScene ignores calls
        // while stopped.
        this.running = true;
        this.lifecycleHandler.register();
        DeviceUtil.getInstance().addSceneListener(this);
        // Seeds the timer's tag with the current activity before the timer starts.
        this.onSceneData(DeviceUtil.INSTANCE.getActivitySimpleName());
        // The config is passed to the timer before start(), so the timer starts with the current
        // strategy.
        this.core.updateConfig(this.getConfig());
        this.core.start();
        this.dispatchSceneChange();
        this.notifyStartResult(0, null);
        if (this.extraMonitor != null) {
            this.extraMonitor.onStrategyUpdate(this.getConfig());
        }
    }
    
    @Override
    public void stop() {
        if (!this.running) {
            log.Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), this.getPluginName() + StringDecoder._se_v1("").intern());
            return;
        }
        log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), this.getPluginName() + StringDecoder._se_v1("").intern());
        // Cleared before dispatchSceneChange() so the posted task takes the exit branch.
        this.running = false;
        this.lifecycleHandler.unregister();
        DeviceUtil.getInstance().removeSceneListener(this);
        this.dispatchSceneChange();
        // Stopped after the scene exit has been dispatched.
        this.core.stop();
        this.notifyStopResult(0, null);
        if (this.extraMonitor != null) {
            this.extraMonitor.logStatus();
        }
    }
}
