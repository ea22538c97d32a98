/*
 * Exposes one constant int, assigned once in a static initializer; the class is abstract and only
 * read statically.
 */
package app.resources;

public abstract class StringIds {

    public static final int value;

    static {
        value = 2131886080;
    }

}
