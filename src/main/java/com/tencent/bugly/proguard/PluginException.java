/*
 * Unchecked exception that carries only a message, so callers need not declare it.
 */
package com.tencent.bugly.proguard;

public class PluginException extends RuntimeException {
    public PluginException(String message) {
        super(message);
    }
}
