/*
 * Joins two strings with a StringBuilder; a null first argument throws.
 */
package com.tencent.bugly.proguard;

public final class StringConcatUtil2 {

  public static String concat(String str1, String str2) {
    return new StringBuilder(str1).append(str2).toString();
  }
}
