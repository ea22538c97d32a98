/*
 * Serializes values into a growable ByteBuffer: each write makes room with reserve, emits a head
 * with writeHead, then puts the payload big-endian, and toByteArray copies out what has been
 * written so far. Integers shrink to the narrowest type that holds them, so the reader widens them
 * back, and structs write their own fields between a begin head and an end head through writeTo.
 */
package com.tencent.bugly.proguard;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes the SDK's tag-length-value format. Each field starts with a head: the tag in the high four bits
 * and the type in the low four (a tag of 15 or more follows in its own byte). Types: 0 byte, 1 short,
 * 2 int, 3 long, 4 float, 5 double, 6 string with a one-byte length, 7 string with a four-byte length,
 * 8 map, 9 list, 10 struct begin, 11 struct end, 12 zero, 13 byte array.
 */
public class JceOutputStream {
    public ByteBuffer buffer;
    public String servantName = "UTF-8";
    public String encoding = "UTF-8";

    public JceOutputStream(int capacity) {
        buffer = ByteBuffer.allocate(Math.max(capacity, 16));
    }

    public JceOutputStream() {
        this(128);
    }

    private String charset() {
        String name = encoding == null || encoding.isEmpty() ? servantName : encoding;
        return name == null || name.isEmpty() ? "UTF-8" : name;
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    public byte[] toByteArray() {
        // Only the bytes up to position are copied; the backing array may be larger.
        byte[] out = new byte[buffer.position()];
        System.arraycopy(buffer.array(), 0, out, 0, out.length);
        return out;
    }

    public void reserve(int len) {
        if (buffer.remaining() < len) {
            // Growth doubles capacity plus the request: 128 bytes with 20 more needed grows to
            // 296, and the bytes already written are copied so writing continues after them.
            ByteBuffer bigger = ByteBuffer.allocate((buffer.capacity() + len) * 2);
            bigger.put(buffer.array(), 0, buffer.position());
            buffer = bigger;
        }
    }

    public void writeHead(byte type, int tag) {
        reserve(2);
        // Tags below 15 fit in the head byte's high nibble; larger tags set the nibble to 15 and
        // follow in their own byte, so tag 20 with type 6 becomes 0xF6 0x14.
        if (tag < 15) {
            buffer.put((byte) ((tag << 4) | type));
        } else {
            buffer.put((byte) (0xF0 | type));
            buffer.put((byte) tag);
        }
    }

    public void write(boolean b, int tag) {
        write((byte) (b ? 1 : 0), tag);
    }

    public void write(byte b, int tag) {
        reserve(3);
        // Zero is written as the payload-free type 12, so a zero byte costs only its head.
        if (b == 0) {
            writeHead((byte) 12, tag);
        } else {
            writeHead((byte) 0, tag);
            buffer.put(b);
        }
    }

    public void write(short n, int tag) {
        reserve(4);
        // A value that fits a smaller type is passed down the chain: 7 becomes a type-0 byte,
        // while 500 becomes type 1 with two payload bytes.
        if (n >= Byte.MIN_VALUE && n <= Byte.MAX_VALUE) {
            write((byte) n, tag);
        } else {
            writeHead((byte) 1, tag);
            buffer.putShort(n);
        }
    }

    public void write(int n, int tag) {
        reserve(6);
        if (n >= Short.MIN_VALUE && n <= Short.MAX_VALUE) {
            write((short) n, tag);
        } else {
            writeHead((byte) 2, tag);
            buffer.putInt(n);
        }
    }

    public void write(long n, int tag) {
        reserve(10);
        if (n >= Integer.MIN_VALUE && n <= Integer.MAX_VALUE) {
            write((int) n, tag);
        } else {
            writeHead((byte) 3, tag);
            buffer.putLong(n);
        }
    }

    public void write(float n, int tag) {
        reserve(6);
        writeHead((byte) 4, tag);
        buffer.putFloat(n);
    }

    public void write(double n, int tag) {
        reserve(10);
        writeHead((byte) 5, tag);
        buffer.putDouble(n);
    }

    public void write(String s, int tag) {
        byte[] bytes;
        try {
            bytes = s.getBytes(charset());
        } catch (UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        reserve(bytes.length + 7);
        // Strings of up to 255 encoded bytes use type 6 with a one-byte length; a 300-byte string
        // uses type 7: one head byte, four length bytes, then the 300 bytes.
        if (bytes.length > 255) {
            writeHead((byte) 7, tag);
            buffer.putInt(bytes.length);
        } else {
            writeHead((byte) 6, tag);
            buffer.put((byte) bytes.length);
        }
        buffer.put(bytes);
    }

    public void write(byte[] bytes, int tag) {
        // Byte arrays use type 13: an inner head of type 0 with tag 0, the length as an int field
        // with tag 0, then the raw bytes, the layout the reader's type-13 branch expects.
        reserve(bytes.length + 8);
        writeHead((byte) 13, tag);
        writeHead((byte) 0, 0);
        write(bytes.length, 0);
        buffer.put(bytes);
    }

    public <K, V> void write(Map<K, V> map, int tag) {
        reserve(8);
        writeHead((byte) 8, tag);
        // A null map is written as an empty one; keys go out with tag 0 and values with tag 1,
        // each through the generic write.
        write(map == null ? 0 : map.size(), 0);
        if (map != null) {
            for (Map.Entry<K, V> e : map.entrySet()) {
                write(e.getKey(), 0);
                write(e.getValue(), 1);
            }
        }
    }

    public <T> void write(Collection<T> list, int tag) {
        reserve(8);
        writeHead((byte) 9, tag);
        write(list == null ? 0 : list.size(), 0);
        if (list != null) {
            for (T item : list) {
                write(item, 0);
            }
        }
    }

    public void write(JceStruct struct, int tag) {
        reserve(2);
        writeHead((byte) 10, tag);
        // The struct writes its own fields between the begin head and the end head, which always
        // carries tag 0.
        struct.writeTo(this);
        reserve(2);
        writeHead((byte) 11, 0);
    }

    /**
     * Dispatches on the runtime class, and null or any unlisted type throws
     * IllegalArgumentException.
     */
    public void write(Object o, int tag) {
        if (o instanceof Byte) write(((Byte) o).byteValue(), tag);
        else if (o instanceof Boolean) write(((Boolean) o).booleanValue(), tag);
        else if (o instanceof Short) write(((Short) o).shortValue(), tag);
        else if (o instanceof Integer) write(((Integer) o).intValue(), tag);
        else if (o instanceof Long) write(((Long) o).longValue(), tag);
        else if (o instanceof Float) write(((Float) o).floatValue(), tag);
        else if (o instanceof Double) write(((Double) o).doubleValue(), tag);
        else if (o instanceof String) write((String) o, tag);
        else if (o instanceof Map) write((Map<?, ?>) o, tag);
        else if (o instanceof Collection) write((Collection<?>) o, tag);
        else if (o instanceof JceStruct) write((JceStruct) o, tag);
        else if (o instanceof byte[]) write((byte[]) o, tag);
        else throw new IllegalArgumentException("write object error: unsupport type. " + (o == null ? null : o.getClass()));
    }
}
