/*
 * Serves keyed values in one of two modes: the superclass layout held in dataMap, or a flat map
 * from key to encoded bytes held in encodedData. Every overridden method checks whether
 * encodedData is non-null and picks its map on that basis. decode, decodeAll and resetEncodedData
 * are the calls that switch a store into raw mode. In either mode, values are decoded lazily
 * through the single shared coder and kept in cache. getValue, readValue and readValueStrict throw
 * in raw mode, so callers in that mode read through fetchValue, readOrDefault or fetchCached.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JceStructBase variant that can hold its dataMap as raw encoded bytes
 * and caches each value once it has been decoded.
 */
public class CachedJceStore extends JceStructBase {

    /** Raw encoded data: key → encoded bytes, or null when the superclass layout is used. */
    public HashMap<String, byte[]> encodedData = null;

    /** Decoded value cache: key → decoded object. */
    public HashMap<String, Object> cache = new HashMap<>();

    /** Helper for deserializing individual dataMap from raw bytes. */
    public JceInputStream coder = new JceInputStream();

    /**
     * The cache is shared by both modes and is only emptied by clear(), never by decoding or by a
     * change of mode.
     */
    private void putCache(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * In raw mode there are no superclass entries to read, so this entry point throws instead of
     * falling through.
     */
    @Override
    public <T> T getValue(String key, Object defaultValue) {
        if (encodedData != null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return super.getValue(key, defaultValue);
    }

    /**
     * Requires raw mode, because encodedData is read without a null check. Returns the third
     * argument when the key is absent; otherwise defaultValue is passed on to fetchValue as the
     * type template.
     */
    public <T> T getOrDefault(String key, T defaultValue, Object unused) {
        if (!encodedData.containsKey(key)) {
            return (T) unused;
        }
        return fetchValue(key, defaultValue);
    }

    /**
     * Deserialize an object from raw bytes.
     * @param data        raw encoded bytes
     * @param entryObject instance of the expected type
     * @return decoded object
     */
    public final Object decodeObject(byte[] data, Object entryObject) {
        // The coder is shared, so every call rewraps it and resets servantName, which replaces
        // whatever an earlier read left behind.
        coder.wrap(data);
        coder.servantName = servantName;
        // The read uses tag 0 and the flag true; entryObject only supplies the expected type of
        // the result.
        return coder.read(entryObject, 0, true);
    }

    @Override
    public void decode(byte[] data) {
        // The superclass format is tried first. Any exception falls back to the flat map, and the
        // non-null encodedData then puts every other method into raw mode.
        try {
            super.decode(data);
        } catch (Exception e) {
            // Fall back to reading a flat key-to-bytes map
            coder.wrap(data);
            coder.servantName = servantName;
            // This one-entry template map gives the reader the expected key and value types; its
            // contents are not kept.
            HashMap<String, byte[]> tmp = new HashMap<>(1);
            tmp.put("", new byte[0]);
            encodedData = coder.read(tmp, 0, false);
        }
    }

    @Override
    public boolean containsKey(String key) {
        // The key is looked up only in the map of the current mode, so keys in dataMap are
        // invisible once raw mode is on.
        if (encodedData != null) {
            return encodedData.containsKey(key);
        }
        return dataMap.containsKey(key);
    }

    @Override
    public <T> T readValue(String key) throws WrappedException {
        // Same raw-mode guard as getValue; use readOrDefault or fetchValue instead.
        if (encodedData != null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return super.readValue(key);
    }

    /**
     * There are three outcomes: a missing key returns fallback, a cached key returns the cached
     * object, and otherwise the bytes are decoded with defaultVal as template. Decode failures are
     * rethrown as WrappedException. For example, an absent key returns fallback without touching
     * the cache or the coder.
     */
    public <T> T readOrDefault(String key, T defaultVal, T fallback) throws WrappedException {
        if (encodedData != null) {
            if (!encodedData.containsKey(key)) {
                return fallback;
            }
            if (cache.containsKey(key)) {
                return (T) cache.get(key);
            }
            byte[] encoded = encodedData.get(key);
            try {
                Object decoded = decodeObject(encoded, defaultVal);
                // A null result is not cached, so the next call for the key decodes it again.
                if (decoded != null) putCache(key, decoded);
                return (T) decoded;
            } catch (Exception e) {
                throw new WrappedException(e);
            }
        }

        // In superclass mode, each dataMap value is an inner map of bytes.
        if (!dataMap.containsKey(key)) {
            return fallback;
        }
        if (cache.containsKey(key)) {
            return (T) cache.get(key);
        }

        byte[] encoded = new byte[0];
        Map<String, byte[]> raw = dataMap.get(key);
        // Only the first inner entry in iteration order is decoded; an empty inner map leaves the
        // empty array to be decoded.
        for (Map.Entry<String, byte[]> e : raw.entrySet()) {
            encoded = e.getValue();
            break;
        }

        try {
            coder.wrap(encoded);
            coder.servantName = servantName;
            T decoded = coder.read(defaultVal, 0, true);
            // Unlike the raw branch, this one caches a null result too, and later calls then
            // return that null from the cache.
            putCache(key, decoded);
            return (T) decoded;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public <T> void putValue(String key, T value) {
        // Raw mode rejects a null key, a null value and any Set. Other values are encoded at tag 0
        // and stored as bytes without being added to the cache.
        if (encodedData != null) {
            if (key == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            if (value == null) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            if (value instanceof Set) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            // Encode the value into raw bytes
            JceOutputStream baos = new JceOutputStream(128);
            baos.servantName = servantName;
            baos.write(value, 0);
            byte[] encoded = JceHashCompare.copyBuffer(baos.buffer);
            encodedData.put(key, encoded);
            return;
        }
        super.putValue(key, value);
    }

    /** Decode with the superclass only, without the raw fallback. */
    public void decodeRaw(byte[] data) {
        // Nothing is caught here, so a failure propagates and encodedData keeps its previous value
        // instead of falling back.
        super.decode(data);
    }

    @Override
    public byte[] encode() {
        // In raw mode, the whole key-to-bytes map is written at tag 0; the stored bytes are not
        // decoded again.
        if (encodedData != null) {
            JceOutputStream baos = new JceOutputStream(0);
            baos.servantName = servantName;
            baos.write(encodedData, 0);
            return JceHashCompare.copyBuffer(baos.buffer);
        }
        return super.encode();
    }

    @Override
    public String getServantName() {
        return servantName;
    }

    /** Read the data as a flat key-to-bytes map. */
    public void decodeAll(byte[] data) {
        // Forces raw mode without trying the superclass format and replaces encodedData. The cache
        // is not cleared, so values decoded earlier stay in it until clear().
        coder.wrap(data);
        coder.servantName = servantName;
        HashMap<String, byte[]> tmp = new HashMap<>(1);
        tmp.put("", new byte[0]);
        encodedData = coder.read(tmp, 0, false);
    }

    @Override
    public <T> T readValueStrict(String key) throws WrappedException {
        // Same raw-mode guard as readValue.
        if (encodedData != null) {
            throw new RuntimeException(StringDecoder._se_v1("").intern());
        }
        return super.readValueStrict(key);
    }

    /**
     * Works like readOrDefault, except that a missing key returns null, so null can mean either
     * absent or decoded as null.
     */
    public <T> T fetchValue(String key, T defaultVal) throws WrappedException {
        if (encodedData != null) {
            if (!encodedData.containsKey(key)) {
                return null;
            }
            if (cache.containsKey(key)) {
                return (T) cache.get(key);
            }
            byte[] encoded = encodedData.get(key);
            try {
                Object decoded = decodeObject(encoded, defaultVal);
                if (decoded != null) putCache(key, decoded);
                return (T) decoded;
            } catch (Exception e) {
                throw new WrappedException(e);
            }
        }

        if (!dataMap.containsKey(key)) {
            return null;
        }
        if (cache.containsKey(key)) {
            return (T) cache.get(key);
        }

        byte[] encoded = new byte[0];
        Map<String, byte[]> raw = dataMap.get(key);
        for (Map.Entry<String, byte[]> e : raw.entrySet()) {
            encoded = e.getValue();
            break;
        }

        try {
            coder.wrap(encoded);
            coder.servantName = servantName;
            T decoded = coder.read(defaultVal, 0, true);
            putCache(key, decoded);
            return (T) decoded;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public Set<String> keySet() {
        if (encodedData != null) {
            // Both branches return read-only views, so later puts and removes on the underlying
            // map show through them.
            return Collections.unmodifiableSet(encodedData.keySet());
        }
        return Collections.unmodifiableSet(dataMap.keySet());
    }

    @Override
    public <T> T removeValue(String key) throws WrappedException {
        // In raw mode, the bytes are removed without being decoded and the result is always null.
        if (encodedData != null) {
            if (!encodedData.containsKey(key)) {
                return null;
            }
            encodedData.remove(key);
            return null;
        }
        return super.removeValue(key);
    }

    /**
     * This is the raw-mode branch of fetchValue on its own; encodedData must be non-null.
     */
    public <T> T fetchCached(String key, T defaultVal) throws WrappedException {
        if (!encodedData.containsKey(key)) {
            return null;
        }
        if (cache.containsKey(key)) {
            return (T) cache.get(key);
        }
        byte[] encoded = encodedData.get(key);
        try {
            Object decoded = decodeObject(encoded, defaultVal);
            if (decoded != null) putCache(key, decoded);
            return (T) decoded;
        } catch (Exception e) {
            throw new WrappedException(e);
        }
    }

    @Override
    public boolean isEmpty() {
        // The emptiness check follows the current mode, as containsKey does.
        if (encodedData != null) {
            return encodedData.isEmpty();
        }
        return dataMap.isEmpty();
    }

    @Override
    public int size() {
        // The count follows the current mode; keys in the other map are not counted.
        if (encodedData != null) {
            return encodedData.size();
        }
        return dataMap.size();
    }

    /**
     * Requires raw mode. A non-null template decodes the removed bytes and returns them uncached,
     * and decode errors are not wrapped here. A null template just removes the entry and returns
     * null.
     */
    public <T> T removeAndDecode(String key, T defaultVal) throws WrappedException {
        if (!encodedData.containsKey(key)) {
            return null;
        }
        if (defaultVal != null) {
            byte[] encoded = encodedData.remove(key);
            return (T) decodeObject(encoded, defaultVal);
        }
        encodedData.remove(key);
        return null;
    }

    @Override
    public void setServantName(String servantName) {
        // The new name reaches the coder or output stream on the next read or write, since each of
        // those copies servantName before use.
        this.servantName = servantName;
    }

    public void resetEncodedData() {
        // Switches to raw mode with an empty map; dataMap and the cache keep their contents.
        encodedData = new HashMap<>();
    }

    @Override
    public void clear() {
        // Only decoded values are dropped, and the superclass clear is not called, so encodedData
        // and dataMap keep all entries.
        cache.clear();
    }
}
