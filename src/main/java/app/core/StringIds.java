/*
 * Holds four integer string resource identifiers as compile-time constants for lookups.
 */
package app.core;

public abstract class StringIds {
    public static final int stringOne = 2131886082;
    public static final int stringTwo = 2131886084;
    public static final int stringThree = 2131886094;
    public static final int stringFour = 2131886095;
}
