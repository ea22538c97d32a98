package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.cluser.FdCluster;

/** The /proc and /sys files held open, by path. */
public class FdSecondResultProvider extends FdKindCounter {
    public FdSecondResultProvider() {
        super(FdCluster.PROC, "proc_files");
    }
}
