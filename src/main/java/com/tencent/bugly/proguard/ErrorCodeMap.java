/*
 * Keeps a fixed name-to-code table, filled once at class load, and searches it backwards from a
 * code to its names.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public final class ErrorCodeMap {
    public static final HashMap<String, Integer> codeTable = new HashMap<>();

    static {
        codeTable.put(StringDecoder._se_v1("").intern(), 101);
        codeTable.put(StringDecoder._se_v1("").intern(), 102);
        codeTable.put(StringDecoder._se_v1("").intern(), 158);
    }

    /**
     * Scans every entry linearly. HashMap order is unspecified, so when several names share a
     * code, whichever comes first is returned; with no match the result is null.
     */
    public static String getNameByCode(int code) {

        for (Map.Entry<String, Integer> entry : codeTable.entrySet()) {
            Integer integer = entry.getValue();
            // The comparison unboxes integer, so codes compare by value rather than by reference.
            if (integer != null && integer == code) {
                return entry.getKey();
            }

        }

        return null;

    }

    /** The names kept under that code. */
    public static List<String> getNamesByCode(int code) {
        // Returns an empty list, not null, when nothing matches; the order follows the map's
        // iteration.
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : codeTable.entrySet()) {
            Integer integer = entry.getValue();
            if (integer != null && integer == code) {
                names.add(entry.getKey());
            }
        }
        return names;
    }
}
