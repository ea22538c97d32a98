/*
 * Helpers for an annotation instance backed by a map from member name to value. invokeProxy
 * answers each proxy call, taking text and hash from lazies the caller builds with fromClassAndMap
 * and fromMap, and settles equality through isEqual. Array values go through valueEquals,
 * valueHashCode and valueToString, so arrays compare, hash and print by content rather than by
 * identity, as the Annotation contract requires.
 */
package app.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.jvm.internal.KotlinReflectionInternalError;

/**
 * The parts of an annotation instance built from a class and its values (kotlin-reflect's
 * createAnnotationInstance): its hash code, its text, one value's text, and the proxy's answer to a call.
 */
final class ConfigCenter {

    private ConfigCenter() {
    }

    /** The annotation's hash code: per value, 127 times its name's hash xor the value's (arrays by content). */
    static int fromMap(Map values) {
        // Summing makes the result independent of map order, and int overflow simply wraps.
        // Example: key "a" (hash 97) with value 1 gives (127*97)^1 = 12319^1 = 12318.
        int result = 0;
        for (Object o : values.entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            result += (127 * entry.getKey().hashCode()) ^ valueHashCode(entry.getValue());
        }
        return result;
    }

    /** "@name(key=value, ...)". */
    static String fromClassAndMap(Class annotationClass, Map values) {
        StringBuilder sb = new StringBuilder();
        // Members follow the map's iteration order, e.g. "@p.A(x=1, y=[1, 2])"; an empty map gives
        // "@p.A()".
        sb.append('@').append(annotationClass.getCanonicalName()).append('(');
        Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            sb.append(fromEntry((Map.Entry) it.next()));
            // The separator goes only between entries, so there is no trailing comma.
            if (it.hasNext()) sb.append(", ");
        }
        return sb.append(')').toString();
    }

    /** "key=value", an array by its content. */
    static CharSequence fromEntry(Map.Entry entry) {
        return entry.getKey() + "=" + valueToString(entry.getValue());
    }

    /** The annotation proxy's answer: its type, text, hash code, equality, or the named value. */
    static Object invokeProxy(Class annotationClass, Map values, Lazy toString, Lazy hashCode, List methods,
                              Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // Built-in names are checked before the member lookup, so they are never served from
        // values.
        if ("annotationType".equals(name)) return annotationClass;
        // Each lazy computes its result once, on the first request, and then reuses it.
        if ("toString".equals(name)) return toString.getValue();
        // The lazy holds a boxed number; intValue unboxes it for the int return.
        if ("hashCode".equals(name)) return ((Number) hashCode.getValue()).intValue();
        // Only a one-argument equals is treated as equality; any other call named equals falls
        // through to the member lookup.
        if ("equals".equals(name) && args != null && args.length == 1) {
            return isEqual(annotationClass, methods, values, args[0]);
        }
        // Any other name is a member read; a name not in values reaches the error below, which
        // shows null args as [].
        if (values.containsKey(name)) return values.get(name);
        throw new KotlinReflectionInternalError("Method is not supported: " + method + " (args: "
                + Arrays.asList(args == null ? new Object[0] : args) + ')');
    }

    private static boolean isEqual(Class annotationClass, List methods, Map values, Object other) {
        // A non-annotation argument, null included, gets no class and so compares unequal.
        Class otherClass = other instanceof Annotation
                ? JvmClassMappingKt.getJavaClass(JvmClassMappingKt.getAnnotationClass((Annotation) other)) : null;
        if (otherClass == null || !otherClass.equals(annotationClass)) return false;
        // Only the methods the caller passed are compared. Each is invoked reflectively on the
        // other annotation, and a reflection failure is rethrown unchecked.
        for (Object m : methods) {
            Method method = (Method) m;
            Object ours = values.get(method.getName());
            Object theirs;
            try {
                theirs = method.invoke(other);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (!valueEquals(ours, theirs)) return false;
        }
        return true;
    }

    private static boolean valueEquals(Object a, Object b) {
        // The first value's type picks the comparison, and arrays compare element by element, so
        // two distinct int[]{1, 2} are equal.
        if (a instanceof boolean[]) return Arrays.equals((boolean[]) a, (boolean[]) b);
        if (a instanceof char[]) return Arrays.equals((char[]) a, (char[]) b);
        if (a instanceof byte[]) return Arrays.equals((byte[]) a, (byte[]) b);
        if (a instanceof short[]) return Arrays.equals((short[]) a, (short[]) b);
        if (a instanceof int[]) return Arrays.equals((int[]) a, (int[]) b);
        if (a instanceof float[]) return Arrays.equals((float[]) a, (float[]) b);
        if (a instanceof long[]) return Arrays.equals((long[]) a, (long[]) b);
        if (a instanceof double[]) return Arrays.equals((double[]) a, (double[]) b);
        if (a instanceof Object[]) return Arrays.equals((Object[]) a, (Object[]) b);
        // Non-arrays use equals, with null equal only to null.
        return a == null ? b == null : a.equals(b);
    }

    private static int valueHashCode(Object v) {
        if (v instanceof boolean[]) return Arrays.hashCode((boolean[]) v);
        if (v instanceof char[]) return Arrays.hashCode((char[]) v);
        if (v instanceof byte[]) return Arrays.hashCode((byte[]) v);
        if (v instanceof short[]) return Arrays.hashCode((short[]) v);
        if (v instanceof int[]) return Arrays.hashCode((int[]) v);
        if (v instanceof float[]) return Arrays.hashCode((float[]) v);
        if (v instanceof long[]) return Arrays.hashCode((long[]) v);
        if (v instanceof double[]) return Arrays.hashCode((double[]) v);
        if (v instanceof Object[]) return Arrays.hashCode((Object[]) v);
        // A null value throws NullPointerException here, because there is no null case.
        return v.hashCode();
    }

    private static String valueToString(Object v) {
        // Arrays print by content, e.g. [1, 2], instead of an identity string.
        if (v instanceof boolean[]) return Arrays.toString((boolean[]) v);
        if (v instanceof char[]) return Arrays.toString((char[]) v);
        if (v instanceof byte[]) return Arrays.toString((byte[]) v);
        if (v instanceof short[]) return Arrays.toString((short[]) v);
        if (v instanceof int[]) return Arrays.toString((int[]) v);
        if (v instanceof float[]) return Arrays.toString((float[]) v);
        if (v instanceof long[]) return Arrays.toString((long[]) v);
        if (v instanceof double[]) return Arrays.toString((double[]) v);
        if (v instanceof Object[]) return Arrays.toString((Object[]) v);
        // String.valueOf prints null as "null".
        return String.valueOf(v);
    }
}
