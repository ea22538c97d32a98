package com.tencent.bugly.proguard;

/** The name {@link ForwardingListener} and {@link CompositeLogger} give {@link EventListener2}: the FD analysis hands them to it as one. */
public interface ReportListener2 extends EventListener2 {
}
