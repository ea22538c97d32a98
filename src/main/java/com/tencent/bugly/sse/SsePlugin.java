/*
 * Switches session tracking on and off globally. The constructor reads a RetryConfig and takes its
 * timeout. start checks the config and the report quota, then sets SseSession.sseEnabled and
 * timeoutMs and registers a listener with CrashRetryManager; stop clears the flag and unregisters
 * that listener. Session creation elsewhere checks sseEnabled, so a stream is only tracked if it
 * is initialized between start and stop.
 */
package com.tencent.bugly.sse;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.CrashRetryManager;
import com.tencent.bugly.proguard.ProfileRegistry;
import com.tencent.bugly.proguard.RetryConfig;
import com.tencent.bugly.proguard.SseSession;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.base.plugin.monitor.PluginController;

import log.Logger2;

public class SsePlugin extends MonitorPlugin {
    public static final String TAG = "";

    public final RetryConfig config;
    /**
     * Static, with a default of 60 000. Each plugin constructed with a config overwrites it with
     * config.getTimeout(), and start and stop copy it into SseSession.timeoutMs.
     */
    public static int stallThreshold = 60 * 1000;

    public SsePlugin() {
        config = (RetryConfig) ConfigManager.getConfig().getConfig(StringDecoder.decode("").intern());
        if (config != null) {
            stallThreshold = config.getTimeout();
        }
    }

    /**
     * Returns false when the config is missing or disabled, or when the plugin controller has no
     * report quota; each of these cases logs first.
     */
    public final boolean isEnabled() {
        if (config == null || !config.enabled) {
            Logger2.INSTANCE.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
        if (!PluginController.INSTANCE.hasReportQuota(StringDecoder.decode("").intern())) {
            Logger2.INSTANCE.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return false;
        }
        return true;
    }

    @Override
    public void start() {
        // If isEnabled fails, nothing is enabled or registered.
        if (!isEnabled()) return;
        Logger2.INSTANCE.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        SseSession.sseEnabled = true;
        SseSession.timeoutMs = stallThreshold;
        CrashRetryManager manager = CrashRetryManager.getInstance();
        manager.addListener(ProfileRegistry.find(StringDecoder.decode("").intern()));
    }

    @Override
    public void stop() {
        // stop does not check isEnabled, so it clears the flag even if start returned early.
        // Sessions already in the maps are not removed and keep being updated.
        Logger2.INSTANCE.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        SseSession.sseEnabled = false;
        SseSession.timeoutMs = stallThreshold;
        CrashRetryManager manager = CrashRetryManager.getInstance();
        manager.removeListener(ProfileRegistry.find(StringDecoder.decode("").intern()));
    }
}
