package com.tencent.bugly.proguard;

/**
 * Appends two strings to the caller's builder, changing it, then returns all its contents.
 */
public final class StringBuilderUtils
{
  public static String appendBoth(StringBuilder builder, String firstStr, String secondStr)
  {
    builder.append(firstStr);
    builder.append(secondStr);
    return builder.toString();
  }
}
