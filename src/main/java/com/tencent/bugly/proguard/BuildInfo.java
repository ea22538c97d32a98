/*
 * Loads an application name, version and channel from a properties resource once, when the class
 * initializes, and exposes them through static getters. Any failure while opening or parsing the
 * resource is swallowed, and each value still null afterwards gets a fallback: the name has its
 * own, while version and channel share one. getBuildInfo joins the three values with five system
 * properties, each behind its own label and followed by a shared separator. main prints that
 * joined summary and then each piece on a line of its own.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.io.InputStream;
import java.util.Properties;

public class BuildInfo
{
  public static String appName;
  public static String appVersion;
  public static String buildChannel;
  
  /**
   * Runs once, before the first use of any static member, so the getters always see the loaded or
   * fallback values rather than nulls from an unfinished load.
   */
  static
  {
    try
    {
      // getResourceAsStream returns null for a missing resource, and Properties.load then throws;
      // the catch below absorbs that, leaving all three fields null.
      InputStream localInputStream = BuildInfo.class.getResourceAsStream(StringDecoder._se_v1("").intern());
      Properties localProperties = new Properties();
      localProperties.load(localInputStream);
      localInputStream.close();
      // A key absent from the file also yields null, so a partly filled resource reaches the same
      // fallbacks as a missing one.
      appName = localProperties.getProperty(StringDecoder._se_v1("").intern());
      appVersion = localProperties.getProperty(StringDecoder._se_v1("").intern());
      buildChannel = localProperties.getProperty(StringDecoder._se_v1("").intern());
    }
    catch (Throwable localThrowable) {}
    // Reached after a full load or after any caught failure; only fields that are still null are
    // replaced.
    if (appName == null) {
      appName = StringDecoder._se_v1("")
        .intern();
    }
    // shared fallback for the remaining values
    String defaultValue = StringDecoder._se_v1("").intern();
    if (appVersion == null) {
      appVersion = defaultValue;
    }
    if (buildChannel == null) {
      buildChannel = defaultValue;
    }
  }
  
  public static String getAppVersion()
  {
    return appVersion;
  }
  
  public static void main(String[] paramArrayOfString)
  {
    System.out.println(getBuildInfo());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(appName).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(appVersion).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(buildChannel).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).toString());
    System.out.println(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).toString());
  }
  
  public static String getAppName()
  {
    return appName;
  }
  
  public static String getBuildChannel()
  {
    return buildChannel;
  }
  
  public static String getBuildInfo()
  {
    StringBuffer buffer = new StringBuffer();
    // Every one of the eight parts, the last included, is followed by the separator, so the result
    // always ends with it.
    StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(appName);
    String separator = StringDecoder._se_v1("").intern();
    return buffer.append(builder.append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(appVersion).append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(buildChannel).append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).append(separator).toString()).append(new StringBuilder(StringDecoder._se_v1("").intern()).append(System.getProperty(StringDecoder._se_v1("").intern())).append(separator).toString()).toString();
  }
}
