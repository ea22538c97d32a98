/*
 * Accumulates named counters and turns them into JSON. addCount makes a CountEntry for a key on
 * its first use and afterwards adds to that entry's running total and count. toJson rebuilds
 * statsJson from nothing on each call, with two fixed fields plus one array element per key. It
 * returns that new object.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountStatistics
{
  /**
   * Non-static inner class, so each entry keeps a reference to its owning CountStatistics; entries
   * are created only by addCount.
   */
  public class CountEntry
  {
    public CountEntry() {}
    
    public long count;
    public long totalValue;
  }
  
  public static final String EMPTY = "";
  private static final boolean assertionsOff = true;
  public int anrCount;
  public String deviceId = "";
  public String deviceModel = "";
  public String packageName = "";
  public String processName = "";
  public int crashCount = 0;
  public int errorCount = 0;
  public int fileCount = 0;
  public int flags = 0;
  public int threadCount = 0;
  public long durationMillis = 0L;
  public long endTime = 0L;
  public long startTime = 0L;
  public String extra = "";
  public JSONObject headerJson = new JSONObject();
  public JSONObject statsJson = new JSONObject();
  public HashMap<String, CountEntry> countMap = new HashMap();
  
  public CountStatistics() {}
  
  /**
   * The first long goes into totalValue and the second into count; for example, addCount("k", 5,
   * 1) twice leaves totalValue 10 and count 2. Sums wrap silently on long overflow.
   */
  public void addCount(String paramString, long paramLong1, long paramLong2)
  {
    if (this.countMap.get(paramString) != null)
    {
      CountEntry localCountEntry = (CountEntry)this.countMap.get(paramString);
      if (!assertionsOff && localCountEntry == null) {
        throw new AssertionError();
      }
      localCountEntry.totalValue += paramLong1;
      localCountEntry.count += paramLong2;
      return;
    }
    CountEntry localCountEntry = new CountEntry();
    localCountEntry.count = paramLong2;
    localCountEntry.totalValue = paramLong1;
    this.countMap.put(paramString, localCountEntry);
  }
  
  public JSONObject toJson()
  {
    // Each call assigns a fresh object, so an object returned earlier is not changed by later
    // calls.
    JSONObject localJSONObject1 = this.statsJson = new JSONObject();
    try
    {
      localJSONObject1.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      // The processor count is read at serialization time, not when counts were added.
      this.statsJson.put(StringDecoder._se_v1("").intern(), Runtime.getRuntime().availableProcessors());
      JSONArray localJSONArray = new JSONArray();
      // HashMap iteration order is unspecified, so the array order can differ from the order in
      // which keys were added.
      Iterator localIterator = this.countMap.entrySet().iterator();
      while (localIterator.hasNext())
      {
        Map.Entry localEntry = (Map.Entry)localIterator.next();
        JSONObject localJSONObject = new JSONObject();
        localJSONObject.put(StringDecoder._se_v1("").intern(), (String)localEntry.getKey());
        localJSONObject.put(StringDecoder._se_v1("").intern(), ((CountEntry)localEntry.getValue()).totalValue);
        localJSONObject.put(StringDecoder._se_v1("").intern(), ((CountEntry)localEntry.getValue()).count);
        localJSONArray.put(localJSONObject);
      }
      this.statsJson.put(StringDecoder._se_v1("").intern(), localJSONArray);
    }
    catch (JSONException localJSONException)
    {
      // The JSON built up to the failing put is still returned.
      log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), localJSONException);
    }
    return this.statsJson;
  }
}
