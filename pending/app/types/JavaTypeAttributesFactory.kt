package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.g1_2
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

object JavaTypeAttributesFactory {
    @JvmStatic
    fun create(
        usage: TypeUsage, raw: Boolean = false, forAnnotationParameter: Boolean = false,
        visitedTypeParameter: g1_2? = null,
    ): JavaTypeAttributes {
        return JavaTypeAttributes(
            usage = usage, forAnnotationParameter = forAnnotationParameter, raw = raw,
            visitedTypeParameters = visitedTypeParameter?.let { setOf(it) }
        )
    }
}
