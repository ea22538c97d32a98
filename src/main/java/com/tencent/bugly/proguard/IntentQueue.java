/*
 * Closes a pending timed event that matches a PendingIntent. touchMatching searches the inherited
 * foregroundEvents for a PendingIntentHolder and stamps its endTime with the current time. It then
 * closes each interval in intervals that started at the record's createdTime and moves the record
 * to backgroundEvents.
 */
package com.tencent.bugly.proguard;

import android.app.PendingIntent;

import java.util.Iterator;

public class IntentQueue extends TimeWindowTracker {
    public IntentQueue(long initialCapacity, long startTime, long timeInterval) {
        super(initialCapacity, startTime, timeInterval);
    }

    /**
     * Returns the first match in iteration order, or null with no state changed.
     */
    public EventRecord2 touchMatching(int flags, PendingIntent pendingIntent) {
        EventRecord2 matchingRecord = null;
        Iterator<EventRecord2> iterator = foregroundEvents.iterator();

        while (true) {
            if (iterator.hasNext()) {
                EventRecord2 record = iterator.next();
                if (record instanceof PendingIntentHolder) {
                    PendingIntentHolder holder = (PendingIntentHolder) record;
                    // A nonzero flags value is tested first, so holders with flags 0 can match
                    // only by PendingIntent. The PendingIntent is compared by reference, not by
                    // equals.
                    if (holder.flags != 0 && holder.flags == flags) {
                        matchingRecord = record;
                        break;
                    } else if (holder.pendingIntent != null && holder.pendingIntent == pendingIntent) {
                        matchingRecord = record;
                        break;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
            break;
        }

        if (matchingRecord != null) {
            matchingRecord.endTime = System.currentTimeMillis();

            // The interval end is set before the record leaves foregroundEvents, so it shares the
            // exact endTime the record holds.
            for (TimeWindowTracker.Interval timeInterval : intervals) {
                if (timeInterval.start == matchingRecord.createdTime) {
                    timeInterval.end = matchingRecord.endTime;
                }
            }

            foregroundEvents.remove(matchingRecord);
            backgroundEvents.add(matchingRecord);
            return matchingRecord;
        } else {
            return null;
        }
    }
}
