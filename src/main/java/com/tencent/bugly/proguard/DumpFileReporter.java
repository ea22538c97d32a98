/*
 * Turns a heap dump result into an upload report. A failed dump is only logged. A successful one
 * gets a content object holding process, architecture, dump path, scene, activity, memory figures
 * and the leak name, plus an extra object holding the dump file's bare name. Both go into a report
 * body, which is wrapped in ReportData with the dump file attached, written through
 * ReportDataWriter and handed to ReportDispatcher for immediate sending. Any failure after the
 * success check is logged rather than thrown.
 */
package com.tencent.bugly.proguard;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import app.report.CrashSdk;
import reporter.ReportDispatcher;
import com.tencent.bugly.common.utils.ProcessUtil;

import java.io.File;

import org.json.JSONObject;

public class DumpFileReporter {
    public static final String TAG = "";
    public static final int PERCENT_BASE = 100;

    public void report(HeapDumpResult result, String leakName) {
        final String tag = StringDecoder._se_v1("").intern();
        // The check sits before the try, so result must be non-null; a failed dump produces no
        // report at all.
        if (!result.success) {
            log.Logger2.INSTANCE.error(tag, StringDecoder._se_v1("").intern());
            return;
        }
        try {
            JSONObject content = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
            content.put(StringDecoder._se_v1("").intern(), ProcessUtil.Companion.getCurrentProcessName(CrashSdk.application));
            content.put(StringDecoder._se_v1("").intern(), CrashSdk.is64Bit);
            content.put(StringDecoder._se_v1("").intern(), result.dumpPath);
            content.put(StringDecoder._se_v1("").intern(), DeviceUtil.currentScene());
            content.put(StringDecoder._se_v1("").intern(), DeviceUtil.INSTANCE.getActivitySimpleName());

            String strategyId = StringDecoder._se_v1("").intern();
            ConfigItem2 strategyItem = x2_2.b_2.a().a(strategyId);
            long maxMemory = Runtime.getRuntime().maxMemory();
            // The threshold is level percent of the heap limit: with maxMemory 536870912 and level
            // 80, 536870912 * 80 / 100 gives 429496729 after integer division. Multiplying before
            // dividing keeps precision, but the product must fit in a long.
            long dumpThreshold = maxMemory * strategyItem.level / PERCENT_BASE;
            content.put(StringDecoder._se_v1("").intern(), dumpThreshold);
            content.put(StringDecoder._se_v1("").intern(), maxMemory);
            content.put(StringDecoder._se_v1("").intern(), AppEnvUtils.getTotalMemory());
            content.put(StringDecoder._se_v1("").intern(), leakName);

            String dumpPath = result.dumpFilePath;
            JSONObject extraInfo = new JSONObject();
            // Keeps only the part after the last separator, so a path ending in /dumps/a.hprof
            // gives a.hprof; with no separator, lastIndexOf returns -1 and the whole string is
            // kept. This reads dumpFilePath, a different field from the dumpPath sent above and
            // attached below.
            extraInfo.put(StringDecoder._se_v1("").intern(), dumpPath.substring(dumpPath.lastIndexOf(File.separator) + 1));

            JSONObject body = JsonBuilder.createReportJson(CrashSdk.application, StringDecoder._se_v1("").intern(), strategyId, CrashSdk.userMeta);
            body.put(StringDecoder._se_v1("").intern(), content);
            body.put(StringDecoder._se_v1("").intern(), extraInfo);

            // 生成ReportData对象
            ReportData data = new ReportData(CrashSdk.userMeta.uin, 1, StringDecoder._se_v1("").intern(), body);
            data.getReportStrategy().setUploadStrategy(ReportStrategy.UploadStrategy.UPLOAD_WIFI);
            data.addFile(result.dumpPath, true, true);
            data.setShouldRecordLinkData(true);
            ReportDataWriter.InstanceHolder.getInstance().writeReportData(data);
            ReportDataWriter.InstanceHolder.getInstance().writeReportDataWithPlugin(false, data);
            ReportDispatcher.INSTANCE.reportNow(data, null);
        } catch (Throwable e) {
            log.Logger2.INSTANCE.logThrowable(tag, e);
        }
    }
}
