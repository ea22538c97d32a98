package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

/**
 * The crash module the crash engine starts: it creates the crash manager and the reporter of caught errors,
 * turns on the Java, native and ANR catchers, and uploads the crashes kept from earlier runs; a new strategy
 * goes on to the crash manager.
 */
public class InitState extends DbTable {
    public static final int MODULE_ID = 1004;
    public static final long UPLOAD_DELAY_MS = 3000L;
    private static final InitState INSTANCE = new InitState();
    private volatile boolean ready;

    private InitState() {
        version = MODULE_ID;
    }

    public static InitState getInstance() {
        return INSTANCE;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public synchronized void init(Context context, boolean debug, CrashOptions options) {
        if (ready) return;
        boolean nativeEnabled = options == null || options.isNativeEnabled();
        CrashOptions.RequestSender requester = options == null ? null : options.getRequester();
        CrashManager manager = CrashManager.getInstance(1, context, nativeEnabled, requester, null, null);
        CrashReporter2.getOrCreateInstance(context);
        manager.startMonitoring();
        ready = true;
        manager.scheduleDelayedUpload(UPLOAD_DELAY_MS, true);
    }

    @Override
    public String[] getCreateSqls() {
        return null;
    }

    @Override
    public void onStrategy(StrategyBean strategy) {
        CrashManager manager = CrashManager.getExistingInstance();
        if (manager != null && strategy != null) {
            manager.applyStrategy(strategy);
        }
    }
}
