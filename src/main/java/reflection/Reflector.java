/*
 * Loads a class by name and calls its public static methods through reflection. Each call's result
 * is wrapped in a new Reflector, so calls can be chained and get() returns the last value. on()
 * resolves the class, and callWith() picks the matching method and invokes it. Any failure,
 * including a missing class or method, reaches the caller as a ReflectException.
 */
package reflection;

import com.google.common.primitives.Primitives;
import com.tencent.tpns.reflecttools.ReflectException;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Fluent static-method reflection: on(class).call(method) / callWith(method, args...).get(). */
public class Reflector {
    private final Class<?> type;
    private final Object value;

    private Reflector(Class<?> type, Object value) {
        this.type = type;
        this.value = value;
    }

    public static Reflector on(String className) {
        try {
            return new Reflector(Class.forName(className), null);
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public Reflector call(String method) {
        return callWith(method);
    }

    /** Calls the static method of that name whose parameters take the arguments. */
    public Reflector callWith(String method, Object... args) {
        try {
            // getMethods includes inherited public methods, so with overloads the first one in
            // that array whose parameters accept the arguments is the one called.
            for (Method m : type.getMethods()) {
                if (m.getName().equals(method) && Modifier.isStatic(m.getModifiers())
                        && accepts(m.getParameterTypes(), args)) {
                    // The varargs array goes straight to invoke, which unboxes wrappers for
                    // primitive parameters.
                    Object r = m.invoke(null, args);
                    // A null result is typed Object.class, so a chained call after it searches
                    // Object's static methods.
                    return new Reflector(r == null ? Object.class : r.getClass(), r);
                }
            }
            throw new NoSuchMethodException(type.getName() + "." + method);
        } catch (ReflectException e) {
            throw e;
        } catch (Throwable e) {
            throw new ReflectException(e);
        }
    }

    public Object get() {
        return value;
    }

    private static boolean accepts(Class<?>[] params, Object[] args) {
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            // A null argument fits any reference parameter but no primitive one. Other parameter
            // types are boxed first, so an Integer argument matches an int parameter because
            // wrap(int.class) is Integer.class.
            if (args[i] == null ? params[i].isPrimitive() : !Primitives.wrap(params[i]).isInstance(args[i])) return false;
        }
        return true;
    }
}
