package com.tencent.bugly.proguard;

import com.tencent.rmonitor.fd.cluser.FdCluster;

/** The external-storage files held open, by path. */
public class FdEighthResultProvider extends FdKindCounter {
    public FdEighthResultProvider() {
        super(FdCluster.STORAGE, "storage_files");
    }
}
