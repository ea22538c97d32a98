/*
 * Exposes two constant ints, both assigned together in one static initializer on first class use.
 */
package app.resources;

public abstract class ViewIds {

    public static final int first;
    public static final int second;

    static {
        first = 2131362578;
        second = 2131362977;
    }

}
