/*
 * Holds one static method whose body is empty, so calling it does nothing.
 */
package app.chat.callrecord;

public abstract class MagnifierNoOp {

    public static void noop() {
    }
}
