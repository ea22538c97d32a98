package com.tencent.bugly.proguard;

/** Takes one value the app hands the monitors by key (an Application, a level, a provider...); true if taken. */
public interface Validator {
    boolean validate(Object value);
}
