package com.tencent.bugly.proguard;

import android.content.Context;

/** The current process: its id and name, read once at start. */
public class ProcessInfo {
    public static int pid;
    public static String name;

    public static void init(Context context) {
        pid = android.os.Process.myPid();
        name = ProcessUtils.getProcessName(pid);
    }
}
