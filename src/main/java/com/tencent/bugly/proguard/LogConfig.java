package com.tencent.bugly.proguard;

import java.util.List;

/**
 * The native memory guard's config item: the longest allocation it records, its chunk size, how many it keeps,
 * the share of allocations it samples, whether it records and uploads, and the libraries it includes/excludes.
 */
public class LogConfig extends ConfigItem2 {
    public int maxLength;
    public int chunkSize;
    public int maxCount;
    public int samplePercent;
    public boolean enableRecord;
    public boolean enableUpload;
    public List<String> includeList;
    public List<String> excludeList;

    public LogConfig() {
        // the name the config factory keys it by is a hidden literal
        super("");
    }
}
