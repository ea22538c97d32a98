/*
 * Starts and stops the native MemGuard tool in one chosen process. Its two native libraries load
 * once in the static block. start checks that they loaded, that the plugin is not already running
 * and that checkPrerequisites passes. It then loads the plugin config, copies it into MemGuard
 * options and sets the running flag. stop calls MemGuard.stopDumpIssue and clears the flag. start,
 * stop and isRunning share that flag.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.matrix.memguard.MemGuard;
import com.tencent.rmonitor.base.config.ConfigManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MemGuardPlugin extends BasePlugin {
    /**
     * Created lazily with double-checked locking; volatile makes the fully built instance visible
     * to other threads.
     */
    public static volatile MemGuardPlugin instance = null;
    public static final String EMPTY_TAG = "";
    public final AtomicBoolean running = new AtomicBoolean(false);
    public l0_2 config;

    /**
     * Set by the static block; unless both libraries loaded, start logs an error and returns.
     */
    public static boolean librariesLoaded = false;

    static {
        try {
            // Both loads must succeed; if the second fails after the first succeeded,
            // librariesLoaded is still false.
            System.loadLibrary(StringDecoder.decode("").intern());
            System.loadLibrary(StringDecoder.decode("").intern());
            librariesLoaded = true;
        } catch (Throwable thr) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder.decode("").intern(), thr);
            librariesLoaded = false;
        }
    }

    public static MemGuardPlugin getInstance() {
        if (instance == null) {
            synchronized (MemGuardPlugin.class) {
                if (instance == null) {
                    instance = new MemGuardPlugin();
                }
            }
        }
        return instance;
    }

    public l0_2 loadConfig() {
        // The cast assumes the plugin config registered under this decoded name is an l0_2; any
        // other type throws ClassCastException.
        return (l0_2) ConfigManager.getConfig().getPluginConfig(StringDecoder.decode("").intern()).config;
    }

    /**
     * Needs config to be set first, as start does through loadConfig; with a null config this
     * throws NullPointerException.
     */
    public final void applyOptions(Context context) {
        MemGuard.Options.a_2 mgOptions = new MemGuard.Options.a_2(context);
        mgOptions.b = config.n;
        mgOptions.c = config.o;
        mgOptions.d = config.p;
        mgOptions.e = config.q;
        mgOptions.f = config.r;
        mgOptions.g = config.s;

        final List<String> includes = config.t;
        // The first entry is passed on its own and the rest as an array, so a one-element list
        // passes an empty array; a null or empty list adds nothing.
        if (includes != null && !includes.isEmpty()) {
            if (includes.size() == 1) {
                mgOptions.b(includes.get(0), new String[0]);
            } else {
                mgOptions.b(includes.get(0),
                        includes.subList(1, includes.size()).toArray(new String[0]));
            }
        }

        final List<String> excludes = config.u;
        // Excludes follow the same first-entry-plus-rest pattern as includes, through mgOptions.a.
        if (excludes != null && !excludes.isEmpty()) {
            if (excludes.size() == 1) {
                mgOptions.a(excludes.get(0), new String[0]);
            } else {
                mgOptions.a(excludes.get(0),
                        excludes.subList(1, excludes.size()).toArray(new String[0]));
            }
        }

        // Options are built only after every include and exclude has been added, then passed to
        // MemGuard.a with null as the second argument.
        final MemGuard.Options options = mgOptions.a();
        MemGuard.a(options, null);
    }

    /**
     * Returns true only when isSpecialProcess is false, isOtherProcessAlive is false for the
     * decoded name, and chooseProcessName equals a decoded name; each failed check is logged and
     * returns false.
     */
    public final boolean checkPrerequisites()
    {
        final String TAG = StringDecoder.decode("").intern();

        if(ProcessSelector.getInstance().isSpecialProcess()){
            log.Logger2.INSTANCE.info(TAG, StringDecoder.decode("").intern());
            return false;
        }

        if(ProcessSelector.getInstance().isOtherProcessAlive(StringDecoder.decode("").intern())) {
            log.Logger2.INSTANCE.info(TAG, StringDecoder.decode("").intern());
            return false;
        }

        if(!StringDecoder.decode("").intern().equals(ProcessSelector.getInstance().chooseProcessName()))
        {
            log.Logger2.INSTANCE.info(TAG, StringDecoder.decode("").intern());
            return false;
        }

        log.Logger2.INSTANCE.info(TAG, StringDecoder.decode("").intern());
        return true;
    }

    @Override
    public String getPluginName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public boolean isRunning() {
        return running.get();
    }

    @Override
    public void start() {
        final String TAG = StringDecoder.decode("").intern();

        if(!librariesLoaded) {
            log.Logger2.INSTANCE.error(TAG, StringDecoder.decode("").intern());
            return;
        }

        // A repeated start after a successful one returns here without reloading config.
        if (running.get()) {
            log.Logger2.INSTANCE.debug(TAG, StringDecoder.decode("").intern());
            return;
        }

        if(!checkPrerequisites()) {
            log.Logger2.INSTANCE.debug(TAG, StringDecoder.decode("").intern());
            return;
        }

        // Config is reloaded on every successful start, so changes made between a stop and the
        // next start take effect.
        config = loadConfig();
        applyOptions(ContextHolder.getContext());

        // Success is reported with code 0 before running is set, so isRunning still returns false
        // during that notification.
        notifyStartResult(0, "");
        log.Logger2.INSTANCE.debug(TAG, StringDecoder.decode("").intern());
        running.set(true);
    }

    @Override
    public void stop() {
        // stop does nothing while not running, so repeated stops have no effect.
        if (!running.get()) {
            return;
        }

        final String TAG = StringDecoder.decode("").intern();

        log.Logger2.INSTANCE.info(TAG, StringDecoder.decode("").intern());

        MemGuard.stopDumpIssue();

        notifyStopResult(0, "");
        running.set(false);
    }
}
