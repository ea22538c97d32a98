/*
 * A logging contract with a debug call and an error call that carries a Throwable.
 */
package app.util;

public interface Logger2 {
    public void debug(String tag, String msg);

    public void error(String tag, String msg, Throwable ex);
}
