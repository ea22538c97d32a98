/*
 * Static helpers for the compareTo, equals and hashCode of struct data. They cover lexicographic
 * comparisons of lists and primitive arrays that fall back to length, a seed-17, multiplier-37
 * polynomial hash for arrays, and hex formatting of byte buffers. hashObject picks a typed array
 * hash by the runtime array class and recurses into other object arrays. Scalar hashes and nulls
 * are offset by 17 * 37 = 629, while non-null arrays start from 17, so an empty array (17) and a
 * null one (629) hash apart. The HEX_HIGH and HEX_LOW tables, filled in static initializers, feed
 * bufferToHex.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;

public final class JceHashCompare {

    public static final int HASH_PRIME = 37;

    public static final int HASH_SEED = 17;

    /**
     * Walks both lists in step and returns the first non-zero element comparison. If one list runs
     * out first, the longer one is greater: [1, 2] against [1, 2, 3] gives compareBoolean(false,
     * true) = -1.
     */
    public static <T extends Comparable<T>> int compareLists(List<T> l1, List<T> l2) {
        Iterator<T> i1 = l1.iterator();
        Iterator<T> i2 = l2.iterator();
        while (i1.hasNext() && i2.hasNext()) {
            int comp = i1.next().compareTo(i2.next());
            if (comp != 0) {
                return comp;
            }
        }

        return compareBoolean(i1.hasNext(), i2.hasNext());
    }

    public static boolean equalObjects(Object o1, Object o2) {
        // Throws NullPointerException when o1 is null; a null o2 is passed to o1's equals.
        return o1.equals(o2);
    }

    /* Object hashing helper methods */
    public static int hashObject(Object o) {
        // Null hashes to 629, matching the null case of every typed array helper.
        if (o == null) {
            return HASH_SEED * HASH_PRIME;
        } else if (o.getClass().isArray()) {
            if (o instanceof long[]) {
                return JceHashCompare.hashLongArray((long[]) o);
            }
            if (o instanceof int[]) {
                return JceHashCompare.hashIntArray((int[]) o);
            }
            if (o instanceof short[]) {
                return JceHashCompare.hashShortArray((short[]) o);
            }
            if (o instanceof char[]) {
                return JceHashCompare.hashCharArray((char[]) o);
            }
            if (o instanceof byte[]) {
                return JceHashCompare.hashByteArray((byte[]) o);
            }
            if (o instanceof double[]) {
                return JceHashCompare.hashDoubleArray((double[]) o);
            }
            if (o instanceof float[]) {
                return JceHashCompare.hashFloatArray((float[]) o);
            }
            if (o instanceof boolean[]) {
                return JceHashCompare.hashBooleanArray((boolean[]) o);
            }
            // Struct arrays use each element's hashCode without the 629 offset.
            if (o instanceof JceStruct[]) {
                return JceHashCompare.hashStructArray((JceStruct[]) o);
            } else {
                // other object arrays: combine the hashes of their elements
                Object[] array = (Object[]) o;
                // Null elements recurse to 629, so {null} hashes to 37 * 17 + 629 = 1258.
                int h = HASH_SEED;
                for (int i = 0; i < array.length; i++) {
                    h = HASH_PRIME * h + hashObject(array[i]);
                }
                return h;
            }
        } else {
            // Structs keep their own hashCode; other objects get the 629 offset, so Integer 5
            // hashes to 634, the same as hashInt(5).
            return (o instanceof JceStruct) ? o.hashCode() : o.hashCode() + HASH_SEED * HASH_PRIME;
        }
    }

    public static int hashByteArray(byte[] b) {
        if (b == null) {
            return HASH_SEED * HASH_PRIME;
        }

        // Bytes are added signed; {1, 2} gives 37 * 17 + 1 = 630, then 37 * 630 + 2 = 23312. On
        // long arrays, int overflow wraps silently.
        int h = HASH_SEED;
        for (int i = 0; i < b.length; i++) {
            h = HASH_PRIME * h + b[i];
        }
        return h;
    }

    public static int hashByte(byte b) {
        return b + HASH_SEED * HASH_PRIME;
    }

    public static int hashBoolean(boolean b) {
        // true maps to 0 and false to 1, so true hashes to 629 and false to 630; the array helper
        // uses the same mapping.
        return (b ? 0 : 1) + HASH_SEED * HASH_PRIME;
    }

    public static int hashBooleanArray(boolean[] b) {
        if (b == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < b.length; i++) {
            h = HASH_PRIME * h + (b[i] ? 0 : 1);
        }
        return h;
    }

    public static int hashChar(char ch) {
        return ch + HASH_SEED * HASH_PRIME;
    }

    public static int hashCharArray(char[] a) {
        if (a == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < a.length; i++) {
            h = HASH_PRIME * h + a[i];
        }
        return h;
    }

    public static int hashDouble(double d) {
        // Hashes the raw bit pattern, so 0.0 and -0.0 hash differently.
        return hashLong(Double.doubleToLongBits(d));
    }

    public static int hashDoubleArray(double[] d) {
        if (d == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < d.length; i++) {
            long v = Double.doubleToLongBits(d[i]);
            // The 64 bits are folded into 32 by XOR with the arithmetically shifted high word, the
            // same fold hashLong applies, but without its 629 offset.
            h = HASH_PRIME * h + (int) (v ^ (v >> 32));
        }
        return h;
    }

    public static int hashFloat(float f) {
        return Float.floatToIntBits(f) + HASH_SEED * HASH_PRIME;
    }

    public static int hashFloatArray(float[] f) {
        if (f == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < f.length; i++) {
            h = HASH_PRIME * h + Float.floatToIntBits(f[i]);
        }
        return h;
    }

    public static int hashInt(int i) {
        return i + HASH_SEED * HASH_PRIME;
    }

    public static int hashIntArray(int[] a) {
        if (a == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < a.length; i++) {
            h = HASH_PRIME * h + a[i];
        }
        return h;
    }

    public static int hashLong(long n) {
        // For 1L << 32, n >> 32 is 1 and the XOR leaves a low word of 1, giving 1 + 629 = 630.
        return (int) (n ^ (n >> 32)) + HASH_SEED * HASH_PRIME;
    }

    public static int hashLongArray(long[] a) {
        if (a == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < a.length; i++) {
            h = HASH_PRIME * h + (int) (a[i] ^ (a[i] >> 32));
        }
        return h;
    }

    public static int hashShort(short s) {
        return s + HASH_SEED * HASH_PRIME;
    }

    public static int hashStructArray(JceStruct[] a) {
        if (a == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < a.length; i++) {
            // A null element throws NullPointerException here, unlike hashObject, which maps null
            // to 629.
            h = HASH_PRIME * h + a[i].hashCode();
        }
        return h;
    }

    public static <T extends Comparable<T>> int compareComparable(T t1, T t2) {
        return t1.compareTo(t2);
    }

    /**
     * Elements are compared up to the shorter length, and on a tie the shorter array sorts first:
     * [a] against [a, b] gives compareInt(1, 2) = -1. A null element in a1 throws
     * NullPointerException.
     */
    public static <T extends Comparable<T>> int compareComparableArrays(T[] a1, T[] a2) {
        int i = 0;
        while (i < a1.length && i < a2.length) {
            int c = a1[i].compareTo(a2[i]);
            if (c != 0) {
                return c;
            }
            i++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int hashShortArray(short[] a) {
        if (a == null) {
            return HASH_SEED * HASH_PRIME;
        }

        int h = HASH_SEED;
        for (int i = 0; i < a.length; i++) {
            h = HASH_PRIME * h + a[i];
        }
        return h;

    }

    public static byte[] copyBuffer(ByteBuffer buffer) {
        // Copies from index 0 of the backing array up to the current position, that is, the bytes
        // written so far. array() needs an accessible backing array, so direct or read-only
        // buffers throw.
        byte[] byt = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, byt, 0, byt.length);
        return byt;
    }
    /* Comparison helper methods */

    public static int compareByte(byte b1, byte b2) {
        // Signed comparison, so (byte) 0x80 is less than 0.
        return b1 < b2 ? -1 : (b1 > b2 ? 1 : 0);
    }

    public static int compareByteArrays(byte[] a1, byte[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareByte(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        // On an equal common prefix the shorter array sorts first.
        return compareInt(a1.length, a2.length);
    }

    public static int compareBoolean(boolean b1, boolean b2) {
        int i1 = b1 ? 1 : 0;
        int i2 = b2 ? 1 : 0;
        // false sorts before true; the result is -1, 0 or 1.
        return i1 - i2;
    }

    public static int compareBooleanArrays(boolean[] a1, boolean[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareBoolean(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int compareChar(char c1, char c2) {
        return c1 < c2 ? -1 : (c1 > c2 ? 1 : 0);
    }

    public static int compareCharArrays(char[] a1, char[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareChar(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int compareDouble(double d1, double d2) {
        // NaN is neither less nor greater than anything here, so it compares equal to every value,
        // and -0.0 equals 0.0.
        return d1 < d2 ? -1 : (d1 > d2 ? 1 : 0);
    }

    public static int compareDoubleArrays(double[] a1, double[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareDouble(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int compareFloat(float f1, float f2) {
        return f1 < f2 ? -1 : (f1 > f2 ? 1 : 0);
    }

    public static int compareFloatArrays(float[] a1, float[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareFloat(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int compareInt(int i1, int i2) {
        return i1 < i2 ? -1 : (i1 > i2 ? 1 : 0);
    }

    public static int compareIntArrays(int[] a1, int[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareInt(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int compareLong(long l1, long l2) {
        return l1 < l2 ? -1 : (l1 > l2 ? 1 : 0);
    }

    public static int compareLongArrays(long[] a1, long[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareLong(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    public static int compareShort(short s1, short s2) {
        return s1 < s2 ? -1 : (s1 > s2 ? 1 : 0);
    }

    public static int compareShortArrays(short[] a1, short[] a2) {
        int i = 0, j = 0;
        while (i < a1.length && j < a2.length) {
            int c = compareShort(a1[i], a2[j]);
            if (c != 0) {
                return c;
            }
            i++;
            j++;
        }

        return compareInt(a1.length, a2.length);
    }

    /* Equality helper methods */

    public static boolean equalBytes(byte b1, byte b2) {
        return b1 == b2;
    }

    public static boolean equalChars(char c1, char c2) {
        return c1 == c2;
    }

    public static boolean equalDoubles(double d1, double d2) {
        // Uses plain ==, so NaN never equals itself and 0.0 equals -0.0, unlike Double.equals.
        return d1 == d2;
    }

    public static boolean equalFloats(float f1, float f2) {
        return f1 == f2;
    }

    public static boolean equalInts(int i1, int i2) {
        return i1 == i2;
    }

    public static boolean equalLongs(long l1, long l2) {
        return l1 == l2;
    }

    public static boolean equalShorts(short s1, short s2) {
        return s1 == s2;
    }

    public static boolean equalBooleans(boolean b1, boolean b2) {
        return b1 == b2;
    }

    /**
     * Maps an unsigned byte value to the ASCII digit of its high nibble; for 0xA7 (167), 167 >>> 4
     * = 10 gives 'A'.
     */
    public static final byte[] HEX_HIGH = new byte[256];

    static {
        byte[] hex = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (int i = 0; i < 256; i++) {
            HEX_HIGH[i] = hex[i >>> 4];
        }
    }

    /**
     * Low-nibble counterpart: 167 & 0xF = 7 gives '7', so 0xA7 prints as A7.
     */
    public static final byte[] HEX_LOW = new byte[256];

    static {
        byte[] hex = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        for (int i = 0; i < 256; i++) {
            HEX_LOW[i] = hex[i & 0xF];
        }
    }

    /*
     * Formats the remaining bytes as space-separated upper-case hex pairs,
     * leaving the buffer position unchanged.
     */
    public static String bufferToHex(ByteBuffer buffer) {
        // Returns before the first unconditional get(), which would throw BufferUnderflowException
        // on an empty buffer.
        if (buffer.remaining() == 0) {
            return StringDecoder._se_v1("").intern();
        }
        // n bytes need 2n digits plus n - 1 spaces, so 4 bytes need 11 characters.
        StringBuffer s = new StringBuffer(buffer.remaining() * 3 - 1);

        // Saved so the position can be restored after the get() calls below consume the bytes.
        int pos = buffer.position();

        // The first byte is written without a leading space. The & 0xFF turns a signed byte into
        // an index from 0 to 255, so -1 prints as FF.
        int b = buffer.get() & 0xFF;
        s.append((char) HEX_HIGH[b]);
        s.append((char) HEX_LOW[b]);

        // remaining() is read once after the first get, so the loop covers exactly the rest of the
        // bytes.
        for (int i = buffer.remaining(); i > 0; i--) {
            b = buffer.get() & 0xFF;
            s.append(' ');
            s.append((char) HEX_HIGH[b]);
            s.append((char) HEX_LOW[b]);
        }

        ((Buffer) buffer).position(pos);
        return s.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        // wrap starts at position 0, so the whole array is formatted; a zero-length array takes
        // the early-return path.
        return bufferToHex(ByteBuffer.wrap(bytes));
    }
}
