package app.descriptors;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

/**
 * kotlin-reflect's ReturnsCheck: the return type an operator function must have, taken from the built-ins
 * (ReturnsBoolean, ReturnsInt, ReturnsUnit in turn).
 */
final class ProcessErrorChecker {
    private ProcessErrorChecker() {
    }

    /** Operators that must return Boolean (contains, equals...). */
    static final class ArrayKind {
        private ArrayKind() {
        }

        static KotlinType of(KotlinBuiltIns builtIns) {
            return builtIns.getBooleanType();
        }
    }

    /** Operators that must return Int (compareTo). */
    static final class PrimitiveKind {
        private PrimitiveKind() {
        }

        static KotlinType of(KotlinBuiltIns builtIns) {
            return builtIns.getIntType();
        }
    }

    /** Operators that must return Unit (set, the assignment operators). */
    static final class UnsignedKind {
        private UnsignedKind() {
        }

        static KotlinType of(KotlinBuiltIns builtIns) {
            return builtIns.getUnitType();
        }
    }
}
