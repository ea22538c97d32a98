/*
 * Declares an empty abstract class with no members.
 */
package com.tencent.bugly.proguard;

public abstract class jj {
}
