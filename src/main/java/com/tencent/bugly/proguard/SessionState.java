package com.tencent.bugly.proguard;

/**
 * The launch tracer's state: INITIAL before it is installed, ACTIVE while the cold launch is traced (until its first
 * frame), then the kind of the last activity message the main thread handled (HandlerHook's LAUNCH, PAUSE, STOP),
 * OTHER until one is known.
 */
public enum SessionState {
    INITIAL,
    ACTIVE,
    LAUNCH,
    PAUSE,
    STOP,
    OTHER
}
