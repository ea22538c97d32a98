/*
 * Base value node that carries an int type. Static factories pick a concrete subclass for each
 * primitive kind, string, byte array or node array, and a table supplies shared small-integer
 * nodes. Every of and ofArray call allocates a new node. fromCache instead returns a preallocated
 * instance, so callers comparing cached nodes get the same object.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class Expression {
    public int type;

    /**
     * The static initializer fills this once with CachedInt nodes for 0 through 255, so fromCache
     * hands out shared instances instead of allocating new ones.
     */
    public static CachedInt[] SMALL_CACHE = new CachedInt[256];

    static {
        for (int i = 0; i < SMALL_CACHE.length; i++) {
            SMALL_CACHE[i] = new CachedInt(i);
        }
    }

    public Expression(int number) {
        this.type = number;
    }

    public static Expression fromCache(int value) {
        // Negative values and values from 255 upward throw ReportException with the value in its
        // message. For example, fromCache(7) returns SMALL_CACHE[7], the same object on every
        // call.
        if (value < 0 || value >= 255) {
            throw new ReportException(IntConcat.concat(StringDecoder._se_v1("").intern(), value));
        }
        return SMALL_CACHE[value];
    }

    public static Expression of(byte[] value, int tagAndType) {
        return new ByteArrayValue(value, tagAndType);
    }

    public static Expression of(double metricValue, int typeCode) {
        return new MetricValue(metricValue, typeCode);
    }

    public static Expression of(float value, int typeCode) {
        return new FloatField(value, typeCode);
    }

    public static Expression of(short value, int typeCode) {
        return new ShortNumber(value, typeCode);
    }

    public static Expression of(Expression[] array, Expression[] value, int number) {
        return new NodeArrayPair(array, value, number);
    }

    public static Expression of(String code, int number) {
        return new NamedRecord(code, number);
    }

    public static Expression ofArray(Expression[] array, int number) {
        return new SortedExtensionList(array, number);
    }

    public static Expression of(byte tagAndType, int encode) {
        return new ByteNumber(tagAndType, encode);
    }

    public static Expression of(int tagAndType, int number) {
        return new IntNumber(tagAndType, number);
    }

    public static Expression of(long tagAndType, int number) {
        return new LongNumber(tagAndType, number);
    }

    public static Expression of(Expression[] tagAndType, int encode) {
        return new ExpressionArray(tagAndType, encode);
    }

    public int getType() {
        return this.type;
    }
}
