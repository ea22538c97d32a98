/*
 * Tracks events as time spans and picks out those meeting one of three thresholds: lasting at
 * least minDuration, being more than minCount in the recent window, or having spans that together
 * cover more than minUnionDuration. Foreground events are taken to run until the current time;
 * background events end at their endTime. Each check sets its own flag on EventRecord2, and while
 * that flag stays set the same check does not return the event again. Overlapping spans are merged
 * before summing, so shared time counts once.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class TimeWindowTracker {
    /**
     * The total from the most recent collectUnionEvents call, stored whether or not the threshold
     * was met.
     */
    public long unionDuration;
    public ConcurrentLinkedQueue<EventRecord2> foregroundEvents = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord2> backgroundEvents = new ConcurrentLinkedQueue<>();
    public long minDuration;
    public long minCount;
    public long minUnionDuration;
    /**
     * One interval per distinct createdTime passed to addEvent; an end of 0 marks an interval that
     * is still open.
     */
    public ConcurrentLinkedQueue<Interval> intervals;

    public TimeWindowTracker(long minDuration, long minCount, long minUnionDuration) {
        this.minDuration = minDuration;
        this.minCount = minCount;
        this.minUnionDuration = minUnionDuration;
        this.intervals = new ConcurrentLinkedQueue<>();
    }

    /**
     * Works on copies because mergeInterval changes the intervals it is given. Open intervals end
     * at the given end. For example, [10,0] and [20,30] with end 50 become [10,50] and [20,30],
     * which merge to a total of 40.
     */
    public long aggregateIntervalWith(long end) {
        ArrayList<Interval> copies = new ArrayList<>();
        for(Interval interval : this.intervals) {
            Interval copy = new Interval(interval.start, end);
            if(interval.end != 0L) {
                copy.end = interval.end;
            }

            copies.add(copy);
        }

        return this.totalDuration(copies);
    }

    // Merges overlapping intervals and returns the total time they cover
    public long totalDuration(ArrayList<Interval> source) {
        int size = source.size();
        ArrayList<Interval> merged = new ArrayList<>();
        for(int i = 0; i < size; ++i) {
            Interval interval = source.get(i);
            ArrayList<Interval> overlapping = this.findOverlapping(interval, merged);
            merged.removeAll(overlapping);
            merged.add(this.mergeInterval(interval, overlapping));
            Collections.sort(merged);
        }

        long total = 0L;
        for(Interval interval : merged) {
            total += interval.end - interval.start;
        }

        return total;
    }

    public final ArrayList<Interval> findOverlapping(Interval interval, ArrayList<Interval> candidates) {
        ArrayList<Interval> overlapping = new ArrayList<>();
        for(Interval candidate : candidates) {
            // Both comparisons are strict, so intervals that only touch, like [0,5] and [5,8], are
            // kept apart; their sum is the same either way.
            if(interval.end > candidate.start && interval.start < candidate.end) {
                overlapping.add(candidate);
            }
        }

        return overlapping;
    }

    /**
     * Duplicates are found with EventRecord2's equals. Two events with the same createdTime share
     * one interval.
     */
    public void addEvent(EventRecord2 event) {
        if(!this.foregroundEvents.contains(event)) {
            this.foregroundEvents.add(event);
        }

        boolean found = false;
        for(Interval interval : this.intervals) {
            if(interval.start == event.createdTime) {
                found = true;
            }
        }

        if(!found) {
            this.intervals.add(new Interval(event.createdTime, 0L));
        }
    }

    public final Interval mergeInterval(Interval interval, ArrayList<Interval> overlapping) {
        if(overlapping.size() == 0) {
            return interval;
        }

        interval.start = Math.min(interval.start, overlapping.get(0).start);
        interval.end = Math.max(interval.end, overlapping.get(overlapping.size() - 1).end);
        return interval;
    }

    /**
     * Only background events created 600000 or more before now are removed; foreground events are
     * left alone.
     */
    public void removeExpired(long now) {
        ArrayList<EventRecord2> expired = new ArrayList<>();
        for(EventRecord2 event : this.backgroundEvents) {
            if(now - event.createdTime >= 600000L) {
                expired.add(event);
            }
        }

        for(EventRecord2 event : expired) {
            this.backgroundEvents.remove(event);
        }
    }

    /**
     * Counts unflagged events from both queues created less than 600000 before now. The count must
     * be strictly above minCount: with minCount 3, four events are all flagged and returned, while
     * three return an empty list and none are flagged.
     */
    public ArrayList<EventRecord2> collectFrequentEvents(long now) {
        ArrayList<EventRecord2> events = new ArrayList<>();
        for(EventRecord2 event : this.foregroundEvents) {
            if(!event.flagSecond && now - event.createdTime < 600000L) {
                events.add(event);
            }
        }

        for(EventRecord2 event : this.backgroundEvents) {
            if(!event.flagSecond && now - event.createdTime < 600000L) {
                events.add(event);
            }
        }

        if(events.size() > this.minCount) {
            for(EventRecord2 event : events) {
                event.flagSecond = true;
            }

            return events;
        }

        return new ArrayList<>();
    }

    /**
     * Foreground events are measured up to now and background events up to their endTime; each
     * match is flagged at once.
     */
    public ArrayList<EventRecord2> collectLongEvents(long now) {
        ArrayList<EventRecord2> events = new ArrayList<>();
        for(EventRecord2 event : this.foregroundEvents) {
            if(!event.flagFirst && now - event.createdTime >= this.minDuration) {
                events.add(event);
                event.flagFirst = true;
            }
        }

        for(EventRecord2 event : this.backgroundEvents) {
            if(!event.flagFirst && event.endTime - event.createdTime >= this.minDuration) {
                events.add(event);
                event.flagFirst = true;
            }
        }

        return events;
    }

    /**
     * Spans come from every event, flagged or old ones too, but only unflagged events created less
     * than 600000 before now are returned.
     */
    public ArrayList<EventRecord2> collectUnionEvents(long now) {
        ArrayList<EventRecord2> events = new ArrayList<>();
        ArrayList<Interval> spans = new ArrayList<>();
        for(EventRecord2 event : this.foregroundEvents) {
            if(!event.flagThird && now - event.createdTime < 600000L) {
                events.add(event);
            }

            spans.add(new Interval(event.createdTime, now));
        }

        for(EventRecord2 event : this.backgroundEvents) {
            if(!event.flagThird && now - event.createdTime < 600000L) {
                events.add(event);
            }

            spans.add(new Interval(event.createdTime, event.endTime));
        }

        // The total must be strictly greater than minUnionDuration before any event is flagged.
        if((this.unionDuration = this.totalDuration(spans)) > this.minUnionDuration) {
            for(EventRecord2 event : events) {
                event.flagThird = true;
            }

            return events;
        }

        return new ArrayList<>();
    }

    /**
     * Ordered by start only; it is an inner class, so creating one needs a tracker instance.
     */
    public class Interval implements Comparable<Interval> {
        public long start;
        public long end;

        public Interval(long start, long end) {
            this.start = start;
            this.end = end;
        }

        @Override
        public int compareTo(Interval other) {
            return Long.compare(start, other.start);
        }
    }
}
