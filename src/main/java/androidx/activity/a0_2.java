/*
 * Holds two int constants, a and b, assigned once during class initialization.
 */
package androidx.activity;

public abstract class a0_2 {
    public static final int a;
    public static final int b;

    static {
        a = 2131363079;
        b = 2131363578;
    }
}
