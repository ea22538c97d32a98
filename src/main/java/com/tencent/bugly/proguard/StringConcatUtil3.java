/*
 * Joins three strings in order; a null first argument throws NullPointerException, while later
 * nulls append "null".
 */
package com.tencent.bugly.proguard;

public final class StringConcatUtil3 {

  public static String concat3(String p1, String p2, String p3) {
    return new StringBuilder(p1).append(p2).append(p3).toString();
  }

}
