package com.tencent.bugly.proguard;

import app.leak.HprofFieldReader;
import app.leak.LeakAnalyzer;

import com.tencent.rmonitor.base.meta.InspectUUID;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import shark.HeapField;
import shark.HeapObject;

/**
 * What the leak detector hands a leak's heap dump to: it finds in the dump the watched objects (the InspectUUID the
 * detector made for each, by its id, and the object its weak reference still holds), has shark find each one's
 * reference path from a GC root (LeakAnalyzer) and reports the dump (DumpFileReporter) under the leaked class's
 * name. Answers the paths found, by id.
 */
public class ic {
    static final String TAG = "RMonitor_MemoryLeak";
    public final DumpFileReporter reporter = new DumpFileReporter();

    public Map<String, String> a(String className, String uuid, HeapDumpResult result, HashMap<String, String> others) {
        Map<String, String> paths = new HashMap<>();
        Set<String> wanted = new HashSet<>(others.keySet());
        wanted.add(uuid);
        try (HprofIndex index = HprofFieldReader.openHprofGraph(new File(result.dumpFilePath))) {
            HeapObject.HeapClass watched = index.getGraph().findClassByName(InspectUUID.class.getName());
            Map<Long, String> idsByObject = new HashMap<>();
            Iterator<HeapObject.HeapInstance> it = watched == null ? null : watched.getInstances().iterator();
            while (it != null && it.hasNext()) {
                HeapObject.HeapInstance inspect = it.next();
                String id = HprofFieldReader.getStringField(inspect, "uuid");
                HeapObject.HeapInstance ref = HprofFieldReader.getReferencedObject(inspect, InspectUUID.class.getName(), "weakObj");
                HeapField referent = ref == null ? null : ref.get("java.lang.ref.Reference", "referent");
                Long objectId = referent == null ? null : referent.getValue().getAsNonNullObjectId();
                if (wanted.contains(id) && objectId != null) {
                    idsByObject.put(objectId, id);
                }
            }
            if (!idsByObject.isEmpty()) {
                for (Map.Entry<Long, String> leak : LeakAnalyzer.analyzeLeaks(index.getGraph(), new HashSet<Object>(idsByObject.keySet())).entrySet()) {
                    paths.put(idsByObject.get(leak.getKey()), leak.getValue());
                }
            }
        } catch (Exception e) {
            log.Logger2.INSTANCE.logThrowable(TAG, e);
        }
        log.Logger2.INSTANCE.i(TAG, className, " leak paths: ", String.valueOf(paths));
        reporter.report(result, className);
        return paths;
    }
}
