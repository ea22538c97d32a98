/*
 * Receives a report outcome: an error code, a message and Entry records.
 */
package com.tencent.bugly.proguard;

import java.util.List;

public interface ReportCallback2 {
   void onResult(int errorCode, String errorMsg, List<Entry> records);
}
