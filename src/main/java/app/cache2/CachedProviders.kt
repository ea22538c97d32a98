/*
 * Defines a class implementing the interface imported as DataProvider, which keeps the given
 * sources and a memo from class descriptors to types, built by the supplied storage manager.
 */
package app.cache2

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.sam.SamConversionResolver as DataProvider
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class CachedProviders(
    storageManager: StorageManager,
    private val sources: Iterable<*>,
) : DataProvider {
    /**
     * A nullable-value cache lets a descriptor map to a null type as well as a found one.
     */
    private val memo: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()
}
