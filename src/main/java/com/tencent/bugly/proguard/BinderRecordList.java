/*
 * Tracks binder-related event records within a time window and closes out the open record for a
 * given binder. Closing a record stamps its end time, copies that time to the matching interval,
 * and moves the record from the foreground list to the background list.
 */
package com.tencent.bugly.proguard;

import android.os.IBinder;

public class BinderRecordList extends TimeWindowTracker {

  public BinderRecordList(long duration, long maxEventsRetention, long gcIntervalMillis) {
    super(duration, maxEventsRetention, gcIntervalMillis);
  }

  public EventRecord2 findByBinder(IBinder binder) {
    EventRecord2 find = null;
    for (EventRecord2 eventRecord : this.foregroundEvents) {
      // Binders are compared by reference, so only the exact same binder object matches, and the
      // first match wins.
      if ((eventRecord instanceof BinderRecord) && ((BinderRecord) eventRecord).binder == binder) {
        find = eventRecord;
        break;
      }
    }
    if (find != null) {
      find.endTime = System.currentTimeMillis();
      for (TimeWindowTracker.Interval timeInterval : this.intervals) {
        // Intervals are paired with records by start time, so every interval whose start equals
        // the record's creation time gets the same end time.
        if (timeInterval.start == find.createdTime) {
          timeInterval.end = find.endTime;
        }
      }
      this.foregroundEvents.remove(find);
      this.backgroundEvents.add(find);
      return find;
    }
    return null;
  }
}
