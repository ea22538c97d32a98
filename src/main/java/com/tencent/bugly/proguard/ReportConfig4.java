/*
 * Read-only description of a configurable item: type, names, path, process, version, URL, tags and
 * an enabled flag.
 */
package com.tencent.bugly.proguard;

public interface ReportConfig4 {
    public static final String[] NO_TAGS  = new String[0];
    public static final int NO_ID = -1;

    int getType();
    String getName();
    String getLabel();
    String getDescription();
    String getPath();
    String getProcessName();
    String getVersion();
    String getUrl();
    String[] getTags();
    boolean isEnabled();
}
