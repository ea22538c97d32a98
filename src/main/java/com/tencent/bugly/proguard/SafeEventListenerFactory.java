/*
 * Wraps another OkHttp EventListener.Factory so each call gets a TrafficEventListener. The
 * exception is a delegate listener whose class name starts with a decoded prefix; that listener is
 * returned as is. A null delegate, or a null listener from it, yields a bare TrafficEventListener.
 * An error while reading the class name is logged as a warning, and the listener is wrapped
 * anyway.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.NonNull;

import apkmanager.stringen.v1.StringDecoder;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * 委托外部 EventListener.Factory 创建监听器，并按需用 TrafficEventListener 包装。
 */
public class SafeEventListenerFactory implements EventListener.Factory {

    public static final String EMPTY_TEXT = "";

    public final EventListener.Factory delegate;

    public SafeEventListenerFactory(EventListener.Factory delegate) {
        this.delegate = delegate;
    }

    @Override
    public EventListener create(@NonNull Call call) {
        // A null delegate is accepted and handled like a delegate that returned null.
        EventListener eventListener = delegate != null ? delegate.create(call) : null;
        if (eventListener == null) {
            return new TrafficEventListener();
        }
        try {
            // 类名匹配时直接返回原监听器，不再包装
            String className = eventListener.getClass().getName();
            if (className.startsWith(StringDecoder._se_v1("")
                    .intern())) {
                return eventListener;
            }
        } catch (Throwable tr) {
            // After logging, control falls through to the wrap below, so a failed check still
            // yields a wrapped listener.
            log.Logger2.INSTANCE.w(new String[]{StringDecoder._se_v1("").intern(),
                    MessageFormatter.formatWithThrowable(
                            StringDecoder._se_v1("")
                                    .intern(), tr)});
        }
        return new TrafficEventListener(eventListener);
    }
}
