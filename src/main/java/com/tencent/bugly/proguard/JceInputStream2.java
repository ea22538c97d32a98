/*
 * Decodes one tagged value at a time from a ByteBuffer into Expression objects by reading a head
 * (type and tag) and then its payload. Maps, lists and the byte-array form recurse into read for
 * their counts and children. Running out of bytes makes read return null instead of throwing.
 * Declared lengths are checked against the remaining bytes before arrays are allocated.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.H61d49017;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class JceInputStream2 {
    public ByteBuffer buffer;
    public String encoding = H61d49017._se_v1("").intern();

    public JceInputStream2(byte[] bytes) {
        this.buffer = ByteBuffer.wrap(bytes);
    }

    public JceInputStream2(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    public Expression read() {
        String errorPrefix = H61d49017._se_v1("").intern();
        try {
            JceInputStream.Head head = new JceInputStream.Head();
            JceInputStream.readHead(head, this.buffer);
            byte type = head.type;
            int tag = head.tag;
            // Type 13 is handled after the switch as a raw byte array; every other type is
            // dispatched here.
            if (type != 13) {
                int i = 0;
                switch (type) {
                    case 0:
                        return Expression.of(this.buffer.get(), tag);
                    case 1:
                        return Expression.of(this.buffer.getShort(), tag);
                    case 2:
                        return Expression.of(this.buffer.getInt(), tag);
                    case 3:
                        return Expression.of(this.buffer.getLong(), tag);
                    case 4:
                        return Expression.of(this.buffer.getFloat(), tag);
                    case 5:
                        return Expression.of(this.buffer.getDouble(), tag);
                    case 6:
                        // one-byte length, read as unsigned
                        int length = this.buffer.get();
                        if (length < 0) {
                            length += 256;
                        }
                        return readString(head, length);
                    case 7:
                        return readString(head, this.buffer.getInt());
                    case 8:
                        // The entry count is itself a tagged numeric value read recursively.
                        // checkLength rejects a negative count, or one above the remaining bytes,
                        // before both arrays are allocated.
                        int entryCount = checkLength(((NumericValue) read()).getInt());
                        Expression[] keys = new Expression[entryCount];
                        Expression[] values = new Expression[entryCount];
                        while (i < entryCount) {
                            keys[i] = read();
                            // Keys and values alternate in the stream, so each key is read
                            // immediately before its value.
                            values[i] = read();
                            i++;
                        }
                        return new NodeArrayPair(keys, values, tag);
                    case 9:
                        int itemCount = checkLength(((NumericValue) read()).getInt());
                        Expression[] items = new Expression[itemCount];
                        while (i < itemCount) {
                            items[i] = read();
                            i++;
                        }
                        return new ExpressionArray(items, tag);
                    case 10:
                        ArrayList list = new ArrayList();
                        // Children are read until read returns null, which happens on buffer
                        // underflow, type 11 or an unknown type, so type 11 acts as the
                        // terminator.
                        while (true) {
                            Expression element = read();
                            if (element == null) {
                                return Expression.ofArray((Expression[]) list.toArray(new Expression[0]), head.tag);
                            }
                            list.add(element);
                        }
                    case 11:
                    default:
                        return null;
                    case 12:
                        return Expression.fromCache(head.tag);
                }
            }
            // simple list: a nested head of type 0, followed by the length and the raw bytes
            JceInputStream.readHead(head, this.buffer);
            if (head.type == 0) {
                // checkLength guards this allocation; e.g. a declared length of 1000 with only 10
                // bytes left throws underflow, which the catch below turns into null.
                byte[] bytes = new byte[checkLength(((NumericValue) read()).getInt())];
                this.buffer.get(bytes);
                return new ByteArrayValue(bytes, tag);
            }
            // A nested head of any type other than 0 is reported as an error naming the outer tag
            // and that type.
            throw new ReportException(errorPrefix + tag + H61d49017._se_v1("").intern() + head.type);
        } catch (BufferUnderflowException unused) {
            return null;
        }
    }

    private int checkLength(int length) {
        // Bounding by the remaining bytes means a corrupt length can never allocate more elements
        // than there are bytes left in the buffer.
        if (length < 0 || length > this.buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        return length;
    }

    public final Expression readString(JceInputStream.Head head, int length) {
        byte[] bytes = new byte[checkLength(length)];
        this.buffer.get(bytes);
        String str = null;
        try {
            str = new String(bytes, this.encoding);
        } catch (UnsupportedEncodingException unused) {
            str = new String(bytes);
        }
        return Expression.of(str, head.tag);
    }

    public int setEncoding(String encoding) {
        // Always returns 0. The name is only used when readString next decodes, and an unsupported
        // name then falls back to the platform default.
        this.encoding = encoding;
        return 0;
    }
}
