/*
 * Serializable record with type, id, timestamp, size, tag, extra and file-name fields, ordered by
 * ascending timestamp through Long.compare, which avoids the overflow of subtracting longs.
 */
package com.tencent.bugly.proguard;

import java.io.Serializable;

public class TimedRecord2 implements Comparable<TimedRecord2>, Serializable {
    public int type;
    public long recordId;
    public long timestamp;
    public long size;
    public String tag;
    public String extra;
    public String fileName;

    public TimedRecord2() {
    }

    @Override
    public int compareTo(TimedRecord2 o) {
        return Long.compare(this.timestamp, o.timestamp);
    }
}
