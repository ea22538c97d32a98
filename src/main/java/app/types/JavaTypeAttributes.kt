/*
 * Holds a type usage, a flexibility, annotation-parameter and raw flags, a set of visited type
 * parameters and an optional upper bound, and passes the usage, visited set and bound on to
 * ErasureTypeAttributes. Instances never change: each with method and withNewVisitedTypeParameter
 * goes through copy and returns a new object. Equality and hashing use the usage, upper bound,
 * flexibility and both flags but leave out the visited set. Two attributes that differ only in
 * their visited type parameters therefore compare equal and hash alike.
 */
package app.types

import apkmanager.stringen.v1.StringDecoder

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.TypeUsage
import kotlin.reflect.jvm.internal.impl.types.SimpleType
import kotlin.reflect.jvm.internal.impl.types.ErasureTypeAttributes

class JavaTypeAttributes(
    private val usage: TypeUsage,
    val flexibility: JavaTypeFlexibility = JavaTypeFlexibility.INFLEXIBLE,
    val forAnnotationParameter: Boolean = false,
    val raw: Boolean = false,
    private val visitedTypeParameters: Set<TypeParameterDescriptor>? = null,
    private val upperBound: SimpleType? = null
) : ErasureTypeAttributes(usage, visitedTypeParameters, upperBound) {
    /**
     * These accessors expose the private constructor values to equals, hashCode and
     * withNewVisitedTypeParameter.
     */
    fun a(): SimpleType? = upperBound
    fun b(): TypeUsage = usage
    fun c(): Set<TypeParameterDescriptor>? = visitedTypeParameters
    /**
     * Passes five arguments by position, so upperBound keeps its current value. The visited set
     * becomes only the new parameter when none is recorded, or the old set plus it otherwise: {T}
     * plus U gives {T, U}, and adding T again leaves {T}.
     */
    override fun withNewVisitedTypeParameter(typeParameter: TypeParameterDescriptor): JavaTypeAttributes = copy(
        usage, flexibility, forAnnotationParameter, raw,
        setOf(typeParameter).let { if (c() == null) it else c()!! + typeParameter }
    )

    fun copy(
        usage: TypeUsage = this.usage,
        flexibility: JavaTypeFlexibility = this.flexibility,
        forAnnotationParameter: Boolean = this.forAnnotationParameter,
        raw: Boolean = this.raw,
        visitedTypeParameters: Set<TypeParameterDescriptor>? = this.visitedTypeParameters,
        upperBound: SimpleType? = this.upperBound
    ): JavaTypeAttributes = JavaTypeAttributes(
        usage, flexibility, forAnnotationParameter, raw, visitedTypeParameters, upperBound
    )

    override fun equals(other: Any?): Boolean {
        if (other !is JavaTypeAttributes) return false
        return other.a() == a() && other.b() == b() &&
                other.flexibility == flexibility &&
                other.forAnnotationParameter == forAnnotationParameter && other.raw == raw
    }

    // Each step adds the running result to result * 31 + field hash
    override fun hashCode(): Int {
        // A null upper bound hashes to 0. Each step amounts to result = 32 * result + x, so a
        // bound hash of 0 and a usage hash of 5 give 5 after the second step, and larger values
        // overflow silently.
        var result = a().hashCode()
        result += result * 31 + b().hashCode()
        result += result * 31 + flexibility.hashCode()
        result += result * 31 + (if (forAnnotationParameter) 1 else 0)
        result += result * 31 + (if (raw) 1 else 0)
        return result
    }

    /**
     * Each of these three methods returns a copy with only the named value replaced and carries
     * over all others, including the visited set.
     */
    fun withForAnnotationParameter(forAnnotationParameter: Boolean): JavaTypeAttributes =
        copy(usage, flexibility, forAnnotationParameter, raw, visitedTypeParameters, upperBound)

    fun withUpperBound(upperBound: SimpleType?): JavaTypeAttributes =
        copy(usage, flexibility, forAnnotationParameter, raw, visitedTypeParameters, upperBound)

    fun withFlexibility(flexibility: JavaTypeFlexibility): JavaTypeAttributes =
        copy(usage, flexibility, forAnnotationParameter, raw, visitedTypeParameters, upperBound)

    /**
     * Joins every constructor value, the visited set included, placing a string from StringDecoder
     * before each one.
     */
    override fun toString(): String {
        return StringDecoder._se_v1("").intern() + usage +
                StringDecoder._se_v1("").intern() + flexibility +
                StringDecoder._se_v1("").intern() + forAnnotationParameter +
                StringDecoder._se_v1("").intern() + raw +
                StringDecoder._se_v1("").intern() + visitedTypeParameters +
                StringDecoder._se_v1("").intern() + upperBound + ""
    }
}
