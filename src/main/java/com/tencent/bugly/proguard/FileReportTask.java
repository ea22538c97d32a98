/*
 * Builds a crash-style report for a file or directory path and hands it to the report dispatcher
 * for upload on the next launch. A directory is first zipped into a timestamped sibling file and
 * then deleted. The report body is JSON built from the application, app id, report tag and user
 * metadata. Optional extra data is nested into that body before the report is sent.
 */
package com.tencent.bugly.proguard;

import android.app.Application;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class FileReportTask {

  public static final String EMPTY_TEXT = "";
  public final String appId;
  public final String reportTag;
  @Nullable
  public Object extraData;

  public FileReportTask(String appId, String reportTag) {
    this.appId = appId;
    this.reportTag = reportTag;
  }

  /**
   * Zips a directory into a timestamped file next to it and deletes the directory.
   * Any other path is returned unchanged.
   */
  @NotNull
  public String moveToTimestampedPath(String filePath) {
    File file = new File(filePath);
    if (file.exists() && file.isDirectory()) {
      String parent = file.getParent();
      long time = System.currentTimeMillis();
      // The name is a decoded prefix, the current time in milliseconds and a decoded suffix, so
      // successive calls produce distinct names.
      String fileName = new StringBuilder(StringDecoder._se_v1("").intern())
          .append(time).append(StringDecoder._se_v1("").intern()).toString();
      String targetPath = parent + StringDecoder._se_v1("").intern() + fileName;
      // The directory is zipped before it is deleted, so its contents survive only in the zip at
      // targetPath.
      FileUtil.zipDir(filePath, targetPath, false);
      FileUtil.deleteFile(file);
      return targetPath;
    }
    return filePath;
  }

  /**
   * @return success or not
   */
  public boolean report(Object filePath) {
    // A null path is logged together with the report tag, and the call fails without building a
    // report.
    if (filePath == null) {
      log.Logger2.INSTANCE
          .error(StringDecoder._se_v1("").intern(),
              StringDecoder._se_v1("").intern(),
              String.valueOf(this.reportTag));
      return false;
    }

    try {
      // A non-String argument throws ClassCastException here, which the catch below turns into a
      // false result.
      String reportPath = moveToTimestampedPath((String) filePath);

      Application application = app.report.CrashSdk.application;
      UserMeta userMeta = app.report.CrashSdk.userMeta;
      JSONObject content = sf_2.a(application, appId, reportTag, userMeta);
      // add extra data
      if (extraData != null) {
        // Extra data is wrapped in a detail JSON object under a decoded key, and that object is
        // stored in the content under another decoded key.
        JSONObject data = JsonBuilder.createDetailJson();
        data.put(StringDecoder._se_v1("").intern(),
            extraData);
        content.put(StringDecoder._se_v1("").intern(),
            data);
      }

      ReportData report =
          new ReportData(userMeta.uin,
              1,
              reportTag, content);
      // The file attached is the zip path for a directory, or the original path otherwise.
      report.addFile(reportPath, true, true);

      // defer the upload to the next launch
      report.getReportStrategy()
          .setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH);
      // A true result means the report was handed to the dispatcher, not that it was uploaded.
      reporter.ReportDispatcher.INSTANCE.reportNow(report, null);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  public void setExtraData(@Nullable Object attachment) {
    this.extraData = attachment;
  }
}
