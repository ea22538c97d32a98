/*
 * Pairs an open shark Hprof and its HeapGraph with a map from string keys to sets of long ids.
 * close() closes only the Hprof.
 */
package com.tencent.bugly.proguard;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import shark.Hprof;

public class HprofIndex implements Closeable {
    public final shark.HeapGraph heapGraph;
    public final Hprof hprof;
    public final Map<String, Set<Long>> idsByClass = new HashMap();

    public HprofIndex(Hprof hprof2, shark.HeapGraph graph) {
        this.hprof = hprof2;
        this.heapGraph = graph;
    }

    /**
     * Returns null for a key that was never stored.
     */
    public Set<Long> getIds(String str) {
        return this.idsByClass.get(str);
    }

    public shark.HeapGraph getGraph() {
        return this.heapGraph;
    }

    public void putIds(String str, Set<Long> set) {
        // Replaces any set already stored under the key; the caller's set itself is stored, so
        // later changes to it show through getIds.
        this.idsByClass.put(str, set);
    }

    public Set<Long> allIds() {
        // Builds a new set on each call, so an id stored under several keys appears once, and
        // changes to the result do not touch the map.
        HashSet hashSet = new HashSet();
        for (Set<Long> ids : this.idsByClass.values()) {
            hashSet.addAll(ids);
        }
        return hashSet;
    }

    @Override
    public void close() throws IOException {
        Hprof hprof2 = this.hprof;
        // A null Hprof is skipped; the HeapGraph is not closed here.
        if (hprof2 != null) {
            hprof2.close();
        }
    }
}
