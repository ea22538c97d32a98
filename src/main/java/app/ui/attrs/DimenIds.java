/*
 * Holds one compile-time int constant named sizeId.
 */
package app.ui.attrs;

public abstract class DimenIds {
    public static final int sizeId = 2131558627;
}
