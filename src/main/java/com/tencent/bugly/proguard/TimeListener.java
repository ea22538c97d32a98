package com.tencent.bugly.proguard;

public interface TimeListener
{
    void onTimeElapsed(long time);
}
