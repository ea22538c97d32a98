/*
 * Exposes one constant int, assigned once in a static initializer when the class is first used.
 */
package app.resources;

public abstract class LayoutIds {

    public static final int value;

    static {
        value = 2131558547;
    }

}
