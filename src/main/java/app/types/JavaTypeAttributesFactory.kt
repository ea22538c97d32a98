/*
 * Creates JavaTypeAttributes with inflexible flexibility and no upper bound, optionally starting
 * with one visited type parameter.
 */
package app.types

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.types.TypeUsage

object JavaTypeAttributesFactory {
    @JvmStatic
    fun create(
        usage: TypeUsage, raw: Boolean = false, forAnnotationParameter: Boolean = false,
        visitedTypeParameter: TypeParameterDescriptor? = null,
    ): JavaTypeAttributes {
        // A null visitedTypeParameter leaves the visited set null rather than empty, which
        // withNewVisitedTypeParameter treats as none recorded.
        return JavaTypeAttributes(
            usage = usage, forAnnotationParameter = forAnnotationParameter, raw = raw,
            visitedTypeParameters = visitedTypeParameter?.let { setOf(it) }
        )
    }
}
