package com.tencent.tpns.reflecttools;

/** A reflective call that could not be made (missing class or method, or the call threw). */
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
