/*
 * Converts Bugly data to and from Jce wire bytes, and builds the structures sent in uploads.
 * Decoding goes through the two byte-array methods and encoding through the JceStruct and Object
 * methods; each catches every Throwable, logs it and returns null. The UserInfoBean method maps
 * one bean into an ah record; the list method calls it per bean to fill an ei batch. The
 * RequestPacket method builds the outer envelope from the shared UserInfoManager and StrategyBean
 * singletons, so both must be initialised first or it returns null.
 */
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
  /**
   * Decodes raw bytes into a fresh instance of clazz; clazz needs a public no-argument
   * constructor. Null or empty input returns null without creating anything, and a decode failure
   * also returns null.
   */
  public static <T extends JceStruct> T a(byte[] data, Class<T> clazz)
  {
    if ((data == null) || (data.length <= 0)) {
      return null;
    }
    try
    {
      JceStruct struct = clazz.newInstance();
      JceInputStream input = new JceInputStream(data);
      // servantName must be set before readFrom, because the stream reads strings with it.
      input.servantName = StringDecoder._se_v1("").intern();
      struct.readFrom(input);
      return (T) struct;
    }
    catch (Throwable e)
    {
      if (!BuglyLog.logError(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  /**
   * Decodes a UniPacket and fetches one named value as CrashReportData, using a fresh
   * CrashReportData as the decode template. It returns null for null input, for a decode failure
   * or when the fetched value has another type.
   */
  public static CrashReportData a(byte[] data, StrategyBean strategy, boolean flag)
  {
    if (data == null) {
      return null;
    }
    try
    {
      UniPacket packet = new UniPacket();
      // The packet is reset and its encoding set before decode, so no state is carried into this
      // decode.
      packet.resetEncodedData();
      packet.encoding = StringDecoder._se_v1("").intern();
      packet.decode(data);
      Object value = packet.fetchValue(StringDecoder._se_v1("").intern(), new CrashReportData());
      if (value instanceof CrashReportData)
      {
        return CrashReportData.class.cast(value);
      }
    }
    catch (Throwable e)
    {
      if (!BuglyLog.logError(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  /**
   * Copies one user-info bean into an ah record and flattens its counters, key/value maps and
   * flags into the string map record.v. It returns null for a null bean or an unsupported type
   * code.
   */
  public static ah a(UserInfoBean bean, UserInfoManager info)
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
    // Codes 1, 8, 9 and 10 to 19 pass through unchanged, 2 becomes 4, 3 becomes 2 and 4 becomes 3.
    // Any other code is logged and drops the record; for example, type 2 gives r = 4, and type 5
    // gives null.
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
                  BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[] { type });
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
    // Negative counters are left out of the map instead of being written as "-1".
    if (bean.q >= 0)
    {
      record.v.put(StringDecoder._se_v1("").intern(), "" + bean.q);
    }
    if (bean.r >= 0)
    {
      record.v.put(StringDecoder._se_v1("").intern(), "" + bean.r);
    }
    if ((bean.s != null) && (bean.s.size() > 0)) {
      // Each map entry goes in under a fixed prefix plus its own key, so the two maps stay apart
      // from each other and from the fixed keys. If a prefixed key equals a fixed key written
      // later, the later put replaces it.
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
    // The flag is stored negated, so a false bean.m is written as "true".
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
    BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[] { record.r, record.v.size() });
    return record;
  }
  
  /**
   * Builds one ei upload batch from user-info beans plus device and app fields taken from the
   * UserInfoManager singleton. It returns null for a null or empty list, a missing manager, or a
   * type other than 1 or 2.
   */
  public static ei a(List<UserInfoBean> list, int type)
  {
    if ((list != null) && (list.size() != 0))
    {
      UserInfoManager info = UserInfoManager.peekInstance();
      if (info == null) {
        return null;
      }
      info.getUuid();
      ei request = new ei();
      request.r = info.pidProcessName;
      request.s = info.getUserId();
      ArrayList<ah> records = new ArrayList<>();
      // Beans that map to null are skipped, so the record list can end up shorter than the input
      // list, or even empty.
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
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getDisplayName());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getLastSavedVersion());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getTotalMemory());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getTotalMemory());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.dataSignature);
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getSdSize());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getDeviceTokenValue());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.getNativePropertiesOrDefault());
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.launchCount);
      request.u.put(StringDecoder._se_v1("").intern(), "" + info.flags);
      Map<String, String> extras = info.getBizDataCopy();
      if ((extras != null) && (extras.size() > 0)) {
        for (Map.Entry<String, String> entry : extras.entrySet())
        {
          request.u.put(new StringBuilder(StringDecoder._se_v1("").intern()).append(entry.getKey()).toString(), entry.getValue());
        }
      }
      // The type is checked only after the whole request is built. An unsupported type throws that
      // work away and logs the value.
      if (type != 1)
      {
        if (type != 2)
        {
          BuglyLog.warn("", Integer.valueOf(type));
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

  /**
   * Builds the outer RequestPacket around an already encoded payload. It needs both the
   * UserInfoManager singleton and the current strategy, and logs and returns null if either is
   * missing.
   */
  public static RequestPacket a(Context context, int type, boolean flag, byte[] data)
  {
    UserInfoManager info = UserInfoManager.peekInstance();
    StrategyBean strategy = StrategyManager.peekInstance().getStrategy();
    if ((info != null) && (strategy != null))
    {
      try
      {
        RequestPacket request = new RequestPacket();
        // The manager's fields are read under its own lock, so another thread that holds the same
        // monitor can't change them midway.
        synchronized (info)
        {
          request.platformId = info.apiLevel;
          request.appId = info.getEffectiveChannel();
          request.appVersion = info.processName;
          request.packageName = info.appVersion;
          request.processName = info.getOrCreateDeviceIdentifier();
          request.buildId = info.abiType;
          request.sdkVersion = type;
          // A null payload becomes an empty array, so the packet never carries a null body.
          request.payload = (data == null) ? "".getBytes() : data;
          request.deviceId = info.getDeviceId();
          request.osVersion = info.dataSignature;
          request.extraInfo = new HashMap<>();
          request.model = info.getDeviceModel();
          request.timestamp = strategy.m;
          request.brand = info.getUserId();
          request.country = AppStateUtil.getNetworkId(context);
          request.duration = System.currentTimeMillis();
          request.userId = info.getSessionId();
          // This copies country, so it has to stay after country is set.
          request.extraTag = request.country;
          request.manufacturer = StringDecoder._se_v1("").intern();
          request.extraInfo.put(StringDecoder._se_v1("").intern(), "" + info.getBuildNumber());
          request.extraInfo.put(StringDecoder._se_v1("").intern(), "");
          request.extraInfo.put(StringDecoder._se_v1("").intern(), "" + info.getLaunchCount());
          request.extraInfo.put(StringDecoder._se_v1("").intern(), "" + info.dbCreated);
          request.extraInfo.put(StringDecoder._se_v1("").intern(), "" + info.debugBuild);
          request.extraInfo.put(StringDecoder._se_v1("").intern(), "" + info.reportEnabled);
          List<DbTable> entries = CrashSdkBootstrap.initListeners;
          if (entries != null)
          {
            for (DbTable entry : entries)
            {
              // Listener entries whose index or table name is null are skipped, because HashMap
              // would take a null key but not serve the upload.
              if ((entry.indexName != null) && (entry.tableName != null)) {
                request.extraInfo.put(entry.indexName, entry.tableName);
              }
            }
          }
          request.extraInfo.put(StringDecoder._se_v1("").intern(), ConfigManager2.getInstance().getPrimaryConfig());
          request.extraInfo.put(StringDecoder._se_v1("").intern(), ConfigManager2.getInstance().getSecondaryConfig());
          request.extraInfo.put(StringDecoder._se_v1("").intern(), CommonUtils.getPreference(StringDecoder._se_v1("").intern(), ""));
        }
        // User info is merged after the fixed keys and outside the lock. A user key equal to a
        // fixed key replaces it, and blank values are dropped.
        Map<String, String> extras = info.getUserInfoCopy();
        if (extras != null) {
          for (Map.Entry<String, String> entry : extras.entrySet())
          {
            if (!TextUtils.isEmpty(entry.getValue())) {
              request.extraInfo.put(entry.getKey(), entry.getValue());
            }
          }
        }
        return request;
      }
      catch (Throwable e)
      {
        if (!BuglyLog.logError(e)) {
          e.printStackTrace();
        }
        return null;
      }
    }
    BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
    return null;
  }
  
  /**
   * Encodes a Jce struct into bytes, starting from a 128-byte buffer that grows when needed. A
   * null struct or a write failure is caught, so the call returns null.
   */
  public static byte[] a(JceStruct struct)
  {
    try
    {
      JceOutputStream output = new JceOutputStream(128);
      output.servantName = StringDecoder._se_v1("").intern();
      struct.writeTo(output);
      return output.toByteArray();
    }
    catch (Throwable e)
    {
      if (!BuglyLog.logError(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  /**
   * Wraps any value in a UniPacket under a fixed name and encodes it. This is the counterpart of
   * the CrashReportData decoder above.
   */
  public static byte[] a(Object value)
  {
    try
    {
      UniPacket packet = new UniPacket();
      packet.resetEncodedData();
      packet.encoding = StringDecoder._se_v1("").intern();
      SessionInfoStruct head = packet.head;
      // The head fields have to be filled before encode, because they are written into the packet
      // header.
      head.platform = 1;
      head.appId = StringDecoder._se_v1("").intern();
      head.appKey = StringDecoder._se_v1("").intern();
      packet.putValue(StringDecoder._se_v1("").intern(), value);
      return packet.encode();
    }
    catch (Throwable e)
    {
      if (!BuglyLog.logError(e)) {
        e.printStackTrace();
      }
    }
    return null;
  }
}
