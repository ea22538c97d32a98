/*
 * Holds one compile-time integer constant in an abstract, otherwise empty class.
 */
package app.ids.secondary;

public abstract class SecondaryIdsC
{
    public static final int value = 2131362576;
}
