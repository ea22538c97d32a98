package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordBuffer
{
  public static final String EMPTY = "";
  public final CopyOnWriteArrayList<ReportItem2> items = new CopyOnWriteArrayList();
  public final String tag;
  
  public RecordBuffer(String paramString)
  {
    this.tag = paramString;
  }
  
  public void add(String paramString1, String paramString2)
  {
    if (isDuplicate(paramString1)) {
      return;
    }
    ReportItem2 localReportItem2 = new ReportItem2(this.tag, paramString1, findByKey(paramString2));
    this.items.add(localReportItem2);
  }
  
  public void addWithTimes(String paramString1, String paramString2, long paramLong1, long paramLong2)
  {
    if (isDuplicate(paramString1)) {
      return;
    }
    ReportItem2 localReportItem2 = new ReportItem2(this.tag, paramString1, findByKey(paramString2), paramLong1, paramLong2);
    this.items.add(localReportItem2);
  }
  
  public void clearAll()
  {
    this.items.clear();
  }
  
  public void finishItem(String paramString)
  {
    boolean empty = TextUtils.isEmpty(paramString);
    String logTag = StringDecoder._se_v1("")
      .intern();
    if (empty)
    {
      log.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("")
        .intern());
      return;
    }
    ReportItem2 localReportItem2 = findByKey(paramString);
    if (localReportItem2 == null)
    {
      log.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("")
        .intern(), paramString, StringDecoder._se_v1("")
        .intern());
      return;
    }
    localReportItem2.finish();
  }
  
  public ReportItem2 findByKey(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return null;
    }
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      ReportItem2 localReportItem2 = (ReportItem2)localIterator.next();
      if ((localReportItem2 != null) && (TextUtils.equals(localReportItem2.key, paramString))) {
        return localReportItem2;
      }
    }
    return null;
  }
  
  public long getMinTime()
  {
    Object localObject = this.items.iterator();
    long l1 = Long.MAX_VALUE;
    while (((Iterator)localObject).hasNext())
    {
      ReportItem2 localReportItem2 = (ReportItem2)((Iterator)localObject).next();
      long l2 = localReportItem2.getTime();
      if (l2 < l1) {
        l1 = localReportItem2.getTime();
      }
    }
    return l1;
  }
  
  public ArrayList<ReportItem2> getReadyItems()
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
      ReportItem2 localReportItem2 = (ReportItem2)localIterator.next();
      if (localReportItem2.isReady()) {
        localArrayList.add(localReportItem2);
      }
    }
    return localArrayList;
  }
  
  // true when the key is empty or already present
  public final boolean isDuplicate(String paramString)
  {
    boolean empty = TextUtils.isEmpty(paramString);
    String logTag = StringDecoder._se_v1("")
      .intern();
    if (empty)
    {
      log.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("")
        .intern());
      return true;
    }
    if (findByKey(paramString) != null)
    {
      log.Logger2.INSTANCE.info(logTag, StringDecoder._se_v1("")
        .intern(), paramString, StringDecoder._se_v1("")
        .intern());
      return true;
    }
    return false;
  }
}
