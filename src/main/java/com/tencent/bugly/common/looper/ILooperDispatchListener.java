package com.tencent.bugly.common.looper;

/** Told when a looper starts and ends dispatching a message (the message's description and the clock times). */
public interface ILooperDispatchListener {
    boolean isOpen();

    void onDispatchStart(String msg, long wallTime);

    void onDispatchEnd(String msg, long wallTime, long threadTime);
}
