/*
 * Renders a tree of values as indented text into one shared StringBuilder, one value per line.
 * Each write method prints level tabs and an optional field name through printPrefix, appends the
 * value and a newline, and returns this for chaining. Containers write a header line holding their
 * length, hand each element to a child displayer one level deeper that shares the same builder,
 * and close with a bracket at the original level. writeObject picks the matching method by runtime
 * type, and nested structs render themselves through display at level plus one.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.primitives.Booleans;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class JceDisplayer {
    /**
     * Shared output buffer; child displayers created for nested elements append to this same
     * instance, so the text comes out in call order.
     */
    public StringBuilder builder;
    /**
     * Number of tab characters printPrefix emits before each line; children use level + 1, and map
     * keys and values use level + 2.
     */
    public int level;

    /**
     * Starts at indentation level zero.
     */
    public JceDisplayer(StringBuilder builder) {
        this.level = 0;
        this.builder = builder;
    }

    public JceDisplayer(StringBuilder builder, int level) {
        this.builder = builder;
        this.level = level;
    }

    /**
     * Prints the decoder's output to standard output; nothing else in this class calls it.
     */
    public static void printDefault(String[] args) {
        System.out.println(StringDecoder._se_v1("").intern());
    }

    /**
     * The cast prints the byte as a signed decimal, so (byte) 0xFF appears as -1.
     */
    public JceDisplayer writeByte(byte value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(((int)value));
        this.builder.append('\n');
        return this;
    }

    public JceDisplayer writeChar(char value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(value);
        this.builder.append('\n');
        return this;
    }

    public JceDisplayer writeDouble(double value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(value);
        this.builder.append('\n');
        return this;
    }

    public JceDisplayer writeFloat(float value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(value);
        this.builder.append('\n');
        return this;
    }

    public JceDisplayer writeInt(int value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(value);
        this.builder.append('\n');
        return this;
    }

    public JceDisplayer writeLong(long value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(value);
        this.builder.append('\n');
        return this;
    }

    /**
     * Writes an opening brace line carrying the field name, lets the struct append its own fields
     * at level + 1, then closes with an unnamed brace at this level. A null struct gets a tab and
     * the decoder's text with no newline, so the closing brace's indentation and brace follow on
     * that same line.
     */
    public JceDisplayer writeStruct(JceStruct jceStruct, String fieldName) {
        this.writeChar('{', fieldName);
        if(jceStruct == null) {
            this.builder.append('\t').append(StringDecoder._se_v1("").intern());
        }
        else {
            jceStruct.display(this.builder, this.level + 1);
        }

        this.writeChar('}', null);
        return this;
    }

    /**
     * Dispatches by runtime type, and the order matters: a Map is checked before a List, byte[]
     * goes to writeBytes, the other primitive arrays go to their own writers, and boolean[] is
     * boxed through Guava's Booleans.asList into writeCollection. Any other object array goes to
     * writeArray, which calls back here for each element, so nesting recurses to any depth.
     */
    public <T> JceDisplayer writeObject(T value, String fieldName) {
        // A null value emits only a newline, with no indentation or field name.
        if(value == null) {
            this.builder.append("").append('\n');
        }
        else if(value instanceof Byte) {
            this.writeByte((Byte) value, fieldName);
        }
        else if(value instanceof Boolean) {
            this.writeBoolean((Boolean) value, fieldName);
        }
        else if(value instanceof Short) {
            this.writeShort((Short) value, fieldName);
        }
        else if(value instanceof Integer) {
            this.writeInt((Integer) value, fieldName);
        }
        else if(value instanceof Long) {
            this.writeLong((Long) value, fieldName);
        }
        else if(value instanceof Float) {
            this.writeFloat((Float) value, fieldName);
        }
        else if(value instanceof Double) {
            this.writeDouble((Double) value, fieldName);
        }
        else if(value instanceof String) {
            this.writeString(((String)value), fieldName);
        }
        else if(value instanceof Map) {
            this.writeMap(((Map)value), fieldName);
        }
        else if(value instanceof List) {
            this.writeCollection(((List)value), fieldName);
        }
        else if(value instanceof JceStruct) {
            this.writeStruct(((JceStruct)value), fieldName);
        }
        else if(value instanceof byte[]) {
            this.writeBytes(((byte[])value), fieldName);
        }
        else {
            if(value instanceof boolean[]) {
                this.writeCollection(Booleans.asList((boolean[])value), fieldName);
            }
            else if(value instanceof short[]) {
                this.writeShorts(((short[])value), fieldName);
            }
            else if(value instanceof int[]) {
                this.writeInts(((int[])value), fieldName);
            }
            else if(value instanceof long[]) {
                this.writeLongs(((long[])value), fieldName);
            }
            else if(value instanceof float[]) {
                this.writeFloats(((float[])value), fieldName);
            }
            else if(value instanceof double[]) {
                this.writeDoubles(((double[])value), fieldName);
            }
            else {
                // Types not matched above, such as a Set or a Character, reach this branch; if the
                // value is not an array, PluginException is thrown.
                Class type = value.getClass();
                if(!type.isArray()) {
                    throw new PluginException("");
                }

                this.writeArray(((Object[])value), fieldName);
            }

            return this;
        }

        return this;
    }

    /**
     * A null string appends the decoder's text in place of a value.
     */
    public JceDisplayer writeString(String value, String fieldName) {
        this.printPrefix(fieldName);
        if(value == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(value).append('\n');
        }

        return this;
    }

    /**
     * A non-null collection is converted with toArray and rendered exactly as writeArray would
     * render it; a null collection prints the prefix and the decoder's text, ending in a tab
     * rather than a newline.
     */
    public <T> JceDisplayer writeCollection(Collection<T> collection, String fieldName) {
        if(collection == null) {
            this.printPrefix(fieldName);
            this.builder.append(StringDecoder._se_v1("").intern()).append('\t');
        }
        else {
            this.writeArray(collection.toArray(), fieldName);
        }

        return this;
    }

    /**
     * Prints the entry count on the header line. Each entry becomes a '(' line at level + 1, the
     * key and the value each at level + 2 through writeObject, and a ')' line, and the map closes
     * with '}' at this level. An empty map prints only its count line and a null map only the
     * decoder's text. Example at level 0 with {1="a"}: header holding 1, then \t(, \t\t1, \t\ta,
     * \t) and }.
     */
    public <K, V> JceDisplayer writeMap(Map<K, V> map, String fieldName) {
        this.printPrefix(fieldName);
        if(map == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }
        if(map.isEmpty()) {
            this.builder.append(map.size()).append(StringDecoder._se_v1("").intern()).append('\n');
            return this;
        }

        this.builder.append(map.size()).append(StringDecoder._se_v1("").intern()).append('\n');
        // Both helpers share this builder, so their lines interleave in order with the brackets.
        JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
        JceDisplayer grandChild = new JceDisplayer(this.builder, this.level + 2);
        for(Object entry: map.entrySet()) {
            child.writeChar('(', null);
            Object item = ((Map.Entry)entry).getKey();
            grandChild.writeObject(item, null);
            item = ((Map.Entry)entry).getValue();
            grandChild.writeObject(item, null);
            child.writeChar(')', null);
        }

        this.writeChar('}', null);
        return this;
    }

    public JceDisplayer writeShort(short value, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(((int)value));
        this.builder.append('\n');
        return this;
    }

    /**
     * Booleans print as the single letter T or F.
     */
    public JceDisplayer writeBoolean(boolean z, String fieldName) {
        this.printPrefix(fieldName);
        this.builder.append(z ? 'T' : 'F');
        this.builder.append('\n');
        return this;
    }

    /**
     * Follows the same shape as every array writer: the prefix and the length on one header line,
     * one element per line at level + 1, then a closing ']' at this level. A null array prints the
     * decoder's text and an empty one only its length line, with no bracket.
     */
    public JceDisplayer writeBytes(byte[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                byte b = values[i];
                child.writeByte(b, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    /**
     * writeObject never calls this method, so char arrays render this way only when a caller
     * invokes it directly.
     */
    public JceDisplayer writeChars(char[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                char value = values[i];
                child.writeChar(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    public JceDisplayer writeDoubles(double[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append("").append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                double value = values[i];
                child.writeDouble(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    public JceDisplayer writeFloats(float[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                float value = values[i];
                child.writeFloat(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    /**
     * Example: values {7, 8} named ids at level 1 give a header line of a tab, ids and the
     * decoder's text followed by 2, then \t\t7, \t\t8 and finally \t].
     */
    public JceDisplayer writeInts(int[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                int value = values[i];
                child.writeInt(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    public JceDisplayer writeLongs(long[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append("").append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                long value = values[i];
                child.writeLong(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    /**
     * Elements may be of any type writeObject accepts; a null element prints a bare newline with
     * no indentation.
     */
    public <T> JceDisplayer writeArray(T[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                Object value = values[i];
                child.writeObject(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    public JceDisplayer writeShorts(short[] values, String fieldName) {
        this.printPrefix(fieldName);
        if(values == null) {
            this.builder.append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else if(values.length == 0) {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
        }
        else {
            this.builder.append(values.length).append(StringDecoder._se_v1("").intern()).append('\n');
            JceDisplayer child = new JceDisplayer(this.builder, this.level + 1);
            for(int i = 0; i < values.length; ++i) {
                short value = values[i];
                child.writeShort(value, null);
            }

            this.writeChar(']', null);
        }

        return this;
    }

    /**
     * Emits one tab per level and, when fieldName is non-null, the name plus the decoder's text,
     * without a newline, so the caller's value follows on the same line. Bracket and element lines
     * pass null and get only the indentation.
     */
    public final void printPrefix(String fieldName) {
        for(int i = 0; i < this.level; ++i) {
            this.builder.append('\t');
        }

        if(fieldName != null) {
            this.builder.append(fieldName).append(StringDecoder._se_v1("").intern());
        }
    }
}
