package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ze_2
{
  public static <T extends JceStruct> T a(byte[] data, Class<T> clazz)
  {
    if ((data == null) || (data.length <= 0)) {
      return null;
    }
    try
    {
      JceStruct struct = clazz.newInstance();
      oa_2 input = new oa_2(data);
      input.b = StringDecoder._se_v1("").intern();
      struct.a(input);
      return (T) struct;
    }
    catch (Throwable e)
    {
      if (!a5_2.a(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public static ag a(byte[] data, StrategyBean strategy, boolean flag)
  {
    if (data == null) {
      return null;
    }
    try
    {
      vh packet = new vh();
      packet.g();
      packet.d = StringDecoder._se_v1("").intern();
      packet.a(data);
      Object value = packet.d(StringDecoder._se_v1("").intern(), new ag());
      if (value instanceof ag)
      {
        return ag.class.cast(value);
      }
    }
    catch (Throwable e)
    {
      if (!a5_2.a(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public static ah a(UserInfoBean bean, n2_2 info)
  {
    if (bean == null) {
      return null;
    }
    ah record = new ah();
    record.q = bean.f;
    record.u = bean.k;
    record.t = bean.d;
    record.s = bean.e;
    record.x = (bean.p == 1);
    // translate the user record type into the report type code
    int type = bean.c;
    if (type != 1)
    {
      if (type != 2)
      {
        if (type != 3)
        {
          if (type != 4)
          {
            if (type != 8)
            {
              if (type != 9)
              {
                if ((type < 10) || (type >= 20))
                {
                  a5_2.b(StringDecoder._se_v1("").intern(), new Object[] { type });
                  return null;
                }
                record.r = ((byte)type);
              }
              else {
                record.r = 9;
              }
            }
            else {
              record.r = 8;
            }
          }
          else {
            record.r = 3;
          }
        }
        else {
          record.r = 2;
        }
      }
      else {
        record.r = 4;
      }
    }
    else
    {
      record.r = 1;
    }
    record.v = new HashMap<>();
    if (bean.q >= 0)
    {
      record.v.put(StringDecoder._se_v1("").intern(), "" + bean.q);
    }
    if (bean.r >= 0)
    {
      record.v.put(StringDecoder._se_v1("").intern(), "" + bean.r);
    }
    if ((bean.s != null) && (bean.s.size() > 0)) {
      for (Map.Entry<String, String> entry : bean.s.entrySet())
      {
        record.v.put(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.getKey()).toString(), entry.getValue());
      }
    }
    if ((bean.t != null) && (bean.t.size() > 0)) {
      for (Map.Entry<String, String> entry : bean.t.entrySet())
      {
        record.v.put(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.getKey()).toString(), entry.getValue());
      }
    }
    record.v.put(StringDecoder._se_v1("").intern(), "" + !bean.m);
    record.v.put(StringDecoder._se_v1("").intern(), "" + bean.h);
    record.v.put(StringDecoder._se_v1("").intern(), "" + bean.i);
    record.v.put(StringDecoder._se_v1("").intern(), "" + bean.k);
    record.v.put(StringDecoder._se_v1("").intern(), "" + bean.j);
    record.v.put(StringDecoder._se_v1("").intern(), "" + bean.n);
    record.v.put(StringDecoder._se_v1("").intern(), "" + bean.l);
    String extra = bean.a(StringDecoder._se_v1("").intern());
    if (!TextUtils.isEmpty(extra)) {
      record.v.put(StringDecoder._se_v1("").intern(), extra);
    }
    a5_2.a(StringDecoder._se_v1("").intern(), new Object[] { record.r, record.v.size() });
    return record;
  }
  
  public static ei a(List<UserInfoBean> list, int type)
  {
    if ((list != null) && (list.size() != 0))
    {
      n2_2 info = n2_2.s();
      if (info == null) {
        return null;
      }
      info.Q();
      ei request = new ei();
      request.r = info.f;
      request.s = info.n();
      ArrayList<ah> records = new ArrayList<>();
      for (UserInfoBean bean : list)
      {
        ah record = a(bean, info);
        if (record != null) {
          records.add(record);
        }
      }
      request.t = records;
      request.u = new HashMap<>();
      request.u.put(StringDecoder._se_v1("").intern(), "");
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.k());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.m());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.C());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.C());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.o);
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.E());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.j());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.t());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.e0);
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.f0);
      Map<String, String> extras = info.h();
      if ((extras != null) && (extras.size() > 0)) {
        for (Map.Entry<String, String> entry : extras.entrySet())
        {
          request.u.put(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.getKey()).toString(), entry.getValue());
        }
      }
      if (type != 1)
      {
        if (type != 2)
        {
          a5_2.b("", Integer.valueOf(type));
          return null;
        }
        request.q = 2;
        return request;
      }
      request.q = 1;
      return request;
    }
    return null;
  }

  public static yf a(Context context, int type, boolean flag, byte[] data)
  {
    n2_2 info = n2_2.s();
    StrategyBean strategy = wg.b().c();
    if ((info != null) && (strategy != null))
    {
      try
      {
        yf request = new yf();
        synchronized (info)
        {
          request.q = info.d;
          request.r = info.e();
          request.s = info.e;
          request.t = info.F;
          request.u = info.d();
          request.v = info.k;
          request.w = type;
          request.x = (data == null) ? "".getBytes() : data;
          request.y = info.o();
          request.z = info.o;
          request.A = new HashMap<>();
          request.B = info.B();
          request.C = strategy.m;
          request.E = info.n();
          request.F = r4_2.a(context);
          request.G = System.currentTimeMillis();
          request.I = info.w();
          request.M = request.F;
          request.D = StringDecoder._se_v1("").intern();
          request.A.put(StringDecoder._se_v1("").intern(), "" + info.x());
          request.A.put(StringDecoder._se_v1("").intern(), "");
          request.A.put(StringDecoder._se_v1("").intern(), "" + info.I());
          request.A.put(StringDecoder._se_v1("").intern(), "" + info.i0);
          request.A.put(StringDecoder._se_v1("").intern(), "" + info.h0);
          request.A.put(StringDecoder._se_v1("").intern(), "" + info.H);
          List<c1_2> entries = vc_2.d;
          if (entries != null)
          {
            for (c1_2 entry : entries)
            {
              if ((entry.c != null) && (entry.d != null)) {
                request.A.put(entry.c, entry.d);
              }
            }
          }
          request.A.put(StringDecoder._se_v1("").intern(), z7_2.c().a());
          request.A.put(StringDecoder._se_v1("").intern(), z7_2.c().b());
          request.A.put(StringDecoder._se_v1("").intern(), ji.b(StringDecoder._se_v1("").intern(), ""));
        }
        Map<String, String> extras = info.g();
        if (extras != null) {
          for (Map.Entry<String, String> entry : extras.entrySet())
          {
            if (!TextUtils.isEmpty(entry.getValue())) {
              request.A.put(entry.getKey(), entry.getValue());
            }
          }
        }
        return request;
      }
      catch (Throwable e)
      {
        if (!a5_2.a(e)) {
          e.printStackTrace();
        }
        return null;
      }
    }
    a5_2.b(StringDecoder._se_v1("").intern(), new Object[0]);
    return null;
  }
  
  public static byte[] a(JceStruct struct)
  {
    try
    {
      pa_2 output = new pa_2(128);
      output.b = StringDecoder._se_v1("").intern();
      struct.a(output);
      return output.b();
    }
    catch (Throwable e)
    {
      if (!a5_2.a(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public static byte[] a(Object value)
  {
    try
    {
      vh packet = new vh();
      packet.g();
      packet.d = StringDecoder._se_v1("").intern();
      xf_2 head = packet.i;
      head.t = 1;
      head.u = StringDecoder._se_v1("").intern();
      head.v = StringDecoder._se_v1("").intern();
      packet.b(StringDecoder._se_v1("").intern(), value);
      return packet.b();
    }
    catch (Throwable e)
    {
      if (!a5_2.a(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
