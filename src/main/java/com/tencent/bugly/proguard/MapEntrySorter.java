/*
 * Converts a String-to-Integer map into a list of name and count pairs, highest count first. A
 * null map gives an empty list.
 */
package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MapEntrySorter {

    // Turns the map into pairs, highest value first
    public static List<StringIntPair> sortByCountDesc(Map<String, Integer> map) {
        ArrayList arrayList = new ArrayList();
        if (map != null) {
            for (String str : map.keySet()) {
                // Each value must be non-null, since it is unboxed directly.
                arrayList.add(new StringIntPair(str, map.get(str).intValue()));
            }
            Collections.sort(arrayList, new Comparator<StringIntPair>() {
                @Override
                public int compare(StringIntPair first, StringIntPair second) {
                    // Returns a positive number when the second count is larger; for counts 3 and
                    // 5, 5 - 3 = 2 puts 5 ahead. Equal counts keep the map's iteration order
                    // because Collections.sort is stable.
                    return second.getCount() - first.getCount();
                }
            });
        }
        return arrayList;
    }
}
