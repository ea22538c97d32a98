/*
 * OkHttp EventListener.Factory that wraps a delegate factory. A BuglyEventListener from the
 * delegate is returned as is; any other listener goes inside a new CompositeEventListener, which
 * stays empty when there is no delegate or it returned null.
 */
package com.tencent.bugly.proguard;

import com.tencent.bugly.network.BuglyEventListener;

import okhttp3.Call;
import okhttp3.EventListener;

public class DelegatingEventListenerFactory implements EventListener.Factory {
    public final EventListener.Factory delegate;

    public DelegatingEventListenerFactory(EventListener.Factory factory) {
        this.delegate = factory;
    }

    @Override
    public EventListener create(Call call) {
        EventListener listener = this.delegate != null ? this.delegate.create(call) : null;
        if (listener instanceof BuglyEventListener) {
            return listener;
        }
        // Otherwise wrap the delegate's listener, if there is one.
        CompositeEventListener wrapper = new CompositeEventListener();
        if (listener != null) {
            wrapper.addListener(listener);
        }
        return wrapper;
    }
}
