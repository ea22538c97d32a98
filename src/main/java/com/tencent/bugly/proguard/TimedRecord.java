/*
 * Timing record ordered by endTime for sorting; startTime and endTime default to -1.
 */
package com.tencent.bugly.proguard;

public class TimedRecord implements Comparable<TimedRecord> {
    public long startTime = -1;
    public long endTime = -1;
    public String name = null;
    public boolean isReported = false;
    public boolean isSynced = false;
    public int retryCount = 0;

    @Override
    public int compareTo(TimedRecord timedRecord) {
        // Returns the sign of the endTime difference: 50 versus 20 gives 1 and 20 versus 50 gives
        // -1; a null argument gives 1.
        if (timedRecord != null) {
            long difference = this.endTime - timedRecord.endTime;
            if (difference > 0) {
                return 1;
            }
            return difference < 0 ? -1 : 0;
        }
        return 1;
    }
}
