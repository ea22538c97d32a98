/*
 * Unchecked exception that keeps the given Exception as its cause.
 */
package com.tencent.bugly.proguard;

public class WrappedException extends RuntimeException {
    public WrappedException(Exception exc) {
        super(exc);
    }
}
