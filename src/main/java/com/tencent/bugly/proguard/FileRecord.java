/*
 * Mutable record of a file's path, tag, version string, timestamp and enabled flag, with getters
 * and setters that read and write the fields directly without validation.
 */
package com.tencent.bugly.proguard;

public class FileRecord {

    /**
     * Fields are public, so callers can change them without going through the setters.
     */
    public String path;

    public String tag;

    public String getVersion() {
        return version;
    }

    public long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String version;

    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
