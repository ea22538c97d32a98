package com.tencent.bugly.proguard;

import app.leak.HprofFieldReader;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import shark.HeapObject;

/** The heap side of the FD analysis (g6_2), on shark. */
public final class uc {
    private uc() {
    }

    public static final class c_2 {
        private c_2() {
        }

        /**
         * Opens a heap dump and indexes it for the FD parse callbacks: the ids of the instances of each one's class
         * (its name), none where the dump has no such class.
         */
        public static HprofIndex a(File file) throws IOException {
            HprofIndex index = HprofFieldReader.openHprofGraph(file);
            for (ParseCallback callback : FdLeakAnalyzer.getAnalyzers()) {
                HeapObject.HeapClass heapClass = index.getGraph().findClassByName(callback.getName());
                Set<Long> ids = new HashSet<>();
                Iterator<HeapObject.HeapInstance> it = heapClass == null ? null : heapClass.getInstances().iterator();
                while (it != null && it.hasNext()) {
                    ids.add(it.next().getObjectId());
                }
                index.putIds(callback.getName(), ids);
            }
            return index;
        }
    }
}
