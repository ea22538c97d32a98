package com.tencent.bugly.proguard;

/** A system call the battery monitor keeps a record of (an alarm's is {@link PendingIntentHolder}). */
public class w0_2 {
}
