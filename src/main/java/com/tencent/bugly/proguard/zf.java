/*
 * Maps a configuration name to a new instance of the matching ConfigItem2 type. The names are
 * compared in order and the first match wins; unknown or null names give null.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class zf
  implements ConfigProvider
{
  @Override
  public ConfigItem2 getStrategy(String name)
  {
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new nh();
    }
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new od_2();
    }
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new NetworkConfig();
    }
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new rg();
    }
    return null;
  }
  
  /**
   * No report configuration is provided here: every name gives null.
   */
  @Override
  public ReportConfig3 getConfig(String name)
  {
    return null;
  }
}
