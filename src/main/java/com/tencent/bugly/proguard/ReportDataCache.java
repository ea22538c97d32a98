package com.tencent.bugly.proguard;

import com.tencent.bugly.common.reporter.data.ReportData;

import java.util.ArrayList;

/** Reports held in memory beside the stored ones: the batch reporter's hourly round sends them with those. */
public final class ReportDataCache {
    private static final ArrayList<ReportData> CACHED = new ArrayList<>();

    private ReportDataCache() {
    }

    /** The reports held now (nothing in the code adds one). */
    public static synchronized ArrayList<ReportData> getCachedData() {
        return new ArrayList<>(CACHED);
    }
}
