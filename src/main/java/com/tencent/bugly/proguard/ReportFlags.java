/*
 * Classifies a SlotStats record into bit flags that are ORed together. getStatusFlags checks for
 * missing events or durations, and getErrorFlags checks for inconsistent or negative values. Both
 * return only FLAG_1 when the record is null or isStale rejects it against their limit. Otherwise
 * they start from zero or from the negative-value flags and add further bits.
 */
package com.tencent.bugly.proguard;

import org.jetbrains.annotations.NotNull;

public class ReportFlags {
    public static final long TINY_LIMIT = 10;
    public static final long SMALL_LIMIT = 500;
    /**
     * 12 小时（毫秒）
     */
    public static final long MAX_DURATION = 1000 * 60 * 60 * 12;

    public static final int FLAG_NONE = 0x00;
    /**
     * 小于 {@link #TINY_LIMIT}
     */
    public static final int FLAG_1 = 0x01;
    /**
     * {@link #MAX_DURATION}
     */
    public static final int FLAG_2 = 0x02;
    /**
     * {@code slowCount < 0}
     */
    public static final int FLAG_4 = 0x04;
    /**
     * {@code idleCount < 0}
     */
    public static final int FLAG_8 = 0x08;
    /**
     * 存在 {@code slotEvents < 0}
     */
    public static final int FLAG_16 = 0x10;
    /**
     * 存在 {@code slotTotals < 0}
     */
    public static final int FLAG_32 = 0x20;
    /**
     * {@code sum(slotEvents) <= 0}
     */
    public static final int FLAG_64 = 0x40;
    /**
     * {@code sum(slotTotals) <= 0}
     */
    public static final int FLAG_128 = 0x80;

    /**
     * Uses SMALL_LIMIT of 500. For example, count 600, slowCount 10, idleCount 5, slotEvents {0,
     * 0} and slotTotals {3} give FLAG_64 alone, 0x40.
     */
    public static int getStatusFlags(app.report.SlotStats record) {
        if (record == null || isStale(record, SMALL_LIMIT)) {
            return FLAG_1;
        }

        int result = FLAG_NONE;
        //   事件总数 <= 0
        if (sum(record.slotEvents) <= 0) {
            result |= FLAG_64;
        }
        //   时长总和 <= 0
        if (sum(record.slotTotals) <= 0) {
            result |= FLAG_128;
        }
        return result;
    }

    /**
     * 返回报告的类型
     *
     * @return flags 如果没有异常, 返回 FLAG_NONE. 否则返回若干标识的或.
     **/
    public static int getErrorFlags(app.report.SlotStats record) {
        // Uses TINY_LIMIT of 10. For example, count 100, slowCount -1, idleCount 0 and slotTotals
        // {60, 50} give FLAG_4 plus FLAG_128, since 110 exceeds 100, so the result is 0x84. Here
        // FLAG_128 marks durations above count, unlike its meaning in getStatusFlags.
        if (record == null || isStale(record, TINY_LIMIT)) {
            return FLAG_1;
        }

        int result = getNegativeFlags(record);
        //   事件大于 12 小时
        if (record.count > MAX_DURATION) {
            result |= FLAG_2;
        }

        //   事件总时长大于事件总数
        if (sum(record.slotTotals) > record.count) {
            result |= FLAG_128;
        }
        return result;
    }

    /**
     * 返回负数类型的标识
     **/
    public static int getNegativeFlags(app.report.SlotStats record) {
        int result = FLAG_NONE;
        if ( record.slowCount < 0) {
            result |= FLAG_4;
        }
        if ( record.idleCount < 0) {
            result |= FLAG_8;
        }
        if (hasNegative(record.slotEvents)) {
            result |= FLAG_16;
        }
        if (hasNegative(record.slotTotals)) {
            result |= FLAG_32;
        }
        return result;
    }

    /**
     * 小于 {@code n}
     **/
    public static boolean isStale(@NotNull app.report.SlotStats record, long n) {
        // True when count is below n, or below slowCount or idleCount. The record must not be
        // null.
        return record.count < n
                || record.count < record.slowCount
                || record.count < record.idleCount;
    }

    public static long sum(long[] array) {
        // An empty array sums to 0 and a null array throws. Long overflow wraps without an error.
        long result = 0;
        for (long x : array) {
            result += x;
        }
        return result;
    }

    public static boolean hasNegative(long[] array) {
        // Returns at the first negative element; an empty array gives false.
        for (long x : array) {
            if (x < 0) {
                return true;
            }
        }
        return false;
    }
}
