package com.tencent.bugly.proguard;

import java.util.ArrayList;

/** A result listener that also keeps log lines: {@link CompositeLogger} gathers them from each of its delegates. */
public interface ReportObserver extends ReportListener2 {
    ArrayList<String> getLogs(int count, int duration);

    void prune(int maxCache);
}
