/*
 * A growable list of primitive ints backed by an array and a separate element count. Every add
 * goes through insert, which first calls ensureCapacity and then shifts the tail right. Only the
 * first size slots of data hold elements. Any slots past size are spare capacity, which toArray
 * trims off and clone copies.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.util.Arrays;

/**
 * The data and size fields are public, so outside code that writes them must keep size between 0
 * and data.length.
 */
public class IntList implements Cloneable {
    public static final int INITIAL_CAPACITY = 12;
    public int[] data;
    public int size;

    public IntList() {
        this(0);
    }

    /**
     * Uses the given array as the backing store without copying it, and rejects a size outside
     * 0..data.length.
     */
    public IntList(int[] data, int size) {
        this.data = data;
        this.size = checkRange(size, 0, data.length, H61d49017._se_v1("").intern());
    }

    public IntList(int initialCapacity) {
        if (initialCapacity == 0) {
            this.data = new int[0];
        } else {
            this.data = newIntArray(initialCapacity);
        }
        this.size = 0;
    }

    /**
     * Returns value unchanged when min <= value <= max, with both ends inclusive; otherwise throws
     * IllegalArgumentException with the name and bounds.
     */
    public static int checkRange(int value, int min, int max, String name) {
        if (value < min) {
            throw new IllegalArgumentException(String.format(H61d49017._se_v1("").intern(), new Object[]{name, Integer.valueOf(min), Integer.valueOf(max)}));
        } else if (value <= max) {
            return value;
        } else {
            throw new IllegalArgumentException(String.format(H61d49017._se_v1("").intern(), new Object[]{name, Integer.valueOf(min), Integer.valueOf(max)}));
        }
    }

    /**
     * Accepts only 0 <= index < length.
     */
    public static void checkIndex(int length, int index) {
        if (index < 0 || length <= index) {
            throw new ArrayIndexOutOfBoundsException(new StringBuilder(H61d49017._se_v1("").intern()).append(length).append(H61d49017._se_v1("").intern()).append(index).toString());
        }
    }

    public static int[] newIntArray(int capacity) {
        return new int[capacity];
    }

    @Override
    public IntList clone() {
        return new IntList((int[]) this.data.clone(), this.size);
    }

    public void add(int value) {
        insert(this.size, value);
    }

    /**
     * Capacity is grown and size incremented before the index check, so index == old size (an
     * append) passes. For example, with size 3, index 3 checks against 4 and moves nothing.
     */
    public void insert(int index, int value) {
        ensureCapacity(1);
        int moved = this.size - index;
        this.size++;
        checkIndex(this.size, index);
        if (moved != 0) {
            System.arraycopy(this.data, index, this.data, index + 1, moved);
        }
        this.data[index] = value;
    }

    public void addAll(int[] values) {
        int length = values.length;
        ensureCapacity(length);
        System.arraycopy(values, 0, this.data, this.size, length);
        this.size += length;
    }

    /**
     * Grows even when required equals data.length, so a full array always gets spare room. With
     * size 4 and length 4, adding 1 gives 12+4=16 slots; with size 20 and length 20, it gives
     * 10+20=30.
     */
    public final void ensureCapacity(int count) {
        int required = this.size + count;
        if (required >= this.data.length) {
            // Grow by 12 slots while small, otherwise by half the current size.
            int newCapacity = (this.size < 6 ? 12 : this.size >> 1) + this.size;
            // A bulk add larger than the growth step gets exactly the required capacity.
            if (newCapacity <= required) {
                newCapacity = required;
            }
            int[] newData = new int[newCapacity];
            System.arraycopy(this.data, 0, newData, 0, this.size);
            this.data = newData;
        }
    }

    public int[] toArray() {
        return Arrays.copyOf(this.data, this.size);
    }
}
