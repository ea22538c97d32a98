/*
 * Turns a batch of event records into a ReportData upload, adding app, device and screen details.
 * The constructor measures the screen and resolves the cache file path first, since
 * buildReportData reads those fields and saveReportFile writes to that path. Batches of up to 100
 * records are serialized inline by toJsonArray. Bigger batches go through saveReportFile, which
 * writes the JSON to one shared temp file and zips it, and only the zip path travels in the
 * report.
 */
package com.tencent.bugly.proguard;

import android.hardware.display.DisplayManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import apkmanager.stringen.v1.StringDecoder;

import app.report.CrashSdk;

import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.data.ReportStrategy;
import com.tencent.bugly.common.utils.AndroidVersion;
import com.tencent.rmonitor.common.util.AppInfoProvider;
import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportDataBuilder {
    public static final String DEFAULT_TAG = "";
    /**
     * Same value as the inline cut-off in buildReportData, but that method compares against a
     * literal and does not read this constant.
     */
    public static final int MAX_BATCH_SIZE = 100;
    public static final String DEFAULT_TEXT = "";
    /**
     * Absolute path of the single temp file that saveReportFile overwrites on each call; set once
     * by initCacheDir.
     */
    public String filePath;
    /**
     * Screen size in pixels and density in dpi, copied into every report's system section; all
     * three become -1 when measuring threw.
     */
    public int screenWidth;
    public int screenHeight;
    public int densityDpi;

    /**
     * Both steps run only here, so screen size and cache path stay fixed for the builder's
     * lifetime and a later display change is not picked up.
     */
    public ReportDataBuilder() {
        this.initScreenMetrics();
        this.initCacheDir();
    }

    /**
     * Builds one JSON object of eleven fields per record, in list order. The try wraps the whole
     * loop, so if a put throws, the objects built so far are kept and the partial array is
     * returned after logging. An empty list gives an empty array, and a null list ends in the
     * catch with an empty array.
     */
    public final JSONArray toJsonArray(List<EventRecord> list) {
        JSONArray jsonArray = new JSONArray();

        try {
            for (EventRecord eventRecord : list) {
                JSONObject object = new JSONObject();
                object.put(StringDecoder._se_v1("").intern(), eventRecord.eventId);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.name);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.threadName);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.processName);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.startTime);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.endTime);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.subStage);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.stage);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.extraInfo);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.params);
                object.put(StringDecoder._se_v1("").intern(), eventRecord.status);
                jsonArray.put(object);
            }
        } catch (Throwable t) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
        }

        return jsonArray;
    }

    /**
     * When AndroidVersion.isOverJellyBeanMr1 holds, reads the real metrics of display 0, which
     * include system bars; otherwise reads the default display's metrics. If the service lookup
     * returns null, the fields take whatever the unfilled DisplayMetrics holds. Any throw, such as
     * a null Display, sets all three to -1 instead.
     */
    public final void initScreenMetrics() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (AndroidVersion.isOverJellyBeanMr1()) {
                DisplayManager displayManager = (DisplayManager) CrashSdk.application.getSystemService(StringDecoder._se_v1("").intern());
                if (displayManager != null) {
                    Display display = displayManager.getDisplay(0);
                    display.getRealMetrics(displayMetrics);
                }
            } else {
                WindowManager windowManager = (WindowManager) CrashSdk.application.getSystemService(StringDecoder._se_v1("").intern());
                if (windowManager != null) {
                    windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                }
            }

            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
            this.densityDpi = displayMetrics.densityDpi;
        } catch (Throwable t) {
            this.screenWidth = -1;
            this.screenHeight = -1;
            this.densityDpi = -1;
        }

    }

    /**
     * Returns null for an empty list or when any step throws; a null list lands in the catch too.
     * Otherwise the finished report goes to both ReportDataWriter calls, is flagged to record link
     * data, and is handed to ReportDispatcher for immediate sending, and that same object is
     * returned.
     */
    public ReportData buildReportData(List<EventRecord> eventRecordList) {
        try {
            if (eventRecordList.isEmpty()) {
                return null;
            }

            JSONObject sysJsonObject = JsonBuilder.createDetailJson();
            sysJsonObject.put(StringDecoder._se_v1("").intern(), AppInfoProvider.getAppInfo(CrashSdk.application));
            sysJsonObject.put(StringDecoder._se_v1("").intern(), DeviceUtil.getDeviceInfo());
            sysJsonObject.put(StringDecoder._se_v1("").intern(), CrashSdk.is64Bit);
            sysJsonObject.put(StringDecoder._se_v1("").intern(), this.screenWidth);
            sysJsonObject.put(StringDecoder._se_v1("").intern(), this.screenHeight);
            sysJsonObject.put(StringDecoder._se_v1("").intern(), this.densityDpi);
            sysJsonObject.put(StringDecoder._se_v1("").intern(), com.tencent.bugly.proguard.AppInfoProvider.getRate());
            JSONObject payload = new JSONObject();
            boolean ignoreLinkStrategy;
            // Small batches go inline; larger ones are written to a zip file and sent on next launch
            if (eventRecordList.size() <= 100) {
                payload.put(StringDecoder._se_v1("").intern(), this.toJsonArray(eventRecordList));
                ignoreLinkStrategy = true;
            } else {
                // If saveReportFile fails it returns null, and org.json's put with a null value
                // removes the key, so the report then carries no file path at all.
                sysJsonObject.put(StringDecoder._se_v1("").intern(), this.saveReportFile(eventRecordList));
                // The inline slot holds a fixed string rather than records, so in this branch the
                // records reach the receiver only through the zip.
                payload.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                ignoreLinkStrategy = false;
            }

            JSONObject userJsonObject = JsonBuilder.createReportJson(CrashSdk.application, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), CrashSdk.userMeta);
            userJsonObject.put(StringDecoder._se_v1("").intern(), sysJsonObject);
            userJsonObject.put(StringDecoder._se_v1("").intern(), payload);
            ReportData reportData = new ReportData(CrashSdk.userMeta.uin, 1, StringDecoder._se_v1("").intern(), userJsonObject);
            reportData.getReportStrategy().setUploadStrategy(ignoreLinkStrategy ? ReportStrategy.UploadStrategy.UPLOAD_WIFI : ReportStrategy.UploadStrategy.UPLOAD_NEXT_LAUNCH);
            ReportDataWriter.InstanceHolder.getInstance().writeReportDataWithPlugin(false, reportData);
            ReportDataWriter.InstanceHolder.getInstance().writeReportData(reportData);
            reportData.setShouldRecordLinkData(true);
            reporter.ReportDispatcher.INSTANCE.reportNow(reportData, null);
            return reportData;
        } catch (Throwable t) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
        }

        return null;
    }

    public final void initCacheDir() {
        File baseFile = new File(FileUtil.getRootDir() + File.separator + StringDecoder._se_v1("").intern() + File.separator + StringDecoder._se_v1("").intern() + File.separator);
        if (!baseFile.exists()) {
            baseFile.mkdirs();
        }

        File file = new File(baseFile, StringDecoder._se_v1("").intern());
        this.filePath = file.getAbsolutePath();
    }

    /**
     * Synchronized on the builder because every call reuses the one temp file at filePath. The
     * file is deleted, recreated and filled with an object holding the records array, written in
     * the platform default charset. It is then zipped alone into a sibling file. Returns the zip's
     * canonical path, or null after logging any failure.
     */
    public final String saveReportFile(List<EventRecord> eventRecordList) {
        try {
            String result;
            synchronized(this) {
                JSONObject paramJsonObject = new JSONObject();
                paramJsonObject.put(StringDecoder._se_v1("").intern(), this.toJsonArray(eventRecordList));
                File tempFile = new File(this.filePath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }

                tempFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(tempFile);
                fos.write(paramJsonObject.toString().getBytes());
                fos.close();
                File parentFile = tempFile.getParentFile();
                // The zip name is the current epoch milliseconds plus a fixed suffix, so calls
                // even one millisecond apart produce different zip files.
                File file = new File(parentFile, System.currentTimeMillis() + StringDecoder._se_v1("").intern());
                List<String> fileList = new ArrayList();
                fileList.add(tempFile.getPath());
                FileUtil.zipFiles(fileList, file.getAbsolutePath(), false);
                result = file.getCanonicalPath();
            }

            return result;
        } catch (Throwable t) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), t);
            return null;
        }
    }
}
