/*
 * Holds one integer resource id assigned in a static initializer, so it is not a compile-time
 * constant and is not inlined.
 */
package app.ids;

public abstract class ResourceIds {

    public static final int titleBarLayout;

    static {
        titleBarLayout = 2131099691;
    }
}
