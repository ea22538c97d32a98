/*
 * A plain holder with public mutable fields. The shorter constructors chain to the full one, which
 * fills in a timestamp of 0 and empty text when they are not given.
 */
package com.tencent.bugly.proguard;

public class ImageInfo {
    public static final int INVALID = -1;
    public static final int NONE = 0;
    public static final int ACTIVE = 1;

    /**
     * kind, code and level are stored exactly as passed, with no range check.
     */
    public int kind;
    public int code;

    public int level;
    public String text;
    public long timestamp;

    public ImageInfo(int kind, int code, int level) {
        this(kind, code, level, 0L);
    }

    public ImageInfo(int kind, int code, int level, long timestamp) {
        this(kind, code, level, timestamp, "");
    }

    public ImageInfo(int kind, int code, int level, long timestamp, String text) {
        this.kind = kind;
        this.code = code;

        this.level = level;
        this.timestamp = timestamp;
        this.text = text;
    }


}
