/*
 * A contract for invoking a reflected Member with an argument array. It also exposes the member's
 * parameter types, its return type and an isBoundStatic flag.
 */
package app.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Type;
import java.util.List;

public interface MemberCaller {
    Object call(Object[] args) throws IllegalAccessException, InstantiationException, InvocationTargetException;

    List getParameterTypes();

    Type getReturnType();

    Member getMember();

    boolean isBoundStatic();
}
