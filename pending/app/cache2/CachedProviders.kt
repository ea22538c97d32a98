package app.cache2

import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.storage.m_2

class CachedProviders(
    storageManager: m_2,
    private val sources: Iterable<*>,
) : DataProvider {
    private val memo: b_2 = storageManager.d()
}
