/*
 * Holds one compile-time integer constant in an abstract, otherwise empty class.
 */
package app.ids.primary;

public abstract class PrimaryIdsA
{
    public static final int value = 2130969026;
}
