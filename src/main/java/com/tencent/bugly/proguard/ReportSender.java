/*
 * Builds one JSON report for a result and its file, then hands it to the upload pipeline. The
 * attributes hold app info, the bitness flag, the file path, device info, two limit values, the
 * type name and the result's own JSON. Each tagged record adds an entry picked by its code. Both
 * objects go into an envelope built from the application and user meta. The report is set to
 * upload over Wi-Fi, attaches the file, goes to both writer methods and is then dispatched at
 * once.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.rmonitor.common.util.AppInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSender {
    public static final String TAG = "";
    public static final String KEY_APP_INFO = "";
    public static final String KEY_IS_64_BIT = "";
    public static final String KEY_FILE_PATH = "";
    public static final String KEY_DEVICE_INFO = "";
    public static final String KEY_MINOR = "";
    public static final String KEY_MAX_FD_LIMIT = "";
    public static final String KEY_FD_LIMIT = "";
    public static final String KEY_TYPE = "";
    public static final String KEY_DETAIL = "";

    /**
     * resultData and CrashSdk.userMeta must be non-null. userMeta.uin is read directly, and a
     * NullPointerException is not caught here.
     */
    public void sendReport(ResultData resultData, String filePath) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            JSONObject attributes = JsonBuilder.createDetailJson();
            attributes.put(StringDecoder._se_v1("").intern(), AppInfoProvider.getAppInfo(app.report.CrashSdk.application));
            attributes.put(StringDecoder._se_v1("").intern(), app.report.CrashSdk.is64Bit);
            attributes.put(StringDecoder._se_v1("").intern(), filePath);
            attributes.put(StringDecoder._se_v1("").intern(), DeviceUtil.getDeviceInfo());
            attributes.put(StringDecoder._se_v1("").intern(), resultData.getMinor());
            attributes.put(StringDecoder._se_v1("").intern(), CrashHandler2.getMaxFdLimit());
            attributes.put(StringDecoder._se_v1("").intern(), FdLeakConfig.getFdLimit());
            attributes.put(StringDecoder._se_v1("").intern(), CrashHandler2.typeName(resultData.getMajor()));
            attributes.put(StringDecoder._se_v1("").intern(), resultData.toJsonObject());
            JSONObject recordsJson = new JSONObject();
            // Codes 1, 2, 3 and 4 each add one pair to recordsJson. Any other code is logged as an
            // error and adds nothing, and the loop carries on with the next record.
            for (TaggedValue eventData : resultData.getRecords()) {
                int code = eventData.getCode();
                if (code == 1) {
                    recordsJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else if (code == 2) {
                    recordsJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else if (code == 3) {
                    recordsJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                } else if (code != 4) {
                    log.Logger2.INSTANCE.error(tag, StringDecoder._se_v1("").intern());
                } else {
                    recordsJson.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                }
            }
            JSONObject params = JsonBuilder.createReportJson(app.report.CrashSdk.application, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), app.report.CrashSdk.userMeta);
            params.put(StringDecoder._se_v1("").intern(), attributes);
            params.put(StringDecoder._se_v1("").intern(), recordsJson);
            params.put(StringDecoder._se_v1("").intern(), 1);
            ReportData reportData = new ReportData(app.report.CrashSdk.userMeta.uin, 1, StringDecoder._se_v1("").intern(), params);
            // The strategy is set before the writes, so both writer calls and reportNow see the
            // same upload setting.
            reportData.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
            reportData.addFile(filePath, true, true);
            reportData.setShouldRecordLinkData(true);
            // Both writer calls and reportNow get the same ReportData object, in this order, and
            // reportNow is given a null second argument.
            ReportDataWriter.InstanceHolder.getInstance().writeReportDataWithPlugin(false, reportData);
            ReportDataWriter.InstanceHolder.getInstance().writeReportData(reportData);
            reporter.ReportDispatcher.INSTANCE.reportNow(reportData, null);
        } catch (JSONException e) {
            LogUtil.error(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }
}
