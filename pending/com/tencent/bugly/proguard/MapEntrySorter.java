package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MapEntrySorter {

    // Turns the map into pairs, highest value first
    public static List<a6_2> sortByCountDesc(Map<String, Integer> map) {
        ArrayList arrayList = new ArrayList();
        if (map != null) {
            for (String str : map.keySet()) {
                arrayList.add(new a6_2(str, map.get(str).intValue()));
            }
            Collections.sort(arrayList, new Comparator<a6_2>() {
                @Override
                public int compare(a6_2 first, a6_2 second) {
                    return second.a() - first.a();
                }
            });
        }
        return arrayList;
    }
}
