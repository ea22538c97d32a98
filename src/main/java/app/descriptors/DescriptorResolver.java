/*
 * Checks Kotlin operator functions, given as kotlin-reflect descriptors, against three rules: how
 * equals relates to Any, how an inc or dec receiver relates to the return type, and how the last
 * value parameter is declared. Each static check returns null when the function passes and an
 * error text when it fails, so callers only need to test for null. isAny backs the equals check by
 * testing whether a declaration is Any's class descriptor.
 */
package app.descriptors;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DeclarationDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorUtilKt;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ReceiverParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ValueParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.renderer.DescriptorRenderer;
import kotlin.reflect.jvm.internal.impl.resolve.InlineClassesUtilsKt;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.typeUtil.TypeUtilsKt;

import java.util.List;

/**
 * kotlin-reflect's OperatorChecks: the checks an operator function must pass, each giving the reason it fails
 * or null.
 */
final class DescriptorResolver {
    private DescriptorResolver() {
    }

    /** equals must be Any's or override it (a value class may define its typed equals). */
    static String mapClassifier(FunctionDescriptor function) {
        // Passes at once for an equals declared in Any itself or for a typed equals of a value
        // class.
        if (isAny(function.getContainingDeclaration()) || DescriptorUtilKt.isTypedEqualsInValueClass(function)) {
            return null;
        }
        // Looks only at the descriptors getOverriddenDescriptors returns, not at what they
        // override in turn, and passes if any of them is declared in Any.
        for (FunctionDescriptor overridden : function.getOverriddenDescriptors()) {
            if (isAny(overridden.getContainingDeclaration())) return null;
        }
        StringBuilder sb = new StringBuilder("must override ''equals()'' in Any");
        DeclarationDescriptor owner = function.getContainingDeclaration();
        // For a value class the error also names the typed alternative. For a value class Box<T>,
        // the type is star-projected and rendered with short names, which ends the message with
        // "or define ''equals(other: Box<*>): Boolean''".
        if (InlineClassesUtilsKt.isValueClass(owner)) {
            KotlinType type = TypeUtilsKt.replaceArgumentsWithStarProjections(((ClassDescriptor) owner).getDefaultType());
            sb.append(" or define ''equals(other: ").append(DescriptorRenderer.SHORT_NAMES_IN_TYPES.renderType(type))
                    .append("): Boolean''");
        }
        return sb.toString();
    }

    /** inc/dec: the receiver's type must be a supertype of the return type. */
    static String mapTypeParameter(FunctionDescriptor function) {
        ReceiverParameterDescriptor receiver = function.getDispatchReceiverParameter();
        // A dispatch receiver wins, and the extension receiver is used only when there is none.
        // For fun Counter.inc(): Counter, Counter is compared with itself and the check passes.
        if (receiver == null) receiver = function.getExtensionReceiverParameter();
        KotlinType returnType = function.getReturnType();
        // A missing receiver or return type fails the check.
        if (receiver != null && returnType != null && TypeUtilsKt.isSubtypeOf(returnType, receiver.getType())) {
            return null;
        }
        return "receiver must be a supertype of the return type";
    }

    /** The last value parameter must have no default value and not be a vararg. */
    static String mapValueParameter(FunctionDescriptor function) {
        List<ValueParameterDescriptor> parameters = function.getValueParameters();
        // A function with no value parameters fails with the same message.
        if (parameters.isEmpty()) return "last parameter should not have a default value or be a vararg";
        ValueParameterDescriptor last = parameters.get(parameters.size() - 1);
        if (!DescriptorUtilsKt.declaresOrInheritsDefaultValue(last) && last.getVarargElementType() == null) {
            return null;
        }
        return "last parameter should not have a default value or be a vararg";
    }

    private static boolean isAny(DeclarationDescriptor descriptor) {
        return descriptor instanceof ClassDescriptor && KotlinBuiltIns.isAny((ClassDescriptor) descriptor);
    }
}
