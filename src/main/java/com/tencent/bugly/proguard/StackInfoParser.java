/*
 * Splits text into records on one delimiter and each record into fields on another. Each record
 * with exactly five fields becomes a SampleRecord of four longs and a trailing stack string.
 * Records with any other field count are dropped silently. Records whose numbers fail to parse are
 * logged and dropped, and the rest are still processed. Null input gives null, while empty input
 * gives an empty list.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;

public class StackInfoParser
{
  public static final String TAG = "RMonitor_TStackInfoParser";
  
  public static ArrayList<SampleRecord> parseStackInfo(String content)
  {
    if (content == null) {
      return null;
    }
    ArrayList<SampleRecord> localArrayList = new ArrayList();
    // String.split treats its argument as a regular expression and drops trailing empty strings.
    String[] arrayOfString1 = content.split(StringDecoder._se_v1("").intern());
    int j = arrayOfString1.length;
    int i = 0;
    while (i < j)
    {
      // a valid record has four numeric columns followed by one text column
      String[] arrayOfString2 = arrayOfString1[i].split(StringDecoder._se_v1("").intern());
      if ((arrayOfString2 != null) && (arrayOfString2.length == 5)) {
        try
        {
          // The record is added only after all four numbers parse, so a NumberFormatException
          // leaves no partial record in the list.
          SampleRecord localSampleRecord = new SampleRecord();
          localSampleRecord.firstValue = Long.parseLong(arrayOfString2[0]);
          localSampleRecord.secondValue = Long.parseLong(arrayOfString2[1]);
          localSampleRecord.thirdValue = Long.parseLong(arrayOfString2[2]);
          localSampleRecord.fourthValue = Long.parseLong(arrayOfString2[3]);
          localSampleRecord.stack = arrayOfString2[4];
          localArrayList.add(localSampleRecord);
        }
        catch (Throwable localThrowable)
        {
          log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), localThrowable);
        }
      }
      i += 1;
    }
    return localArrayList;
  }
}
