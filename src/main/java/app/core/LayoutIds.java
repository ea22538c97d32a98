/*
 * Holds two integer layout resource identifiers as compile-time constants.
 */
package app.core;

public abstract class LayoutIds {
    public static final int layoutPrimary = 2130903043;
    public static final int layoutSecondary = 2130903044;
}
