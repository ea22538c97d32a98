package com.tencent.bugly.proguard;

import android.app.AlarmManager;
import android.app.PendingIntent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MemberAdapter {
    public long normalThreshold;
    public ConcurrentLinkedQueue<EventRecord> normalQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord> normalDoneQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord> urgentQueue = new ConcurrentLinkedQueue<>();
    public ConcurrentLinkedQueue<EventRecord> urgentDoneQueue = new ConcurrentLinkedQueue<>();
    public long urgentThreshold;

    public MemberAdapter(long normalThreshold, long urgentThreshold) {
        this.normalThreshold = normalThreshold;
        this.urgentThreshold = urgentThreshold;
    }

    public final EventRecord findTask(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener, ConcurrentLinkedQueue<EventRecord> queue) {
        Iterator<EventRecord> it = queue.iterator();
        while (it.hasNext()) {
            EventRecord next = it.next();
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

    public final void purgeStale(long now, ConcurrentLinkedQueue<EventRecord> queue) {
        ArrayList arrayList = new ArrayList();
        Iterator<EventRecord> it = queue.iterator();
        while (it.hasNext()) {
            EventRecord next = it.next();
            if (now - ((AlarmTimerInfo) next).triggerTime >= 600000) {
                arrayList.add(next);
            }
        }
        Iterator staleIterator = arrayList.iterator();
        while (staleIterator.hasNext()) {
            queue.remove((EventRecord) staleIterator.next());
        }
    }

    public void markFired(PendingIntent pendingIntent, AlarmManager.OnAlarmListener onAlarmListener) {
        EventRecord findTask = findTask(pendingIntent, onAlarmListener, this.normalQueue);
        if (findTask != null) {
            findTask.endTime = System.currentTimeMillis();
            this.normalQueue.remove(findTask);
            this.normalDoneQueue.add(findTask);
            return;
        }
        EventRecord urgentTask = findTask(pendingIntent, onAlarmListener, this.urgentQueue);
        if (urgentTask != null) {
            urgentTask.endTime = System.currentTimeMillis();
            this.urgentQueue.remove(urgentTask);
            this.urgentDoneQueue.add(urgentTask);
        }
    }

    public void enqueue(EventRecord eventRecord) {
        int count = ((AlarmTimerInfo) eventRecord).count;
        if (count == 0 || count == 2) {
            if (!this.urgentQueue.contains(eventRecord)) {
                this.urgentQueue.add(eventRecord);
            }
        } else if (!this.normalQueue.contains(eventRecord)) {
            this.normalQueue.add(eventRecord);
        }
    }

    public final void markSkipped(ArrayList<EventRecord> arrayList) {
        Iterator<EventRecord> it = arrayList.iterator();
        while (it.hasNext()) {
            it.next().flagSecond = true;
        }
    }

    public final boolean isPending(AlarmTimerInfo alarmTimerInfo, long now, ConcurrentLinkedQueue<EventRecord> queue, ConcurrentLinkedQueue<EventRecord> doneQueue) {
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

    public ArrayList<EventRecord> takeDueNormal(long now) {
        ArrayList<EventRecord> arrayList = new ArrayList<>();
        Iterator<EventRecord> it = this.normalQueue.iterator();
        while (it.hasNext()) {
            EventRecord next = it.next();
            if (isPending((AlarmTimerInfo) next, now, this.normalQueue, this.normalDoneQueue)) {
                arrayList.add(next);
            }
        }
        Iterator<EventRecord> doneIterator = this.normalDoneQueue.iterator();
        while (doneIterator.hasNext()) {
            EventRecord done = doneIterator.next();
            if (isPending((AlarmTimerInfo) done, now, this.normalQueue, this.normalDoneQueue)) {
                arrayList.add(done);
            }
        }
        if (arrayList.size() > this.normalThreshold) {
            markSkipped(arrayList);
            return arrayList;
        }
        return new ArrayList<>();
    }

    public ArrayList<EventRecord> takeDueUrgent(long now) {
        ArrayList<EventRecord> arrayList = new ArrayList<>();
        Iterator<EventRecord> it = this.urgentQueue.iterator();
        while (it.hasNext()) {
            EventRecord next = it.next();
            if (isPending((AlarmTimerInfo) next, now, this.urgentQueue, this.urgentDoneQueue)) {
                arrayList.add(next);
            }
        }
        Iterator<EventRecord> doneIterator = this.urgentDoneQueue.iterator();
        while (doneIterator.hasNext()) {
            EventRecord done = doneIterator.next();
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
