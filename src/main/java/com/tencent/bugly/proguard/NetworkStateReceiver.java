/*
 * Broadcast receiver that listens for one action and, when the network id changes, triggers
 * pending uploads. obtain lazily creates the process-wide instance. register stores the context
 * and posts a task that later registers that instance with the collected filter actions, so
 * addAction calls take effect only if they land before the task runs. handleReceive ignores the
 * first matching broadcast and then keeps the latest network id in networkType. It starts a crash
 * upload and an async user-info upload only when the id changes to a new non-null value and more
 * than 30 seconds have passed since the time read for CrashManager.processType.
 */
package com.tencent.bugly.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

public class NetworkStateReceiver extends BroadcastReceiver {
    /**
     * Created by obtain; getInstance returns null until obtain has run.
     */
    public static NetworkStateReceiver instance;
    public Context context;
    /**
     * The first matching broadcast only clears this flag and triggers nothing.
     */
    public boolean firstBroadcast = true;
    public IntentFilter filter = new IntentFilter();
    /**
     * Last network id seen; null after the lookup returned null.
     */
    public String networkType;

    public static NetworkStateReceiver getInstance() {
        return instance;
    }

    public static synchronized NetworkStateReceiver obtain() {
        NetworkStateReceiver networkStateReceiver;
        synchronized (NetworkStateReceiver.class) {
            if (instance == null) {
                instance = new NetworkStateReceiver();
            }
            networkStateReceiver = instance;
        }
        return networkStateReceiver;
    }

    public synchronized void register(Context context2) {
        this.context = context2;
        final NetworkStateReceiver self = this;
        CommonUtils.postTask(new Runnable() {
            @Override
            public void run() {
                try {
                    BuglyLog.infoFor(NetworkStateReceiver.getInstance().getClass(), StringDecoder._se_v1("").intern());
                    synchronized (self) {
                        // Runs later on the posted task under this object's lock, so it picks up
                        // whatever actions the filter holds at that moment; failures are only
                        // printed.
                        NetworkStateReceiver.this.context.registerReceiver(NetworkStateReceiver.instance, NetworkStateReceiver.this.filter, StringDecoder._se_v1("").intern(), null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public synchronized void addAction(String action) {
        // A duplicate action is not added again, but the debug line is logged either way.
        if (!this.filter.hasAction(action)) {
            this.filter.addAction(action);
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{action});
    }

    public final synchronized boolean handleReceive(Context context2, Intent intent) {
        // A null context or intent, or any other action, returns false and leaves all state
        // unchanged.
        if (context2 == null || intent == null || !intent.getAction().equals(StringDecoder._se_v1("").intern())) {
            return false;
        }
        if (this.firstBroadcast) {
            this.firstBroadcast = false;
        } else {
            String str = AppStateUtil.getNetworkId(this.context);
            BuglyLog.debug(StringConcatUtil2.concat(StringDecoder._se_v1("").intern(), str));
            BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[]{"" + this.networkType, StringConcatUtil2.concat("", str)});
            // Clearing the id means the next non-null id always counts as a change.
            if (str == null) {
                this.networkType = null;
            } else {
                String str2 = this.networkType;
                this.networkType = str;
                long currentTimeMillis = System.currentTimeMillis();
                StrategyManager peekInstance = StrategyManager.peekInstance();
                zh peekInstance2 = zh.d();
                UserInfoManager instance2 = UserInfoManager.getInstance(context2);
                // If any of the three singletons is missing, the change is only logged;
                // networkType has already moved to the new id, so this change is never retried.
                if (peekInstance == null || peekInstance2 == null || instance2 == null) {
                    BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern(), new Object[0]);
                } else if (!str.equals(str2) && currentTimeMillis - peekInstance2.c(CrashManager.processType) > 30000L) {
                    BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                    CrashManager existingInstance = CrashManager.getExistingInstance();
                    if (existingInstance != null) {
                        // A delay of 0 asks for the crash upload right away.
                        existingInstance.scheduleDelayedUpload(0L, false);
                    }
                    BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), new Object[0]);
                    AppLifecycleManager.storage.uploadAsync(false);
                }
            }
        }
        return true;
    }

    @Override
    public final void onReceive(Context context2, Intent intent) {
        try {
            // Any exception is caught here so it never escapes onReceive; it is printed only when
            // logWarning returns false.
            handleReceive(context2, intent);
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void unregister(Context context2) {
        try {
            BuglyLog.infoFor(getClass(), StringDecoder._se_v1("").intern());
            // Unregistering a receiver that is not registered throws, and that is caught and
            // logged below instead of propagating.
            context2.unregisterReceiver(this);
            this.context = context2;
        } catch (Throwable e) {
            if (!BuglyLog.logWarning(e)) {
                e.printStackTrace();
            }
        }
    }
}
