/*
 * Callback contract for start, enabled-state changes, incoming message-listener events and
 * disposal.
 */
package com.tencent.bugly.proguard;

public interface LifecycleCallback {
    void onDispose(MessageListener messageListener);

    void onEnabledChanged(boolean enabled);

    void onEvent(MessageListener messageListener);

    void onStart();
}
