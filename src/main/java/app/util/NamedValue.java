/*
 * Pairs a boxed Integer code, which the type allows to be null, with a String name.
 */
package app.util;

public interface NamedValue {
    Integer getCode();

    String getName();
}
