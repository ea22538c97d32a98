/*
 * Decodes the tag-type-value format that JceOutputStream writes, from a ByteBuffer whose position
 * advances as fields are consumed. Each typed read calls require, which uses skipToTag to step
 * over fields with smaller tags until it reaches the wanted tag, a larger one or the struct end;
 * the head is then consumed and the value decoded according to its type. A missing field yields
 * the caller's default, or throws when required is true. Containers and structs go through the
 * generic read, which picks a decoder from the runtime class of a prototype value.
 */
package com.tencent.bugly.proguard;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads what JceOutputStream writes: a field is found by its tag, a missing required one is an error. */
public final class JceInputStream {
    /**
     * Must be set by a constructor or wrap before reading; require treats a null buffer as a
     * missing field.
     */
    public ByteBuffer buffer;
    public String servantName = "UTF-8";
    public String encoding = "UTF-8";

    /** A field head: its type and tag. */
    public static class Head {
        public byte type;
        /**
         * The high nibble of the head byte, or, when that nibble is 15, the whole next byte as 0
         * to 255.
         */
        public int tag;
    }

    public JceInputStream() {
    }

    public JceInputStream(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    public JceInputStream(byte[] bytes, int pos) {
        buffer = ByteBuffer.wrap(bytes);
        buffer.position(pos);
    }

    public JceInputStream(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public void wrap(byte[] bytes) {
        buffer = ByteBuffer.wrap(bytes);
    }

    public int setServerEncoding(String encoding) {
        this.encoding = encoding;
        return 0;
    }

    /**
     * Takes encoding, then servantName, then UTF-8, whichever comes first that is neither null nor
     * empty.
     */
    private String charset() {
        String name = encoding == null || encoding.isEmpty() ? servantName : encoding;
        return name == null || name.isEmpty() ? "UTF-8" : name;
    }

    /** Reads one head from the buffer and returns how many bytes it took. */
    public static int readHead(Head head, ByteBuffer bb) {
        byte b = bb.get();
        // Type is the low four bits and tag the high four: the byte 0x2A gives type 10 (struct
        // begin) with tag 2.
        head.type = (byte) (b & 0x0F);
        head.tag = (b & 0xF0) >> 4;
        // A nibble of 15 means the real tag follows in the next byte, so the head takes two bytes:
        // 0xF6 0x14 is a one-byte-length string with tag 20.
        if (head.tag == 15) {
            head.tag = bb.get() & 0xFF;
            return 2;
        }
        return 1;
    }

    public void readHead(Head head) {
        readHead(head, buffer);
    }

    private int peekHead(Head head) {
        // Reading from a duplicate inspects the head without moving the position; the returned
        // length lets skipToTag step over it afterwards.
        return readHead(head, buffer.duplicate());
    }

    private void skip(int len) {
        buffer.position(buffer.position() + len);
    }

    /**
     * Consumes fields, nested structs included through type 10, until the struct-end head (type
     * 11) has been read, leaving the position just after it.
     */
    private void skipToStructEnd() {
        Head head = new Head();
        do {
            readHead(head);
            skipField(head.type);
        } while (head.type != 11);
    }

    private void skipField(byte type) {
        switch (type) {
            // Fixed payload widths: byte 1, short 2, int and float 4, long and double 8.
            case 0: skip(1); break;
            case 1: skip(2); break;
            case 2: skip(4); break;
            case 3: skip(8); break;
            case 4: skip(4); break;
            case 5: skip(8); break;
            case 6: {
                // A type-6 string's length is one unsigned byte, 0 to 255.
                int len = buffer.get() & 0xFF;
                skip(len);
                break;
            }
            case 7: skip(buffer.getInt()); break;
            case 8: {
                // A map's size is itself an int field with tag 0, and every entry is a key field
                // followed by a value field, hence size * 2 skips.
                int size = read(0, 0, true);
                for (int i = 0; i < size * 2; i++) skipField();
                break;
            }
            case 9: {
                int size = read(0, 0, true);
                for (int i = 0; i < size; i++) skipField();
                break;
            }
            case 10: skipToStructEnd(); break;
            case 11: case 12: break;
            case 13: {
                // A byte array holds an inner head and then its length as an int field; the length
                // is read before the raw bytes are skipped.
                Head head = new Head();
                readHead(head);
                skip(read(0, 0, true));
                break;
            }
            default: throw new RuntimeException("invalid type " + type);
        }
    }

    private void skipField() {
        Head head = new Head();
        readHead(head);
        skipField(head.type);
    }

    /** Moves to the field with the tag; false when the struct has no such field. */
    public boolean skipToTag(int tag) {
        try {
            Head head = new Head();
            while (buffer.hasRemaining()) {
                int len = peekHead(head);
                // The search assumes ascending tags: reaching a larger tag or the struct end means
                // the field is absent, and the peeked head stays unread for whoever reads next.
                if (head.type == 11 || tag <= head.tag) {
                    return tag == head.tag && head.type != 11;
                }
                // Steps over the head and then the field's payload to reach the next head.
                skip(len);
                skipField(head.type);
            }
        } catch (RuntimeException e) {
            // A truncated or malformed buffer, such as a BufferUnderflowException or an unknown
            // type, counts as the field not being there.
            return false;
        }
        return false;
    }

    /**
     * Returns the head of the field with the tag, already consumed so the position sits on its
     * value, or null for an optional field that is missing.
     */
    private Head require(int tag, boolean required) {
        if (buffer != null && skipToTag(tag)) {
            Head head = new Head();
            readHead(head);
            return head;
        }
        if (required) throw new RuntimeException("require field not exist, tag " + tag);
        return null;
    }

    public boolean read(boolean b, int tag, boolean required) {
        return read((byte) (b ? 1 : 0), tag, required) != 0;
    }

    public byte read(byte b, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return b;
        switch (head.type) {
            // Type 12 is the writer's marker for a zero value, so it decodes as 0 with no payload.
            case 12: return 0;
            case 0: return buffer.get();
            default: throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
    }

    public short read(short n, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return n;
        switch (head.type) {
            case 12: return 0;
            case 0: return buffer.get();
            case 1: return buffer.getShort();
            default: throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
    }

    public int read(int n, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return n;
        switch (head.type) {
            case 12: return 0;
            // Narrower stored types widen to the requested one: a type-1 head with payload 0x01F4
            // reads as 500.
            case 0: return buffer.get();
            case 1: return buffer.getShort();
            case 2: return buffer.getInt();
            default: throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
    }

    public long read(long n, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return n;
        switch (head.type) {
            case 12: return 0;
            case 0: return buffer.get();
            case 1: return buffer.getShort();
            case 2: return buffer.getInt();
            case 3: return buffer.getLong();
            default: throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
    }

    public float read(float n, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return n;
        switch (head.type) {
            case 12: return 0;
            case 4: return buffer.getFloat();
            default: throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
    }

    public double read(double n, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return n;
        switch (head.type) {
            case 12: return 0;
            // A float field (type 4) is accepted here and widened to double.
            case 4: return buffer.getFloat();
            case 5: return buffer.getDouble();
            default: throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
    }

    public String readString(int tag, boolean required) {
        Head head = require(tag, required);
        // Null for an absent optional field lets read(String, ...) substitute its default.
        if (head == null) return null;
        int len;
        if (head.type == 6) {
            len = buffer.get() & 0xFF;
        } else if (head.type == 7) {
            len = buffer.getInt();
            // A four-byte length that is negative or larger than the remaining bytes is rejected
            // before any array is allocated.
            if (len < 0 || len > buffer.remaining()) throw new RuntimeException("string too long: " + len);
        } else {
            throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        }
        byte[] bytes = new byte[len];
        buffer.get(bytes);
        try {
            return new String(bytes, charset());
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    public String read(String s, int tag, boolean required) {
        String value = readString(tag, required);
        return value == null ? s : value;
    }

    public byte[] read(byte[] bytes, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return null;
        // Type 13 is the compact form: an inner head (type 0, tag 0 from the writer), the length
        // as an int field with tag 0, then the raw bytes, so a length of 3 followed by 1 2 3 gives
        // a three-byte array.
        if (head.type == 13) {
            Head inner = new Head();
            readHead(inner);
            int size = read(0, 0, true);
            if (size < 0 || size > buffer.remaining()) throw new RuntimeException("size invalid: " + size);
            byte[] out = new byte[size];
            buffer.get(out);
            return out;
        }
        // A list of byte fields (type 9) is also accepted, and each element is read as a byte with
        // tag 0.
        if (head.type == 9) {
            int size = read(0, 0, true);
            byte[] out = new byte[size];
            for (int i = 0; i < size; i++) out[i] = read(out[0], 0, true);
            return out;
        }
        throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
    }

    public JceStruct read(JceStruct proto, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return null;
        if (head.type != 10) throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        JceStruct struct;
        try {
            // The struct is created through the prototype class's no-argument constructor and
            // fills itself through readFrom; skipToStructEnd then consumes any fields readFrom did
            // not ask for, plus the end marker.
            struct = proto.getClass().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    private <K, V> HashMap<K, V> readMap(Map<K, V> proto, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return null;
        if (head.type != 8) throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        HashMap<K, V> map = new HashMap<>();
        if (proto == null || proto.isEmpty()) return map;
        // The prototype's first entry supplies the key and value templates; keys are read with tag
        // 0 and values with tag 1.
        Map.Entry<K, V> e = proto.entrySet().iterator().next();
        int size = read(0, 0, true);
        for (int i = 0; i < size; i++) {
            K k = read(e.getKey(), 0, true);
            V v = read(e.getValue(), 1, true);
            map.put(k, v);
        }
        return map;
    }

    private <T> ArrayList<T> readList(List<T> proto, int tag, boolean required) {
        Head head = require(tag, required);
        if (head == null) return null;
        if (head.type != 9) throw new RuntimeException("type mismatch, tag " + tag + " type " + head.type);
        ArrayList<T> list = new ArrayList<>();
        if (proto == null || proto.isEmpty()) return list;
        int size = read(0, 0, true);
        for (int i = 0; i < size; i++) {
            // Every element is decoded with tag 0, using proto.get(0) as the type template.
            list.add(read(proto.get(0), 0, true));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> T read(T proto, int tag, boolean required) {
        Object o = proto;
        if (o instanceof Byte) return (T) Byte.valueOf(read((byte) 0, tag, required));
        if (o instanceof Boolean) return (T) Boolean.valueOf(read(false, tag, required));
        if (o instanceof Short) return (T) Short.valueOf(read((short) 0, tag, required));
        if (o instanceof Integer) return (T) Integer.valueOf(read(0, tag, required));
        if (o instanceof Long) return (T) Long.valueOf(read(0L, tag, required));
        if (o instanceof Float) return (T) Float.valueOf(read(0f, tag, required));
        if (o instanceof Double) return (T) Double.valueOf(read(0d, tag, required));
        if (o instanceof String) return (T) readString(tag, required);
        if (o instanceof Map) return (T) readMap((Map<Object, Object>) o, tag, required);
        if (o instanceof List) return (T) readList((List<Object>) o, tag, required);
        if (o instanceof JceStruct) return (T) read((JceStruct) o, tag, required);
        if (o instanceof byte[]) return (T) read((byte[]) o, tag, required);
        // Other arrays are read as a list, with the first element as the template, and copied into
        // a new array of the same component type; an empty prototype array has no template and so
        // reaches the error below.
        if (o != null && o.getClass().isArray() && Array.getLength(o) > 0) {
            List<Object> items = readList(java.util.Collections.singletonList(Array.get(o, 0)), tag, required);
            if (items == null) return null;
            Object arr = Array.newInstance(o.getClass().getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) Array.set(arr, i, items.get(i));
            return (T) arr;
        }
        // Other collections are copied into an ArrayList so that their first element can serve as
        // the template.
        if (o instanceof Collection) return (T) readList(new ArrayList<>((Collection<Object>) o), tag, required);
        throw new RuntimeException("read object error: unsupport type. " + (o == null ? null : o.getClass()));
    }
}
