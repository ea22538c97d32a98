package com.tencent.bugly.network;

import com.tencent.bugly.proguard.OkHttpCallMonitor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * The OkHttp event listener factory of the network monitor: each call gets a listener that tells the call monitor
 * its stages (DNS, connect, TLS, request, response) and its end.
 */
public class BuglyListenerFactory implements EventListener.Factory {
    private static final BuglyListenerFactory INSTANCE = new BuglyListenerFactory();

    public static BuglyListenerFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public EventListener create(Call call) {
        return new BuglyEventListener();
    }

    /** A call ended outside the listener's events (an interceptor failed): failed, or ended normally. */
    public void onCallEnd(Call call, boolean failed, IOException e) {
        OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
        if (monitor == null) return;
        if (failed) {
            monitor.onCallFailed(call, e);
        } else {
            monitor.onCallCanceled(call);
        }
    }
}
