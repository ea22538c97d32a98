package app.leak

import com.tencent.bugly.proguard.HprofIndex
import java.io.File
import java.io.IOException
import shark.HeapObject
import shark.Hprof
import shark.HprofHeapGraph

/**
 * HPROF reading and instance field access helpers.
 */
object HprofFieldReader {

    /**
     * Open [file] as an [Hprof], index it with Shark's [HprofHeapGraph] and return both as an [HprofIndex].
     */
    @JvmStatic
    @Throws(IOException::class)
    fun openHprofGraph(file: File): HprofIndex {
        val hprof = Hprof.open(file)
        return HprofIndex(hprof, HprofHeapGraph.indexHprof(hprof))
    }

    /**
     * Get a referenced HeapInstance field from [obj].
     */
    @JvmStatic
    fun getReferencedObject(obj: HeapObject.HeapInstance, className: String, fieldName: String): HeapObject.HeapInstance? {
        return obj.get(className, fieldName)?.value?.asObject?.asInstance
    }

    /**
     * Get an Int field value from [obj].
     */
    @JvmStatic
    fun getIntField(obj: HeapObject.HeapInstance?, fieldName: String): Int {
        return obj?.let { it.get(it.instanceClassName, fieldName) }?.value?.asInt ?: -1
    }

    /**
     * Get an Int field value from [obj] for a specific [className].
     */
    @JvmStatic
    fun getIntFieldByClass(obj: HeapObject.HeapInstance?, className: String, fieldName: String): Int {
        return obj?.let { it.get(className, fieldName) }?.value?.asInt ?: -1
    }

    /**
     * Get a String field value from [obj].
     */
    @JvmStatic
    fun getStringField(obj: HeapObject.HeapInstance?, fieldName: String): String {
        return obj?.let { it.get(it.instanceClassName, fieldName) }?.value?.readAsJavaString() ?: ""
    }

    /**
     * Get a String field value from [obj] for a specific [className].
     */
    @JvmStatic
    fun getStringFieldByClass(obj: HeapObject.HeapInstance, className: String, fieldName: String): String {
        return obj.get(className, fieldName)?.value?.readAsJavaString() ?: ""
    }
}
