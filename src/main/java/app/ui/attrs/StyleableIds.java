/*
 * Attribute arrays and their index constants for obtainStyledAttributes; each array has one entry,
 * so both indices are 0.
 */
package app.ui.attrs;

public abstract class StyleableIds {
    public static final int indexDefault = 0;
    public static final int indexMaxItems = 0;
    public static final int[] defaultAttrs = {2130969171};
    public static final int[] maxItemsAttrs = {2130969574};
}
