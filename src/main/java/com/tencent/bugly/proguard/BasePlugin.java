package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

/**
 * A monitor plugin that names itself, says whether it runs, and keeps the result of its last start and stop
 * (0 is success).
 */
public abstract class BasePlugin extends MonitorPlugin {
    public static final int RESULT_NONE = -1;

    public int startResult = RESULT_NONE;
    public String startMessage;
    public int stopResult = RESULT_NONE;
    public String stopMessage;

    public abstract String getPluginName();

    public abstract boolean isRunning();

    public void notifyStartResult(int code, String message) {
        startResult = code;
        startMessage = message;
        log.Logger2.INSTANCE.i(getClass().getSimpleName(), "start " + code + " " + message);
    }

    public void notifyStopResult(int code, String message) {
        stopResult = code;
        stopMessage = message;
        log.Logger2.INSTANCE.i(getClass().getSimpleName(), "stop " + code + " " + message);
    }

    private volatile boolean paused;

    /** Stops the plugin for now; start() or resume() takes it up again. */
    public void pause() {
        if (isRunning()) {
            stop();
            paused = true;
        }
    }

    /** Starts a paused plugin again. */
    public void resume() {
        if (paused) {
            paused = false;
            if (!isRunning()) {
                start();
            }
        }
    }

    /** False while the plugin is paused. */
    public boolean isResume() {
        return !paused || isRunning();
    }
}
