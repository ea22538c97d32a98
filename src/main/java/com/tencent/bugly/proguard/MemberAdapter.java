/*
 * Tracks alarm records in two tiers, normal and urgent, each with a pending queue and a done
 * queue. enqueue routes a record by its count. markFired moves a matching record from pending to
 * done and stamps its end time. purgeExpired drops records whose trigger time is 600000 or more
 * before now. takeDueNormal and takeDueUrgent gather unflagged records triggered within that
 * window, return them only when there are more than the tier's threshold, and flag them so they
 * are not returned again.
 */
package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemberAdapter {
    /**
     * Due records must outnumber this value before takeDueNormal returns them.
     */
    public long normalThreshold;
    public ConcurrentLinkedQueue<EventRecord2> normalQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord2> normalDoneQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord2> urgentQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord2> urgentDoneQueue = new ConcurrentLinkedQueue<>();
    public long urgentThreshold;

    public MemberAdapter(long normalThreshold, long urgentThreshold) {
        this.normalThreshold = normalThreshold;
        this.urgentThreshold = urgentThreshold;
    }

    /**
     * Matches by identity of the pending intent or of the listener; a null field on the record
     * never matches, so two nulls are not treated as equal.
     */
    public final EventRecord2 findTask(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener, ConcurrentLinkedQueue<EventRecord2> queue) {
        Iterator<EventRecord2> it = queue.iterator();
        while (it.hasNext()) {
            EventRecord2 next = it.next();
            if (next instanceof AlarmTimerInfo) {
                AlarmTimerInfo alarmTimerInfo = (AlarmTimerInfo) next;
                PendingIntent taskIntent = alarmTimerInfo.pendingIntent;
                if ((taskIntent != null && taskIntent == pendingIntent) || (alarmTimerInfo.alarmListener != null && alarmTimerInfo.alarmListener == onAlarmListener)) {
                    return next;
                }
            }
        }
        return null;
    }

    public void purgeExpired(long now) {
        purgeStale(now, this.normalQueue);
        purgeStale(now, this.normalDoneQueue);
        purgeStale(now, this.urgentQueue);
        purgeStale(now, this.urgentDoneQueue);
    }

    /**
     * Collects stale records first and removes them afterwards; every record is cast to
     * AlarmTimerInfo, so any other EventRecord2 type throws ClassCastException.
     */
    public final void purgeStale(long now, ConcurrentLinkedQueue<EventRecord2> queue) {
        ArrayList arrayList = new ArrayList();
        Iterator<EventRecord2> it = queue.iterator();
        while (it.hasNext()) {
            EventRecord2 next = it.next();
            if (now - ((AlarmTimerInfo) next).triggerTime >= 600000) {
                arrayList.add(next);
            }
        }
        Iterator staleIterator = arrayList.iterator();
        while (staleIterator.hasNext()) {
            queue.remove((EventRecord2) staleIterator.next());
        }
    }

    /**
     * The normal queue is searched first, and the urgent queue only if nothing matched there; a
     * record found in neither is left alone.
     */
    public void markFired(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener) {
        EventRecord2 findTask = findTask(pendingIntent, onAlarmListener, this.normalQueue);
        if (findTask != null) {
            findTask.endTime = System.currentTimeMillis();
            this.normalQueue.remove(findTask);
            this.normalDoneQueue.add(findTask);
            return;
        }
        EventRecord2 urgentTask = findTask(pendingIntent, onAlarmListener, this.urgentQueue);
        if (urgentTask != null) {
            urgentTask.endTime = System.currentTimeMillis();
            this.urgentQueue.remove(urgentTask);
            this.urgentDoneQueue.add(urgentTask);
        }
    }

    public void enqueue(EventRecord2 eventRecord) {
        int count = ((AlarmTimerInfo) eventRecord).count;
        // Counts 0 and 2 go to the urgent tier and every other count to the normal tier; contains
        // compares with equals, so a record already queued is not added twice.
        if (count == 0 || count == 2) {
            if (!this.urgentQueue.contains(eventRecord)) {
                this.urgentQueue.add(eventRecord);
            }
        } else if (!this.normalQueue.contains(eventRecord)) {
            this.normalQueue.add(eventRecord);
        }
    }

    public final void markSkipped(ArrayList<EventRecord2> arrayList) {
        Iterator<EventRecord2> it = arrayList.iterator();
        while (it.hasNext()) {
            it.next().flagSecond = true;
        }
    }

    /**
     * Example: with now 1,000,000 and triggerTime 500,000, the gap of 500,000 is inside the
     * window, so an unflagged record counts; with triggerTime 300,000, the gap of 700,000 is not.
     * A done record also needs endTime after triggerTime, and a pending one needs triggerTime
     * strictly before now.
     */
    public final boolean isPending(AlarmTimerInfo alarmTimerInfo, long now, ConcurrentLinkedQueue<EventRecord2> queue, ConcurrentLinkedQueue<EventRecord2> doneQueue) {
        if (doneQueue.contains(alarmTimerInfo)) {
            long endTime = alarmTimerInfo.endTime;
            long triggerTime = alarmTimerInfo.triggerTime;
            if (endTime > triggerTime && now - triggerTime < 600000 && !alarmTimerInfo.flagSecond) {
                return true;
            }
        }
        if (!queue.contains(alarmTimerInfo)) {
            return false;
        }
        long triggerTime = alarmTimerInfo.triggerTime;
        if (triggerTime >= now || now - triggerTime >= 600000 || alarmTimerInfo.flagSecond) {
            return false;
        }
        return true;
    }

    public ArrayList<EventRecord2> takeDueNormal(long now) {
        ArrayList<EventRecord2> arrayList = new ArrayList<>();
        Iterator<EventRecord2> it = this.normalQueue.iterator();
        while (it.hasNext()) {
            EventRecord2 next = it.next();
            if (isPending((AlarmTimerInfo) next, now, this.normalQueue, this.normalDoneQueue)) {
                arrayList.add(next);
            }
        }
        Iterator<EventRecord2> doneIterator = this.normalDoneQueue.iterator();
        while (doneIterator.hasNext()) {
            EventRecord2 done = doneIterator.next();
            if (isPending((AlarmTimerInfo) done, now, this.normalQueue, this.normalDoneQueue)) {
                arrayList.add(done);
            }
        }
        // Example with threshold 3: four due records are all flagged and returned, while three
        // give an empty list and stay unflagged, so they can count again on a later call.
        if (arrayList.size() > this.normalThreshold) {
            markSkipped(arrayList);
            return arrayList;
        }
        return new ArrayList<>();
    }

    /**
     * Same as takeDueNormal, but over the urgent queues and urgentThreshold.
     */
    public ArrayList<EventRecord2> takeDueUrgent(long now) {
        ArrayList<EventRecord2> arrayList = new ArrayList<>();
        Iterator<EventRecord2> it = this.urgentQueue.iterator();
        while (it.hasNext()) {
            EventRecord2 next = it.next();
            if (isPending((AlarmTimerInfo) next, now, this.urgentQueue, this.urgentDoneQueue)) {
                arrayList.add(next);
            }
        }
        Iterator<EventRecord2> doneIterator = this.urgentDoneQueue.iterator();
        while (doneIterator.hasNext()) {
            EventRecord2 done = doneIterator.next();
            if (isPending((AlarmTimerInfo) done, now, this.urgentQueue, this.urgentDoneQueue)) {
                arrayList.add(done);
            }
        }
        if (arrayList.size() > this.urgentThreshold) {
            markSkipped(arrayList);
            return arrayList;
        }
        return new ArrayList<>();
    }
}
