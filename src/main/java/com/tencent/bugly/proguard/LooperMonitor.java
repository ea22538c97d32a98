/*
 * Measures how long each message on one looper takes and keeps the results in a fixed ring of 100
 * records. onDispatchStart and onDispatchEnd are called in pairs. A message over 200 ms becomes
 * its own dispatch record, while shorter ones are summed until the sum passes 200 ms and then
 * stored as one block record. An idle gap over 1000 ms between messages becomes a startup record.
 * getRecords copies the ring oldest-first while the reading flag diverts new writes to
 * pendingRecords, which the next addRecord moves into the ring. getPendingMessages separately
 * reads up to 50 queued messages by reflection.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.looper.ILooperDispatchListener;
import com.tencent.bugly.common.utils.AndroidVersion;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LooperMonitor implements ILooperDispatchListener {

    public static final int RING_SIZE = 100; // 环形RingBuffer大小

    public static final int MAX_MESSAGE_COUNT = 50; // 待处理消息队列上限

    public static final long CHECK_INTERVAL_MS = 30;

    public static final int TYPE_DISPATCH = 0;   // 消息的执行
    public static final int TYPE_BLOCK = 1;    // 消息执行完，处理阻塞消息
    public static final int TYPE_STARTUP = 2;    // 处理StartupMsg

    // 消息执行的耗时阈值
    public static final long BLOCK_THRESHOLD_MS = 200;

    public static final long STARTUP_THRESHOLD_MS = 1000;

    /**
     * Cap for pendingRecords; because the check is size <= 500, the list can reach 501 entries
     * before further records are dropped.
     */
    public static final int MAX_PENDING_RECORDS = 500;

    public Looper looper;

    /**
     * One ring entry; the ring refills these instances in place, so readers are given clones
     * rather than the live objects.
     */
    public class DispatchRecord implements Cloneable {
        public long wallTime = 0; // 执行耗时
        public long threadTime = 0; //线程耗时
        /**
         * Number of messages folded into this record: 1 for dispatch and startup records, the
         * accumulated count for block records.
         */
        public int count = 0; // 不超过补偿阈值的个数
        public String name = ""; // 执行对象的名字
        public int type; // 类型
        public long timestamp = 0; //记录写入的时刻

        @Override
        public DispatchRecord clone() {
            DispatchRecord record;
            try {
                // super.clone already makes a shallow copy of every field; the assignments below
                // repeat that copy.
                record = (DispatchRecord) super.clone();
                record.threadTime = threadTime;
                record.wallTime = wallTime;
                record.name = name;
                record.type = type;
                record.count = count;
                record.timestamp = timestamp;
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(); // should never happen
            }
            return record;
        }

        public boolean isDispatchType() {
            return type == TYPE_DISPATCH;
        }

        @Override
        public String toString() {
            return new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(wallTime).append(StringDecoder._se_v1("").intern())
                    .append(threadTime).append(StringDecoder._se_v1("").intern())
                    .append(name).append(StringDecoder._se_v1("").intern())
                    .append(type).append(StringDecoder._se_v1("").intern())
                    .append(count).append(StringDecoder._se_v1("").intern())
                    .append(timestamp).toString();
        }
    }

    public class MessageInfo {
        public String callbackName;
        public String targetName;
        /**
         * The message's due time minus the sampling time; a negative value means the message is
         * already overdue.
         */
        public long whenOffset;
        public int arg1;
        public int arg2;
        public int what;
    }


    // 执行消息的起始walltime
    public long dispatchStartWallTime = 0;

    // 执行消息的线程执行起始threadTime
    public long dispatchStartThreadTime = 0;
    // 当前正在执行的消息的名称
    public String dispatchName = "";

    // 上一次消息的结束wallTime
    public long lastDispatchEndWallTime = 0;
    // 上一次消息的结束threadTime
    public long lastDispatchEndThreadTime = 0;

    // 累计的消息耗时
    public long accumulatedWallTime = 0;
    // 累计的线程耗时
    public long accumulatedThreadTime = 0;
    // 累计的个数
    public int accumulatedCount = 0;

    /**
     * Set while getRecords copies the ring; addRecord checks it so that slots are not overwritten
     * mid-copy.
     */
    public AtomicBoolean reading = new AtomicBoolean();

    public ArrayList<DispatchRecord> pendingRecords = new ArrayList<>();

    // 上一次消息的名称
    public String lastDispatchName = "";

    // 消息环形缓冲区
    public DispatchRecord[] ringBuffer = new DispatchRecord[RING_SIZE];
    // 当前buffer中执行的消息
    public DispatchRecord currentRecord = new DispatchRecord();
    // 环形索引
    public int ringIndex = 0;

    public LooperMonitor(Looper looper) {
        this.looper = looper;
    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public void onDispatchStart(String msg, long wallTime) {
        dispatchStartWallTime = wallTime;
        dispatchStartThreadTime = SystemClock.currentThreadTimeMillis();
        dispatchName = msg;

        // Zero means no message has finished yet, so the first message after start-up never
        // produces a startup record.
        if (lastDispatchEndWallTime > 0) {
            // 有上次执行的记录
            long wallTimeBetweenStart2LastEnd = dispatchStartWallTime - lastDispatchEndWallTime;
            // Example: last end at 5000 and this start at 6500 give a gap of 1500 ms, which is
            // over 1000. Any pending accumulated time is first flushed under lastDispatchName,
            // keeping records in time order, and then a 1500 ms startup record with an empty name
            // is added.
            if (wallTimeBetweenStart2LastEnd > STARTUP_THRESHOLD_MS) {
                // 超过一秒看成StartupMsg
                if (accumulatedCount >= 1) {
                    //将上一次的block信息置入
                    addRecord(accumulatedWallTime, accumulatedThreadTime,
                            lastDispatchName, TYPE_BLOCK, accumulatedCount);
                    accumulatedCount = 0;
                    accumulatedWallTime = 0;
                    accumulatedThreadTime = 0;
                }
                addRecord(wallTimeBetweenStart2LastEnd,
                        dispatchStartThreadTime - lastDispatchEndThreadTime,
                        "", TYPE_STARTUP, 1);
            }
        }

    }


    @Override
    public void onDispatchEnd(String msg, long wallTime, long threadTime) {
        // An end with no recorded start is ignored, so no duration is ever measured from zero.
        if (dispatchStartWallTime <= 0) {
            return;
        }
        lastDispatchEndWallTime = wallTime;
        // The threadTime argument is not used; thread time is read here so it comes from the same
        // clock as in onDispatchStart.
        lastDispatchEndThreadTime = SystemClock.currentThreadTimeMillis();

        long wallTimePerMessage = lastDispatchEndWallTime - dispatchStartWallTime;
        long threadTimePerMessage = lastDispatchEndThreadTime - dispatchStartThreadTime;
        // 如果让执行消息超过正常上报阈值。则作为正常上报message。
        if (wallTimePerMessage > BLOCK_THRESHOLD_MS) {
            if (accumulatedCount >= 1) {
                //将上一次的block信息置入
                addRecord(accumulatedWallTime, accumulatedThreadTime,
                        lastDispatchName, TYPE_BLOCK, accumulatedCount);
                accumulatedCount = 0;
                accumulatedWallTime = 0;
                accumulatedThreadTime = 0;
            }
            //正常消息
            addRecord(wallTimePerMessage, threadTimePerMessage, msg, TYPE_DISPATCH, 1);
        } else {
            //如果不超过阈值,则累计执行时长
            accumulatedWallTime += wallTimePerMessage;
            accumulatedThreadTime += threadTimePerMessage;
            accumulatedCount++;
            // 若补偿阈值超过上报阈值，置入
            if (accumulatedWallTime > BLOCK_THRESHOLD_MS) {
                addRecord(accumulatedWallTime, accumulatedThreadTime,
                        msg, TYPE_BLOCK, accumulatedCount);
                accumulatedCount = 0;
                accumulatedWallTime = 0;
                accumulatedThreadTime = 0;
            }
        }
        // Remembered so that a later flush can label summed time with the last message that
        // contributed to it.
        lastDispatchName = msg;
    }

    public DispatchRecord getCurrentRecord() {
        // 耗时计算
        if (dispatchStartWallTime != 0 && dispatchStartThreadTime != 0) {
            currentRecord.wallTime = SystemClock.uptimeMillis() - dispatchStartWallTime;
            currentRecord.threadTime = SystemClock.currentThreadTimeMillis() - dispatchStartThreadTime;
        } else {
            currentRecord.wallTime = 0;
            currentRecord.threadTime = 0;
        }
        currentRecord.name = dispatchName;
        // Returns the shared currentRecord object itself, so each call overwrites what earlier
        // callers received.
        return currentRecord;
    }

    public final void addRecord(long wallTime, long threadTime, String name, int type, int count) {
        // 这里没有枷锁。只要Reading还在读，就不会进行update操作。
        // 如果是false以为着接下来的事情，update的操作的ringbuffer的尾部（index+1).
        if (reading.get()) {  // 正在读写
            if (pendingRecords.size() <= MAX_PENDING_RECORDS) {
                DispatchRecord record = new DispatchRecord();
                fillRecord(record, wallTime, threadTime, name, type, count);
                pendingRecords.add(record);
            }
            return;
        }

        // write can be processed, combine write requests
        for (DispatchRecord dispatchRecord : pendingRecords) {
            ringBuffer[ringIndex] = dispatchRecord;
            ringIndex = nextRingIndex();
        }

        pendingRecords.clear();
        // Slots are allocated once and then refilled in place, so a full ring holds exactly 100
        // objects.
        if (ringBuffer[ringIndex] == null) {
            ringBuffer[ringIndex] = new DispatchRecord();
        }
        DispatchRecord nextRecord = ringBuffer[ringIndex];
        if (nextRecord != null) {
            fillRecord(nextRecord, wallTime, threadTime, name, type, count);
        }

        ringIndex = nextRingIndex(); // 环形计算
    }

    public final void fillRecord(DispatchRecord record, long wallTime, long threadTime,
                            String name, int type, int count) {
        if (record != null) {
            record.wallTime = wallTime;

            record.threadTime = threadTime;

            record.name = name;
            record.type = type;
            record.count = count;
            record.timestamp = System.currentTimeMillis();
        }
    }


    public List<DispatchRecord> getRecords() {
        reading.compareAndSet(false, true); // 可以线程前互相不影响
        final List<DispatchRecord> result = new ArrayList<>();
        // Starts at ringIndex because that slot holds the oldest record after wrap-around; before
        // the ring fills, those slots are null and skipped.
        for (int i = ringIndex; i < RING_SIZE; i++) {
            DispatchRecord record = ringBuffer[i];
            if (record != null) {
                result.add(record.clone());
            }
        }
        // 返回有序的列表，需要将ringIndex更早的记录放前
        for (int i = 0; i < ringIndex; i++) {
            DispatchRecord record = ringBuffer[i];
            if (record != null) {
                result.add(record.clone());
            }
        }
        // Appends the still-open sum of short messages, which addRecord has not stored yet, as a
        // fresh block record stamped with the current time.
        if (accumulatedCount >= 1) {
            final DispatchRecord record = new DispatchRecord();
            record.wallTime = accumulatedWallTime;
            record.threadTime = accumulatedThreadTime;
            record.name = lastDispatchName;
            record.type = TYPE_BLOCK;
            record.count = accumulatedCount;
            record.timestamp = System.currentTimeMillis();
            result.add(record);
        }
        // Clearing the flag lets the next addRecord move pendingRecords into the ring.
        reading.compareAndSet(true, false);
        return result;
    }


    public final int nextRingIndex() {
        // Adds one and wraps, so 99 becomes 0; adding RING_SIZE keeps the operand non-negative.
        return (ringIndex + RING_SIZE + 1) % RING_SIZE;
    }

    @SuppressWarnings("JavaReflectionMemberAccess")
    public ArrayList<MessageInfo> getPendingMessages() {
        // When isOver37 reports true, the method returns null without reading the queue, so
        // callers must treat null as no data.
        if (AndroidVersion.isOver37()) {
            return null;
        }
        try {
            final long now = SystemClock.uptimeMillis();
            ArrayList<MessageInfo> messages = new ArrayList<>();
            Field msgField = Class.forName(StringDecoder._se_v1("").intern())
                    .getDeclaredField(StringDecoder._se_v1("").intern());
            msgField.setAccessible(true);
            Method getMessageMethod = Class.forName(StringDecoder._se_v1("").intern())
                    .getMethod(StringDecoder._se_v1("").intern(), null);
            getMessageMethod.setAccessible(true);
            // Gets the looper's queue through a reflected method, then reads the queue head
            // through a reflected field.
            Message msg = (Message) msgField.get((MessageQueue) getMessageMethod.invoke(looper, null));

            int count = 0;
            if (msg != null) {  // 队列头部的消息
                messages.add(buildMessageInfo(msg, now));
                count++;
            }

            Field fieldNext = Class.forName(StringDecoder._se_v1("").intern())
                    .getDeclaredField(StringDecoder._se_v1("").intern());
            fieldNext.setAccessible(true);
            Message nextMsg = (Message) fieldNext.get(msg);
            // The head already counts as one, so the list holds at most 50 messages including the
            // head.
            while (nextMsg != null && count < MAX_MESSAGE_COUNT) {
                messages.add(buildMessageInfo(nextMsg, now));
                nextMsg = (Message) fieldNext.get(nextMsg);
                count++;
            }
            return messages;
        } catch (Throwable e) {
            // Any reflection or access failure returns null rather than a partial list.
            return null;
        }
    }

    public final MessageInfo buildMessageInfo(Message nextMsg, long now) {
        MessageInfo info = new MessageInfo();
        info.arg1 = nextMsg.arg1;
        info.arg2 = nextMsg.arg2;
        info.what = nextMsg.what;
        // now is taken once per call, so every offset in one snapshot shares the same reference
        // time.
        info.whenOffset = nextMsg.getWhen() - now;
        // A null callback or target becomes an empty name rather than the text null.
        info.callbackName = nextMsg.getCallback() == null ? "" : nextMsg.getCallback().toString();
        info.targetName = nextMsg.getTarget() == null ? "" : nextMsg.getTarget().toString();
        return info;
    }
}
