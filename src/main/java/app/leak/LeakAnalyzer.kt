package app.leak

import apkmanager.stringen.v1.H61d49017
import log.Logger2
import java.io.File
import shark.FilteringLeakingObjectFinder
import shark.HeapAnalysis
import shark.HeapAnalysisFailure
import shark.HeapAnalysisSuccess
import shark.HeapAnalyzer
import shark.HeapGraph
import shark.HeapObject
import shark.LeakTrace
import shark.ObjectInspector
import shark.ObjectReporter
import shark.OnAnalysisProgressListener

/**
 * Analyzes a heap graph for leaks of the given object ids.
 *
 * Uses [FilteringLeakingObjectFinder] so shark's [HeapAnalyzer] only reports
 * leaks of the target ids, and an [ObjectInspector] that labels each object
 * with its id so that leak traces can be mapped back to it.
 */
object LeakAnalyzer : OnAnalysisProgressListener {

    /**
     * @param graph the heap graph to analyze
     * @param targetIds ids of the objects to look for
     * @return map of object id → leak trace string
     */
    @JvmStatic
    fun analyzeLeaks(
        graph: HeapGraph,
        targetIds: Set<Any>,
    ): Map<Long, String> {
        // Only report leaks for the target ids
        val targetFilter = object : FilteringLeakingObjectFinder.LeakingObjectFilter {
            override fun isLeakingObject(heapObject: HeapObject): Boolean {
                return heapObject.objectId in targetIds
            }
        }

        val referenceMatcher = ObjectInspector { reporter ->
            recordLeakingClassName(reporter)
        }

        val heapAnalyzer = HeapAnalyzer(this)
        val finders = listOf<FilteringLeakingObjectFinder.LeakingObjectFilter>(targetFilter)
        val analysisResult = heapAnalyzer.analyze(
            File(""),
            graph,
            FilteringLeakingObjectFinder(finders),
            objectInspectors = listOf(referenceMatcher),
        )

        return buildLeakMap(analysisResult)
    }

    private fun recordLeakingClassName(reporter: ObjectReporter) {
        val label = H61d49017._se_v1("").intern()
        val leakingObjectId = reporter.heapObject.objectId
        reporter.labels.add("$label$leakingObjectId")
    }

    private fun buildLeakTraceString(leakTrace: LeakTrace): String {
        val sb = StringBuilder(
            leakTrace.leakingObject.className + H61d49017._se_v1("").intern()
        )
        var visibleClassSeen = false
        for (ref in leakTrace.referencePath.reversed()) {
            val cls = ref.originObject.className
            val isVisibleClass = cls == H61d49017._se_v1("").intern()
            val prefix = cls + H61d49017._se_v1("").intern() + ref.referenceName + "\n"
            if (isVisibleClass && !visibleClassSeen) {
                visibleClassSeen = true
                sb.append(prefix)
            } else if (!isVisibleClass) {
                sb.append(prefix)
            }
        }
        sb.append(H61d49017._se_v1("").intern() + leakTrace.gcRootType)
        return sb.toString()
    }

    private fun extractLeakObjectId(leakTrace: LeakTrace): Long {
        val idValue = H61d49017._se_v1("").intern()
        val rawId = leakTrace.leakingObject.labels
            .firstOrNull { it.contains(idValue) }
            ?.substringAfter(idValue)
            ?: return 0L
        return rawId.toLongOrNull() ?: 0L
    }

    private fun buildLeakMap(analysis: HeapAnalysis): Map<Long, String> {
        val map = HashMap<Long, String>()
        when (analysis) {
            is HeapAnalysisSuccess -> {
                for (leak in analysis.applicationLeaks + analysis.libraryLeaks) {
                    for (path in leak.leakTraces) {
                        val objectId = extractLeakObjectId(path)
                        if (objectId != 0L) {
                            map[objectId] = buildLeakTraceString(path)
                        }
                    }
                }
            }
            is HeapAnalysisFailure -> {
                val message = H61d49017._se_v1("").intern() + analysis
                Logger2.e(H61d49017._se_v1("").intern(), message)
            }
        }
        return map
    }

    override fun onAnalysisProgress(step: OnAnalysisProgressListener.Step) {
        // Progress is not reported
    }
}
