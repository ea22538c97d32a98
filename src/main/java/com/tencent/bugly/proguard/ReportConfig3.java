/*
 * Base for report configurations filled from JSON. It fixes four key names and leaves each
 * subclass to report its own type.
 */
package com.tencent.bugly.proguard;

public abstract class ReportConfig3 implements JsonPopulator {

    public static final String SAMPLE_RATIO = "sample_ratio";
    public static final String ATTA = "atta";
    public static final String CRASH = "crash";
    public static final String FEATURES = "features";

    public abstract String getReportType();
}
