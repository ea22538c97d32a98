package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.meta.InspectUUID;

/** The leak listener used when the app registered none: watches every object and has each leak's heap dumped. */
public class DefaultLeakListener implements MonitorPlugins.LeakListener {
    static final String TAG = "RMonitor_MemoryLeak";

    @Override
    public boolean onFilter(Object obj) {
        return false;
    }

    @Override
    public void onCheckingLeaked(int seconds, String uuid) {
        log.Logger2.INSTANCE.d(TAG, uuid, " still alive after ", String.valueOf(seconds), " s");
    }

    @Override
    public boolean onLeaked(InspectUUID uuid) {
        log.Logger2.INSTANCE.i(TAG, uuid.className, " leaked: ", uuid.toString());
        return true;
    }
}
