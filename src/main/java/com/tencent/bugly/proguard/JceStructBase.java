/*
 * Keeps named values as encoded bytes and decodes them only when asked. putValue encodes a value
 * at tag 0 into a one-entry map keyed by its class name. getValue decodes that entry into the type
 * of a given prototype and caches the result in extraMap until the name is put again, removed or
 * cleared. encode and decode turn the whole nested map into one byte array and back, copying
 * servantName into each stream.
 */
package com.tencent.bugly.proguard;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * A named-value packet body: each value is stored encoded (tag 0) under its name and its class name,
 * and decoded on demand with a value of the expected type.
 */
public class JceStructBase {
    /**
     * Each name maps to a one-entry map from the value's class name to its encoded bytes; decode
     * replaces this whole map.
     */
    public HashMap<String, HashMap<String, byte[]>> dataMap = new HashMap<>();
    /**
     * Holds the values getValue has decoded, by name; a cached entry is only returned while its
     * name is still in dataMap.
     */
    public HashMap<String, Object> extraMap = new HashMap<>();
    public String servantName = "UTF-8";
    public String encoding = "UTF-8";

    public String getServantName() {
        return servantName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public <T> void putValue(String name, T value) {
        if (name == null) throw new IllegalArgumentException("put key can not is null");
        if (value == null) throw new IllegalArgumentException("put value can not is null");
        JceOutputStream out = new JceOutputStream();
        out.servantName = servantName;
        out.write(value, 0);
        HashMap<String, byte[]> typed = new HashMap<>(1);
        typed.put(value.getClass().getName(), out.toByteArray());
        // Drops any value decoded from the old bytes, so a later getValue decodes the new bytes
        // instead of returning the cached one.
        extraMap.remove(name);
        dataMap.put(name, typed);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String name, Object proto) {
        if (!dataMap.containsKey(name)) return null;
        if (extraMap.containsKey(name)) return (T) extraMap.get(name);
        // putValue always stores exactly one class entry per name, so the first value is the
        // encoded bytes; the class name is not checked against proto.
        byte[] bytes = dataMap.get(name).values().iterator().next();
        JceInputStream in = new JceInputStream(bytes);
        in.servantName = servantName;
        // The prototype only picks the type to decode into, e.g. passing an Integer gives back an
        // Integer.
        Object value = in.read(proto, 0, true);
        extraMap.put(name, value);
        return (T) value;
    }

    public <T> T readValue(String name) throws WrappedException {
        // An absent name gives null; a present one always throws, since it cannot be decoded
        // without a prototype.
        if (!dataMap.containsKey(name)) return null;
        throw new WrappedException(new IllegalStateException("value " + name + " needs a value of its type to be read"));
    }

    public <T> T readValueStrict(String name) throws WrappedException {
        return readValue(name);
    }

    public <T> T removeValue(String name) throws WrappedException {
        extraMap.remove(name);
        dataMap.remove(name);
        // Always returns null, because the removed bytes are dropped rather than decoded.
        return null;
    }

    public boolean containsKey(String name) {
        return dataMap.containsKey(name);
    }

    public Set<String> keySet() {
        return Collections.unmodifiableSet(dataMap.keySet());
    }

    public boolean isEmpty() {
        return dataMap.isEmpty();
    }

    public int size() {
        return dataMap.size();
    }

    public void clear() {
        dataMap.clear();
        extraMap.clear();
    }

    public byte[] encode() {
        JceOutputStream out = new JceOutputStream();
        out.servantName = servantName;
        out.write(dataMap, 0);
        return out.toByteArray();
    }

    public void decode(byte[] data) {
        JceInputStream in = new JceInputStream(data);
        in.servantName = servantName;
        // This nested prototype only tells the reader what map shape to build; its entries are not
        // kept.
        HashMap<String, HashMap<String, byte[]>> proto = new HashMap<>(1);
        HashMap<String, byte[]> inner = new HashMap<>(1);
        inner.put("", new byte[0]);
        proto.put("", inner);
        dataMap = in.read(proto, 0, false);
        // The cached values came from the replaced map, so they are cleared with it.
        extraMap.clear();
    }
}
