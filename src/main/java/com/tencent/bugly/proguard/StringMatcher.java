package com.tencent.bugly.proguard;

/**
 * A Matcher is used to identify if a string belongs to or not.
 */
public interface StringMatcher {
    /**
     * Check if a string matches the conditions.
     * 
     * @param str the string to be checked.
     * @return true if the string matches the condition, false otherwise
     */
    boolean matches(String str);
}
