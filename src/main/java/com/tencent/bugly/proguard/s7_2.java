/*
 * An empty public class that holds no fields, methods or state.
 */
package com.tencent.bugly.proguard;

public class s7_2 {
}
