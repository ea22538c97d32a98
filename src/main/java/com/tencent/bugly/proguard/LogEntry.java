/*
 * Holds a label, a name, creation and expiry times and an enabled flag for one entry. The string
 * setters turn null into an empty string, and the constructor sets only the label and creation
 * time, leaving the entry disabled.
 */
package com.tencent.bugly.proguard;

public class LogEntry {

    /** Entry label, non-null when set through its setter. */
    public String label = "";

    /** Name, non-null when set through its setter. */
    public String name = "";

    public long createTime;

    public long expireTime;

    public boolean enabled = false;

    // ── Accessors ──────────────────────────────────────────────────────────

    public long getExpireTime() { return expireTime; }

    public void setExpireTime(long v) { expireTime = v; }

    public void setLabel(String label) {
        // Null becomes an empty string, so getLabel returns non-null after this setter, though the
        // public field can still be assigned directly.
        this.label = label == null ? "" : label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long v) { createTime = v; }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The label goes through setLabel, so a null argument is stored as an empty string; the name
     * keeps its empty default.
     */
    public LogEntry(String label, long createTime) {
        setLabel(label);
        setCreateTime(createTime);
        setEnabled(false);
    }
}
