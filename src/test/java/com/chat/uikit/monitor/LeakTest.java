package com.chat.uikit.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.leak.HprofFieldReader;
import app.leak.LeakAnalyzer;

import com.tencent.bugly.proguard.HprofIndex;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import shark.CloseableHeapGraph;
import shark.HeapObject;
import shark.HprofHeapGraph;

/** Heap-dump analysis: an object kept alive from a static list is found with its path from the GC root. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LeakTest {

    @Test
    public void keptScreenIsFoundInTheHeapDumpWithItsReferencePath() throws Exception {
        File hprof = new File(Files.createTempDirectory("leak").toFile(), "dump.hprof");
        Process child = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Xmx64m",
                "-cp", new File("target/test-classes").getAbsolutePath(), LeakyProcess.class.getName(),
                hprof.getAbsolutePath()).inheritIO().start();
        assertTrue(child.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, child.exitValue());

        try (CloseableHeapGraph graph =
                     HprofHeapGraph.Companion.openHeapGraph(hprof, null, shark.HprofIndex.Companion.defaultIndexedGcRootTags())) {
            long id = graph.findClassByName(LeakyProcess.class.getName() + "$FinishedScreen")
                    .getInstances().iterator().next().getObjectId();
            Map<Long, String> leaks = LeakAnalyzer.analyzeLeaks(graph, Set.of(id));
            String trace = leaks.get(id);
            assertTrue(String.valueOf(leaks), trace != null && trace.startsWith(LeakyProcess.class.getName() + "$FinishedScreen") && trace.contains("SCREENS"));
        }
        // The SDK's own reader (HprofIndex over shark's graph) reads the kept screen's fields.
        try (HprofIndex index = HprofFieldReader.openHprofGraph(hprof)) {
            HeapObject.HeapInstance screen = index.getGraph()
                    .findClassByName(LeakyProcess.class.getName() + "$FinishedScreen").getInstances().iterator().next();
            assertEquals("chat", HprofFieldReader.getStringField(screen, "title"));
            assertEquals(6, HprofFieldReader.getIntField(screen, "step"));
            assertEquals(-1, HprofFieldReader.getIntField(screen, "noSuchField"));
        }
    }
}
