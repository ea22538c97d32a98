package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

public class zf
  implements p8_2
{
  @Override
  public mf_2 a(String name)
  {
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new nh();
    }
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new od_2();
    }
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new j1_2();
    }
    if (StringDecoder._se_v1("").intern().equals(name)) {
      return new rg();
    }
    return null;
  }
  
  @Override
  public cf_2 b(String name)
  {
    return null;
  }
}
