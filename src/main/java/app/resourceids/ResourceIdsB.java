/*
 * Holds one int constant, resId, which the compiler inlines wherever it is read.
 */
package app.resourceids;

public abstract class ResourceIdsB {
    public static final int resId = 2131952877;
}
