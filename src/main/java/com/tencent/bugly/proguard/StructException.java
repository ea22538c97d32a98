/*
 * Unchecked exception that carries only a message string.
 */
package com.tencent.bugly.proguard;

public class StructException extends RuntimeException {
    public static final long SERIAL_VERSION_UID = 1L;

    public StructException(String message) {
        super(message);
    }
}
