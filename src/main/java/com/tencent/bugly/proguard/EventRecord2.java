/*
 * Abstract base for a timed event record. At construction it captures the calling thread's stack
 * and name, a scene value from DeviceUtil, and the creation time. getDuration measures from
 * createdTime either to a set endTime or to a supplied current time. toJson packs scene, start
 * time, filtered stack, duration and thread name into a JSONObject. The stack filter keeps only
 * the frames after two marker frames with decoded prefixes have both appeared.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

/**
 * 事件记录抽象基类。
 * 作用：
 * - 记录事件的基础上下文（线程名、场景、堆栈、起止时间）；
 * - 提供统一的持续时间计算与堆栈序列化；
 * - 导出为 JSON 结构。
 */

public abstract class EventRecord2 {

    public static final String EMPTY_TEXT = "";

    public StackTraceElement[] stackTrace;
    public long createdTime;
    /**
     * Zero means the event has not ended, and getDuration then measures up to the supplied time
     * instead.
     */
    public long endTime;
    public String threadName;
    public String processName;
    public boolean flagFirst;
    public boolean flagSecond;
    public boolean flagThird;

    public EventRecord2() {
        this.stackTrace = Thread.currentThread().getStackTrace();
        this.createdTime = System.currentTimeMillis();
        this.endTime = 0L;
        this.threadName = Thread.currentThread().getName();
        this.processName = DeviceUtil.currentScene();
        this.flagFirst = false;
        this.flagSecond = false;
        this.flagThird = false;
    }

    /**
     * 计算事件持续时间
     *
     * @param currentTimeMillis 当前时间戳
     * @return 如果 endTime 大于 0 则返回 <code>endTime - createdTime</code>, 否则返回 <code>currentTimeMillis - createdTime</code>
     */
    public long getDuration(long currentTimeMillis) {
        // Example: with createdTime 1000 and endTime 0, a current time of 1500 gives 500; with
        // endTime 1200 the argument is ignored and 200 is returned.
        if (endTime > 0) {
            // 存在 endTime 直接返回时间段
            return endTime - createdTime;
        } else {
            // 不存在 endTime 返回 此时与起始时间差
            return currentTimeMillis - createdTime;
        }
    }

    /**
     * 序列化堆栈：只保留两个标记帧都已出现之后的堆栈帧。
     *
     * @return 过滤后的堆栈字符串
     */
    public final String formatStackTrace() {
        StringBuilder stringBuilder = new StringBuilder();
        boolean handler = false;
        boolean producePool = false;
        // A null stack yields an empty string.
        if (stackTrace != null) {
            for (StackTraceElement st : stackTrace) {
                // skip is computed before this frame updates the markers, so the frame that
                // completes the pair is itself dropped and output starts with the next frame.
                // Example: for frames A, H, P, B, where H and P match the two prefixes, A, H and P
                // are skipped and only B is kept.
                boolean skip = !(producePool && handler);
                if (st.toString().startsWith(StringDecoder._se_v1("")
                        .intern())) {
                    handler = true;
                }
                if (st.toString().startsWith(StringDecoder._se_v1("").intern())) {
                    producePool = true;
                }
                if (!skip) {
                    stringBuilder.append(st);
                    // Each kept frame is followed by a decoded separator.
                    stringBuilder.append(StringDecoder._se_v1("").intern());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 导出为 JSON
     *
     * @param nowTime 当前时间戳
     * @return 导出的 JSON
     */
    public JSONObject toJson(long nowTime) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder._se_v1("").intern(), processName);
            json.put(StringDecoder._se_v1("").intern(), createdTime);
            json.put(StringDecoder._se_v1("").intern(), formatStackTrace());
            json.put(StringDecoder._se_v1("")
                    .intern(), getDuration(nowTime));
            json.put("", threadName);
            return json;
        } catch (Throwable e) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("")
                    .intern(), e);
        }
        return new JSONObject();
    }

}
