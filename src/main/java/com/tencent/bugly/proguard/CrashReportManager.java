/*
 * Stores crash beans, merges duplicates and packs them for upload. handleCrash takes a new crash:
 * it saves the bean to get a row id and brackets its work with processing-state markers. It then
 * adds logcat and host extras, drops crashes matched by the configured keyword or pattern, prunes
 * stored records, and either merges the crash into a duplicate or saves it and queues a
 * notification. collectPendingReports picks stored beans of the current app version, packReports
 * turns them into bytes through buildReportPack, buildReportData, collectReportParts and
 * buildReportMap, and uploadBeans checks its gates before handing lists to CrashReportBuilder.
 * Static tables keyed by the type code c drive names, callback types, tags and rules.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.crashreport.common.info.PlugInBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;
import com.tencent.rmonitor.base.config.ConfigCenter;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 崩溃上报：处理crash信息保存和上报
 */

public class CrashReportManager {
    /**
     * Static, so every new instance overwrites it; the last constructed instance decides the value
     * that uploadBeans passes to CrashReportBuilder.sendBatch.
     */
    public static int sCrashType;
    public static final String EMPTY = "";
    /**
     * Type codes 0, 1 and 3 are the only codes for which reportCrashEvent writes an event record.
     * The same three codes are singled out elsewhere: they keep their own crash id in
     * buildReportMap, form the group checked first in shouldSkipUpload, and are the only keys of
     * SAVED_TAGS and uploadTags.
     */
    public static final List<Integer> RECORDED_TYPES = new ArrayList<Integer>() {

        {
            add(0);
            add(1);
            add(3);
        }
    };

    /**
     * Holds one pair per type code from 0 to 7. getTypeName returns the first element when the
     * bean's s flag is set and the second otherwise, and EMPTY for any code not listed here.
     */
    public static final Map<Integer, Pair<String, String>> TYPE_NAMES =
            new HashMap<Integer, Pair<String, String>>() {

                {
                    put(3, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(7, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(0, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(1, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(2, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(4, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(6, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                    put(5, new Pair<String, String>(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern()));
                }


            };


    /**
     * 为true时，类型不是0/1/3的crash不做合并
     */
    public boolean mergeDisabled = false;
    /**
     * Used for the cache directory in copyFileToPart, for reading logcat in handleCrash and for
     * the external files directory in writeCrashFile, and passed on to CrashReportBuilder and to
     * the ze_2 call in packReports.
     */
    public final Context context;
    /**
     * uploadBeans refuses to send when this is null and, unless the caller asks for the callback
     * path, consults it with the current process type.
     */
    public final zh config;
    public final h4_2 database;
    /**
     * Fallback source of extras: getExtraData and getExtraMessage use it only when
     * extraDataListener is null, and fillCrashExtras does nothing when both are null.
     */
    public CrashOptions.RequestSender extraCallback;
    /**
     * Preferred source of host extras and the receiver of the saved, start and end notices sent by
     * notifyExtraListener, getExtraMessage and notifyHandleEnd.
     */
    public ExtraDataListener extraDataListener;
    /**
     * uploadBeans sends nothing while the d flag of this manager's strategy is false.
     */
    public final StrategyManager strategyManager;


    /**
     * Reads the error report config from ConfigCenter. mergeDisabled is taken from it only when
     * that config is an ErrorReportConfig; otherwise it stays false, which lets shouldSkipUpload
     * allow merging for types other than 0, 1 and 3.
     */
    public CrashReportManager(int crashType, Context context, zh config,
            h4_2 database, StrategyManager strategyManager,
            CrashOptions.RequestSender callback, ExtraDataListener listener) {
        // Overwrites the shared static seen by all instances, not just this one.
        sCrashType = crashType;
        this.context = context;
        this.config = config;
        this.database = database;
        this.strategyManager = strategyManager;
        this.extraCallback = callback;
        this.extraDataListener = listener;
        ReportConfig3 reportConfig =
                ConfigCenter.getInstance().getConfig(StringDecoder._se_v1("").intern());
        if (reportConfig instanceof ErrorReportConfig) {
            mergeDisabled = ((ErrorReportConfig) reportConfig).isDisableErrorMerge();
        }


    }


    /**
     * Returns null when any argument is null, otherwise a request filled straight from bean
     * fields. Attachments come from collectReportParts with includeExtras false, so d0 and h0
     * travel as map entries rather than text parts: h0 and i0 go into headerMap through
     * buildReportMap and putExtraFields, and d0 goes into footerMap. flags is set only for beans
     * whose s flag is true.
     */
    public static SessionRequestInfo buildReportData(Context context, CrashDetailBean crashDetailBean,
            UserInfoManager appConfig) {
        if (context == null || crashDetailBean == null || appConfig == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        SessionRequestInfo request = new SessionRequestInfo();
        // The request's appId receives the type name looked up in TYPE_NAMES.
        request.appId = getTypeName(crashDetailBean);
        request.timestamp = crashDetailBean.A;
        request.packageName = crashDetailBean.w;
        request.versionName = crashDetailBean.x;
        request.buildId = crashDetailBean.y;
        request.deviceId = crashDetailBean.z;
        request.extraParams = crashDetailBean.I;
        request.sdkVersion = crashDetailBean.d;
        request.deviceInfo = null;
        request.channel = crashDetailBean.v;
        request.token = crashDetailBean.i;
        request.processName = crashDetailBean.K;
        request.hostInfo = null;
        request.peerList = buildPlugInInfos(crashDetailBean);
        BuglyLog.debug(StringDecoder._se_v1("").intern(), request.hostList);
        // false keeps the d0 and h0 text parts out, since those maps are sent through headerMap
        // and footerMap instead.
        request.eventList = collectReportParts(crashDetailBean, appConfig, context, false);
        if (crashDetailBean.s) {
            request.flags = crashDetailBean.C;
        }
        // true adds the crash id entry: the bean's e for types 0, 1 and 3, and a fresh random UUID
        // for every other type.
        request.headerMap = buildReportMap(crashDetailBean, appConfig, true);
        request.footerMap = new HashMap<>();
        Map<String, String> extraInfo = crashDetailBean.d0;
        if (extraInfo != null && extraInfo.size() > 0) {
            // d0 is copied first so that putAppInfo, which runs next, overwrites any d0 entry
            // whose key matches one of its fixed keys.
            request.footerMap.putAll(crashDetailBean.d0);
            BuglyLog.logWithState(LogState.INFO,
                    StringDecoder._se_v1("").intern(),
                    request.footerMap.size());

        }
        putAppInfo(request.footerMap, crashDetailBean, appConfig);
        // The elapsed value is the integer division of A minus b0 by 1000, so a difference of
        // 65,999 is logged as 65.
        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(),
                crashDetailBean.w, crashDetailBean.d, appConfig.getUuid(),
                (crashDetailBean.A - crashDetailBean.b0) / 1000L,
                crashDetailBean.t, crashDetailBean.c0, crashDetailBean.s, crashDetailBean.c == 1,
                crashDetailBean.C, crashDetailBean.B,
                crashDetailBean.g, request.headerMap.size());

        return request;
    }

    /**
     * Returns null for a null or empty list or a missing context or appConfig. Otherwise it
     * returns one item per bean, in list order, each built by buildReportData.
     */
    public static DataListStruct buildReportPack(Context context, List<CrashDetailBean> list,
            UserInfoManager appConfig) {
        if (context == null || list == null || list.size() == 0 || appConfig == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return null;
        }

        DataListStruct reportPack = new DataListStruct();
        reportPack.items = new ArrayList<>();
        for (CrashDetailBean crashDetailBean : list) {
            reportPack.items.add(buildReportData(context, crashDetailBean, appConfig));
        }

        return reportPack;
    }

    /**
     * Zips the file at filePath into the cache directory under fileName, reads the archive fully
     * into memory and returns it as a ResultPacket with type byte 2, named after the archive.
     * Returns null on missing arguments, a failed zip or any read error. On both the success and
     * the error path the temporary archive is deleted after reading, so the packet holds only
     * bytes and no file on disk.
     */
    public static ResultPacket copyFileToPart(String fileName, Context context, String filePath) {
        // Fetched before the argument checks so that both cleanup paths below can log with it.
        String deleteMessage = StringDecoder._se_v1("").intern();
        if (filePath == null || context == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return null;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), filePath);
        File sourceFile = new File(filePath);
        File zipFile = new File(context.getCacheDir(), fileName);
        // A failed zip returns at once; no stream has been opened yet, so there is nothing to
        // close.
        if (!CommonUtils.zipFile(sourceFile, zipFile, 5000)) {
            BuglyLog.logWithState(LogState.WARN, StringDecoder._se_v1("").intern());
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        FileInputStream fileInputStream = null;
        ResultPacket packet;
        try {
            fileInputStream = new FileInputStream(zipFile);
            // Copies in 4096-byte chunks, and a read of zero or less ends the loop. A 10,000-byte
            // archive therefore takes reads of 4096, 4096 and 1808 bytes, then the final
            // end-of-stream read.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = fileInputStream.read(buffer);
                if (read <= 0) {
                    break;
                }
                stream.write(buffer, 0, read);
                stream.flush();
            }

            byte[] byteArray = stream.toByteArray();
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(),
                    byteArray.length);

            packet = new ResultPacket((byte) 2, zipFile.getName(), byteArray);
        } catch (Throwable th) {
            try {
                if (!BuglyLog.logThrowable(LogState.WARN, th)) {
                    th.printStackTrace();
                }
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException closeError) {
                        if (!BuglyLog.logThrowable(LogState.WARN, closeError)) {
                            closeError.printStackTrace();
                        }
                    }
                }
                if (zipFile.exists()) {
                    BuglyLog.logWithState(LogState.DEBUG, deleteMessage);
                    zipFile.delete();
                }
            }
            return null;
        }
        // Reached only when the try block completed, so fileInputStream was opened and is non-null
        // here.
        try {
            fileInputStream.close();
        } catch (IOException closeError) {
            if (!BuglyLog.logThrowable(LogState.WARN, closeError)) {
                closeError.printStackTrace();
            }
        }
        if (zipFile.exists()) {
            BuglyLog.logWithState(LogState.DEBUG, deleteMessage);
            zipFile.delete();
        }
        return packet;
    }

    /**
     * Builds the attachment list in a fixed order. Every add helper ignores null or empty input,
     * so the result may be empty but is never null. Stack text appears only for beans with s set
     * and a non-empty B, the native file parts depend on the type code, and j0 holds whatever
     * setBytesLimited stored. The two extra text parts are built only when includeExtras is true.
     */
    public static ArrayList<ResultPacket> collectReportParts(CrashDetailBean crashDetailBean,
            UserInfoManager appConfig, Context context, boolean includeExtras) {
        ArrayList<ResultPacket> parts = new ArrayList<>(20);
        addStackPart(parts, crashDetailBean);
        addMessagePart(parts, crashDetailBean.F);
        addTextPart(parts, crashDetailBean.G);
        addTextPart(parts, crashDetailBean.k0);
        addBytesPart(parts, crashDetailBean.H);
        // At most one of these two calls adds anything, since one acts only on type 3 and the
        // other only on type 1.
        addNativeFilePart(parts, crashDetailBean, context);
        addNativeFileOnly(parts, crashDetailBean, context);
        addStringListPart(parts, crashDetailBean.p);
        addBytesPart(parts, crashDetailBean.j0);
        if (includeExtras) {
            Map<String, String> extraInfo = crashDetailBean.d0;
            if (extraInfo != null && extraInfo.size() > 0) {
                // Uses the map's toString form, so the text follows the map's own iteration order.
                String extraText = crashDetailBean.d0.toString();
                addNamedStringPart(parts,
                        StringDecoder._se_v1("").intern(), extraText);
            }

            Map<String, String> extras = crashDetailBean.h0;
            if (extras != null && extras.size() > 0) {
                // Builds one block per h0 entry: a fixed prefix from StringDecoder plus the key, a
                // fixed middle piece, the value and a fixed trailer.
                StringBuilder mapText = new StringBuilder();
                for (Map.Entry<String, String> item : crashDetailBean.h0.entrySet()) {
                    mapText.append(
                            StringDecoder._se_v1("")
                                    .intern()
                                    + item.getKey());
                    mapText.append(StringDecoder._se_v1("").intern());
                    mapText.append(item.getValue());
                    mapText.append(StringDecoder._se_v1("").intern());
                }

                String text = mapText.toString();
                addNamedStringPart(parts,
                        StringDecoder._se_v1("").intern(), text);
            }

        }
        return parts;
    }

    /**
     * Builds the header map of string values. Each value is made by concatenating with "", so a
     * null field becomes the text null rather than a missing entry. The whole body is inside one
     * try, so an exception, for example from URL encoding, stops filling and the partly filled map
     * is returned. putExtraFields runs last, so its prefixed keys are added after every fixed key.
     */
    public static Map<String, String> buildReportMap(CrashDetailBean crashDetailBean,
            UserInfoManager appConfig, boolean withCrashId) {
        HashMap<String, String> map = new HashMap<>(30);
        try {
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.L + "");
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.M + "");
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.N + "");
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.l + "");
            map.put(StringDecoder._se_v1("").intern(), "");
            map.put(StringDecoder._se_v1("").intern(),
                    appConfig.getLegacyValue() + "");
            map.put(StringDecoder._se_v1("").intern(),
                    appConfig.getMonitorState() + "");
            map.put(StringDecoder._se_v1("").intern(), appConfig.getUserId() + "");
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.P + "");
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.O + "");
            map.put(StringDecoder._se_v1("").intern(),
                    appConfig.dataSignature + "");
            map.put(StringDecoder._se_v1("").intern(),
                    crashDetailBean.Q + "");
            map.put(StringDecoder._se_v1("").intern(), appConfig.getUserId() + "");
            map.put(StringDecoder._se_v1("").intern(),
                    appConfig.getDeviceTokenValue() + "");
            map.put(StringDecoder._se_v1("").intern(),
                    appConfig.getSdkFlag() + "");
            map.put(StringDecoder._se_v1("").intern(), crashDetailBean.J + "");
            if (withCrashId) {
                // Types 3, 0 and 1 keep a stable id taken from the bean. Every other type gets a
                // new random UUID each time the map is built, so two builds for the same bean
                // differ in this entry.
                if (crashDetailBean.c == 3 || crashDetailBean.c == 0 || crashDetailBean.c == 1) {
                    map.put(StringDecoder._se_v1("").intern(), crashDetailBean.e);
                } else {
                    map.put(StringDecoder._se_v1("").intern(),
                            UUID.randomUUID().toString());
                }

            }
            map.put("", crashDetailBean.m + "");
            // The charset name comes from StringDecoder; an unsupported name throws here and ends
            // filling through the catch below.
            map.put("",
                    URLEncoder.encode(crashDetailBean.W, StringDecoder._se_v1("").intern()) + "");
            // Three extra fields are added only for type 1 beans.
            if (crashDetailBean.c == 1) {
                map.put("", crashDetailBean.Z + "");
                map.put("", crashDetailBean.Y + "");
                map.put("", crashDetailBean.t + "");
            }
            map.put("", crashDetailBean.a0 + "");
            map.put("", crashDetailBean.b0 + "");
            map.put("", !crashDetailBean.c0 + "");
            map.put("", appConfig.sessionStart + "");
            map.put("", appConfig.lastForegroundTime + "");
            map.put("", appConfig.getUuid() + "");
            map.put("", appConfig.lastBackgroundTime + "");
            map.put("", appConfig.initialState + "");
            map.put("", appConfig.versionName + "");
            map.put("", appConfig.versionCode + "");
            map.put("", appConfig.sampleTime + "");
            putExtraFields(map, crashDetailBean);

        } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.logWarning(e);
        }
        return map;
    }

    /**
     * Records another occurrence of the same crash on crashDetailBean. Unless both beans share the
     * same A, or B already contains the other bean's A as text, C is incremented and that A plus a
     * newline is appended to B. Example: with B "100\n", C 1 and other A 200, afterwards B is
     * "100\n200\n" and C is 2; a second call with the same beans changes nothing. B must be
     * non-null.
     */
    public static void mergeSameCrash(CrashDetailBean crashDetailBean, CrashDetailBean crashDetailBean2) {
        if (crashDetailBean.A == crashDetailBean2.A) {
            return;
        }
        if (crashDetailBean.B.contains(crashDetailBean2.A + "")) {
            return;
        }
        crashDetailBean.C++;
        crashDetailBean.B += crashDetailBean2.A + "\n";
    }

    /**
     * Folds the B lists of list elements 1 onward into lastBean. Element 0 is skipped because
     * resolveDuplicates passes the first sorted bean as lastBean itself. Each piece of another
     * bean's B that lastBean.B does not yet contain adds one to C and is buffered, and the buffer
     * is appended once after the loop. lastBean.B must be non-null.
     */
    public static void mergeCrashMessages(CrashDetailBean lastBean, List<CrashDetailBean> list) {

        StringBuilder builder = new StringBuilder(128);
        int index = 1;
        int size = list.size();
        while (true) {
            if (index >= size) {
                break;
            }
            CrashDetailBean crashDetailBean = list.get(index);
            if (crashDetailBean.B != null) {
                String separator = StringDecoder._se_v1("").intern();
                // String.split treats the separator as a regular expression; beans whose B is null
                // are skipped by the check above.
                String[] split = crashDetailBean.B.split(separator);
                if (split != null) {
                    for (String item : split) {

                        if (!lastBean.B.contains(item)) {
                            lastBean.C++;
                            builder.append(item);
                            builder.append(separator);

                        }
                    }
                }
            }
            ++index;

        }

        lastBean.B += builder.toString();
    }

    /**
     * Replaces d0 with a copy of extraMap that keeps its iteration order; a null or empty map only
     * logs and leaves d0 as it was. Blank keys are dropped, keys are cut to their first 100
     * characters, and values longer than 100,000 characters keep only their last 100,000. Example:
     * a 150,000-character value keeps characters 50,000 to 149,999. Two keys sharing their first
     * 100 characters end up as one entry holding the later value.
     */
    public static void copyExtraInfo(CrashDetailBean crashDetailBean, Map<String, String> extraMap) {
        if (extraMap == null || extraMap.isEmpty()) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
        } else {
            crashDetailBean.d0 = new LinkedHashMap<>(extraMap.size());
            for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                if (!CommonUtils.isBlank(entry.getKey())) {
                    String key = entry.getKey();
                    if (key.length() > 100) {
                        key = key.substring(0, 100);
                        BuglyLog.warn(StringDecoder._se_v1("").intern(), 100, key);

                    }

                    String value;
                    if (!CommonUtils.isBlank(entry.getValue())
                            && entry.getValue().length() > 100000) {
                        // Keeps the tail of the value, the opposite of setBytesLimited, which
                        // keeps the head of the bytes.
                        value = entry.getValue().substring(entry.getValue().length()
                                - 100000);
                        BuglyLog.warn(StringDecoder._se_v1("").intern(), key, 100000);
                    } else {
                        value = entry.getValue();
                    }
                    crashDetailBean.d0.put(key, value);
                    BuglyLog.info(StringDecoder._se_v1("").intern(), key, value.length());
                }
            }

        }
    }

    /**
     * Stores extra bytes in j0. Up to 100,000 bytes the given array is stored as is; larger input
     * is cut to its first 100,000 bytes, so 250,000 bytes keep indices 0 to 99,999. Null leaves j0
     * unchanged and returns before the final log.
     */
    public static void setBytesLimited(CrashDetailBean bean, byte[] bytes) {
        if (bytes == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return;
        } else if (bytes.length <= 100000) {
            bean.j0 = bytes;
        } else {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), bytes.length, 100000);
            byte[] truncated = new byte[100000];
            System.arraycopy(bytes,
                    0, truncated, 0, 100000);
            bean.j0 = truncated;
        }
        BuglyLog.info(StringDecoder._se_v1("").intern(), bytes.length);
    }


    /**
     * Writes a fixed sequence of error-level log lines about the crash and the app state; nothing
     * is logged when there is no UserInfoManager instance or the bean is null. The start time is
     * read from UserInfoManager.instance under the class lock. The Z and Y line is chosen over the
     * type 3 line whenever Z is not blank, and str5 is logged only when it is not blank.
     */
    public static void logCrashDetails(String str, String str2, String str3, String str4, String str5,
            CrashDetailBean crashDetailBean) {
        UserInfoManager appConfig = UserInfoManager.peekInstance();
        if (appConfig == null || crashDetailBean == null) {

            return;
        }

        BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), appConfig.processName);
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), crashDetailBean.l);
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), crashDetailBean.k);
        String startTimeMessage = StringDecoder._se_v1("").intern();
        UserInfoManager currentConfig;
        synchronized (UserInfoManager.class) {
            currentConfig = UserInfoManager.instance;
        }
        long startTime = currentConfig.startTime;
        BuglyLog.logWithState(LogState.ERROR, startTimeMessage,
                CommonUtils.formatDateOrNull(new Date(startTime)));
        BuglyLog.logWithState(LogState.ERROR, StringDecoder._se_v1("").intern(), str);
        BuglyLog.logWithState(LogState.ERROR, "", str2);
        BuglyLog.logWithState(LogState.ERROR, "", str3);
        BuglyLog.logWithState(LogState.ERROR, "", appConfig.isAppForeground());
        BuglyLog.logWithState(LogState.ERROR, "", str4);
        BuglyLog.logWithState(LogState.ERROR, "", crashDetailBean.d);
        BuglyLog.logWithState(LogState.ERROR, "",
                crashDetailBean.j, appConfig.getSdkFlag() ? "" : "");
        BuglyLog.logWithState(LogState.ERROR, "",
                crashDetailBean.L, crashDetailBean.M, crashDetailBean.N);
        BuglyLog.logWithState(LogState.ERROR, "",
                crashDetailBean.O, crashDetailBean.P, crashDetailBean.Q);
        if (!CommonUtils.isBlank(crashDetailBean.Z)) {
            BuglyLog.logWithState(LogState.ERROR, "",
                    crashDetailBean.Z, crashDetailBean.Y);
        } else if (crashDetailBean.c == 3) {
            BuglyLog.logWithState(LogState.ERROR, "",
                    crashDetailBean.e0 == null ? "" : "" + crashDetailBean.e0.get(""));
        }

        if (!CommonUtils.isBlank(str5)) {
            BuglyLog.logWithState(LogState.ERROR, "");
            BuglyLog.logWithState(LogState.ERROR, str5);
        }

        BuglyLog.logWithState(LogState.ERROR, "");
    }

    /**
     * Adds B as a text part only for beans with s set and a non-empty B. Encoding errors are
     * logged and the part is left out, so collectReportParts goes on with the remaining parts.
     */
    public static void addStackPart(ArrayList<ResultPacket> parts, CrashDetailBean bean) {
        if (bean.s && bean.B != null && bean.B.length() > 0) {

            try {
                parts.add(new ResultPacket((byte) 1,
                        StringDecoder._se_v1("")
                                .intern(),
                        bean.B.getBytes(StringDecoder._se_v1("").intern())));
            } catch (Exception e) {
                e.printStackTrace();
                BuglyLog.logWarning(e);
            }
        }
    }

    /**
     * Acts only on type 3 beans. If e0 holds the key, a non-empty value is attached as a text
     * part, and the key is removed from e0 whether or not it was attached, so a later call on the
     * same bean will not attach it again. The file at E, when set, is zipped and attached through
     * copyFileToPart, and a null packet is skipped.
     */
    public static void addNativeFilePart(ArrayList<ResultPacket> parts, CrashDetailBean bean,
            Context context) {

        String key = StringDecoder._se_v1("").intern();

        if (bean.c != 3) {
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), bean.e0);
        try {
            if (bean.e0 != null && bean.e0.containsKey(key)) {
                if (!TextUtils.isEmpty(bean.e0.get(key))) {
                    parts.add(new ResultPacket((byte) 1,
                            StringDecoder._se_v1("")
                                    .intern(),
                            bean.e0.get(key)
                                    .getBytes(StringDecoder._se_v1("")
                                            .intern())));
                    BuglyLog.logWithState(LogState.DEBUG,
                            StringDecoder._se_v1("").intern());

                }
                bean.e0.remove(key);
            }

            if (bean.E != null) {
                ResultPacket nativePart = copyFileToPart(StringDecoder._se_v1("").intern(),
                        context, bean.E);
                if (nativePart != null) {
                    BuglyLog.logWithState(LogState.DEBUG,
                            StringDecoder._se_v1("").intern());
                    parts.add(nativePart);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.logThrowable(LogState.WARN, e);
        }
    }

    /**
     * Unlike addTextPart and addMessagePart, this skips blank text and not only null.
     */
    public static void addStringPart(ArrayList<ResultPacket> parts, String text) {
        if (CommonUtils.isBlank(text)) {
            return;
        }
        try {
            ResultPacket textPkg = new ResultPacket((byte) 1,
                    StringDecoder._se_v1("")
                            .intern(),
                    text.getBytes(StringDecoder._se_v1("").intern()));
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            parts.add(textPkg);
        } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.logWarning(e);
        }
    }

    /**
     * Attaches the file at path, zipped through copyFileToPart; a null path or a null packet adds
     * nothing.
     */
    public static void addFilePart(ArrayList<ResultPacket> parts, String path, Context context) {
        if (path == null) {
            return;
        }

        try {
            ResultPacket filePkg = copyFileToPart(StringDecoder._se_v1("").intern(),
                    context, path);
            if (filePkg != null) {
                BuglyLog.debug(StringDecoder._se_v1("").intern());
                parts.add(filePkg);
            }

        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
    }

    /**
     * Catches Throwable, so any failure while encoding only drops this part; empty text is still
     * attached.
     */
    public static void addNamedStringPart(ArrayList<ResultPacket> parts, String key, String text) {
        if (text == null) {
            return;
        }

        try {
            parts.add(new ResultPacket((byte) 1,
                    key, text.getBytes(StringDecoder._se_v1("")
                    .intern())));
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Lines are joined with no separator. An encoding failure is only printed and not sent to
     * BuglyLog.
     */
    public static void addStringListPart(ArrayList<ResultPacket> parts, List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (String line : list) {
            stringBuilder.append(line);
        }
        try {
            parts.add(new ResultPacket((byte) 1,
                    StringDecoder._se_v1("")
                            .intern(),
                    stringBuilder.toString().getBytes(StringDecoder._se_v1("")
                            .intern())));
            BuglyLog.debug(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Attaches the array with type byte 1, the same type as the text parts, whereas copyFileToPart
     * and addBinaryPart use type byte 2.
     */
    public static void addBytesPart(ArrayList<ResultPacket> parts, byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        try {

            parts.add(new ResultPacket((byte) 1,
                    StringDecoder._se_v1("")
                            .intern(),
                    data));
            BuglyLog.debug(StringDecoder._se_v1("").intern());

        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
    }

    /**
     * f0 and g0 are written only when non-negative, so a negative value leaves its entry out.
     * Entries of h0 and i0 are added under prefixed keys; because this runs at the end of
     * buildReportMap, a prefixed key equal to a fixed key replaces that fixed entry.
     */
    public static void putExtraFields(Map<String, String> map, CrashDetailBean crashDetailBean) {
        if (crashDetailBean.f0 >= 0) {
            String key = StringDecoder._se_v1("").intern();
            map.put(key, crashDetailBean.f0 + "");

        }
        if (crashDetailBean.g0 >= 0) {
            String key = StringDecoder._se_v1("").intern();
            map.put(key, crashDetailBean.g0 + "");
        }

        Map<String, String> extras = crashDetailBean.h0;
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : crashDetailBean.h0.entrySet()) {
                String prefix = StringDecoder._se_v1("").intern();
                map.put(prefix + entry.getKey(), entry.getValue());
            }
        }

        Map<String, String> bizData = crashDetailBean.i0;
        if (bizData != null && bizData.size() > 0) {
            for (Map.Entry<String, String> entry : crashDetailBean.i0.entrySet()) {
                String prefix = StringDecoder._se_v1("").intern();
                map.put(prefix + entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Adds five bean fields, R to V, and two UserInfoManager values under fixed keys, then the
     * monitor state. buildReportData calls it after copying d0, so these keys win over d0 entries
     * with the same key.
     */
    public static void putAppInfo(Map<String, String> map, CrashDetailBean crashDetailBean,
            UserInfoManager appConfig) {
        BuglyLog.debug(StringDecoder._se_v1("").intern()
                + crashDetailBean.R + StringDecoder._se_v1("").intern()
                + crashDetailBean.S + StringDecoder._se_v1("").intern()
                + crashDetailBean.T + StringDecoder._se_v1("").intern()
                + crashDetailBean.U + StringDecoder._se_v1("").intern()
                + crashDetailBean.V);
        String key1 = StringDecoder._se_v1("").intern();
        map.put(key1, crashDetailBean.R + "");
        String key2 = StringDecoder._se_v1("").intern();
        map.put(key2, crashDetailBean.S + "");
        String key3 = StringDecoder._se_v1("").intern();
        map.put(key3, crashDetailBean.T + "");
        String key4 = StringDecoder._se_v1("").intern();
        map.put(key4, crashDetailBean.U + "");
        String key5 = StringDecoder._se_v1("").intern();
        map.put(key5, crashDetailBean.V + "");
        String key6 = StringDecoder._se_v1("").intern();
        map.put(key6, appConfig.getLaunchCount() + "");
        String key7 = StringDecoder._se_v1("").intern();
        map.put(key7, appConfig.getLastSavedVersion() + "");

        BuglyLog.logWithState(LogState.DEBUG,
                StringDecoder._se_v1("").intern()
                        + appConfig.launchTime + StringDecoder._se_v1("").intern()
                        + appConfig.lastSavedVersion);

        String monitorKey = StringDecoder._se_v1("").intern();
        int monitorStateSafe = appConfig.getMonitorState();
        map.put(monitorKey, monitorStateSafe + "");
        BuglyLog.logWithState(LogState.DEBUG, "" + monitorStateSafe);
    }


    /**
     * Collects into out every record whose name equals current's D and whose startTime differs
     * from current's b; this excludes the row that handleCrash saved for the current bean before
     * querying. Returns true when at least one collected record is synced. current.D must be
     * non-null.
     */
    public static boolean collectDuplicateRecords(CrashDetailBean current,
            List<TimedRecord> records, List<TimedRecord> out) {
        boolean existSynced = false;
        for (TimedRecord record : records) {
            if (current.b != record.startTime && current.D.equals(record.name)) {
                if (record.isSynced) {
                    existSynced = true;
                }
                out.add(record);
            }
        }
        return existSynced;
    }

    /**
     * Plain substring test of text against CrashManager.crashDir, where an unset or empty value
     * never matches. text must be non-null whenever the value is set. handleCrash drops a crash
     * when this returns true.
     */
    public static boolean containsExcludedKeyword(String text) {
        String keyword = CrashManager.crashDir;
        if (keyword != null && !keyword.isEmpty()) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    CrashManager.crashDir);
            if (text.contains(CrashManager.crashDir)) {
                BuglyLog.logWithState(LogState.WARN,
                        StringDecoder._se_v1("").intern());
                return true;
            }
        }
        return false;
    }


    /**
     * When no merged bean was found, the current bean becomes the survivor and is reset first: s
     * is set, C becomes zero and B empty, so the appends that follow in resolveDuplicates start
     * from an empty list.
     */
    public static CrashDetailBean selectOrDefault(CrashDetailBean lastCrash, CrashDetailBean defaultCrash) {
        if (lastCrash == null) {
            defaultCrash.s = true;
            defaultCrash.C = 0;
            defaultCrash.B = EMPTY;
            return defaultCrash;
        } else {
            return lastCrash;
        }
    }


    /**
     * Appends the endTime of each record that is neither synced nor reported and not yet present
     * in B, adding one to C for each appended value. The additions are collected and appended once
     * after the loop.
     */
    public static void appendRecordIds(CrashDetailBean record, List<TimedRecord> records) {
        StringBuilder tempText = new StringBuilder(64);
        for (TimedRecord item : records) {
            if (!item.isSynced && !item.isReported) {
                if (!record.B.contains("" + item.endTime)) {
                    record.C++;
                    tempText.append(item.endTime);
                    tempText.append(StringDecoder._se_v1("").intern());
                }
            }
        }
        record.B += tempText.toString();
    }


    /**
     * Type 1 counterpart of addNativeFilePart: it attaches only the zipped file at E and does not
     * touch e0.
     */
    public static void addNativeFileOnly(ArrayList<ResultPacket> parts, CrashDetailBean bean,
            Context context) {
        if (bean.c != 1) {
            return;
        }
        try {
            if (bean.E != null) {
                ResultPacket nativePart = copyFileToPart(StringDecoder._se_v1("").intern(),
                        context, bean.E);
                if (nativePart != null) {
                    BuglyLog.debug(StringDecoder._se_v1("").intern());
                    parts.add(nativePart);
                }
            }
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
    }

    /**
     * Null text is skipped, but an empty string is still attached as an empty part.
     */
    public static void addTextPart(ArrayList<ResultPacket> parts, String text) {
        if (text == null) {
            return;
        }
        try {
            parts.add(new ResultPacket((byte) 1,
                    StringDecoder._se_v1("").intern(),
                    text.getBytes(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.logWarning(e);
        }
    }

    /**
     * Attaches raw bytes with type byte 2; null or empty arrays add nothing.
     */
    public static void addBinaryPart(ArrayList<ResultPacket> result, byte[] data) {
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            ResultPacket pkg = new ResultPacket((byte) 2,
                    StringDecoder._se_v1("").intern(), data);
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            result.add(pkg);
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
    }


    /**
     * Treats CrashManager.nativeDir as a regular expression and reports a match anywhere in text;
     * for example, the pattern \d+ matches any text containing a digit. The pattern is compiled on
     * each call. An invalid pattern or null text throws inside the try, is logged, and gives
     * false. An unset or empty value never matches.
     */
    public static boolean matchesRegexFilter(String text) {
        String regex = CrashManager.nativeDir;
        if (regex != null && !regex.isEmpty()) {
            try {
                BuglyLog.debug(StringDecoder._se_v1("").intern(),
                        CrashManager.nativeDir);
                if (Pattern.compile(CrashManager.nativeDir).matcher(text).find()) {
                    BuglyLog.logWithState(LogState.WARN,
                            StringDecoder._se_v1("").intern());
                    return true;
                }
            } catch (Exception e) {
                BuglyLog.logWarning(e);
                BuglyLog.logWithState(LogState.WARN,
                        StringDecoder._se_v1("")
                                .intern()
                                + CrashManager.nativeDir);
            }
        }
        return false;
    }

    /**
     * Null payload is skipped; an empty string is still attached.
     */
    public static void addMessagePart(ArrayList<ResultPacket> parts, String payload) {
        if (payload == null) {
            return;
        }

        try {
            parts.add(new ResultPacket((byte) 1,
                    StringDecoder._se_v1("").intern(),
                    payload.getBytes(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            e.printStackTrace();
            BuglyLog.logWarning(e);
        }
    }


    /**
     * Looks up the pair for the bean's type code and returns the first element when s is set, the
     * second otherwise. Example: code 3 with s false gives the second element of the pair for 3.
     * An unknown code such as 8 logs an error and gives EMPTY, as does any exception.
     */
    public static String getTypeName(CrashDetailBean crashBean) {

        try {
            Pair<String, String> pair = TYPE_NAMES.get(Integer.valueOf(crashBean.c));
            if (pair == null) {
                BuglyLog.error(StringDecoder._se_v1("").intern(),
                        crashBean.c);
                return EMPTY;
            }
            if (crashBean.s) {
                return pair.first;
            }
            return pair.second;
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return EMPTY;

    }

    /**
     * Returns null, not an empty list, when the bean has no plugins. Otherwise it returns one
     * entry per plugin in the map's iteration order, copying three fields of each PlugInBean.
     */
    public static ArrayList<AppInfoStruct> buildPlugInInfos(CrashDetailBean bean) {

        Map<String, PlugInBean> plugins = bean.q;
        if (plugins == null || plugins.isEmpty()) {
            return null;
        }

        ArrayList<AppInfoStruct> infos = new ArrayList<>(bean.q.size());
        for (Map.Entry<String, PlugInBean> entry : bean.q.entrySet()) {
            AppInfoStruct info = new AppInfoStruct();
            info.appId = entry.getValue().b;
            info.appChannel = entry.getValue().d;
            info.deviceModel = entry.getValue().c;
            infos.add(info);
        }

        return infos;
    }

    /**
     * For types 0, 1 and 3, builds an event record from J, K and A and passes it to h4_2.a().d
     * after calling c(1); other types are only logged. Every Throwable is caught, so handleCrash
     * continues either way.
     */
    public static void reportCrashEvent(CrashDetailBean bean) {
        try {
            if (RECORDED_TYPES.contains(bean.c)) {
                eb_2 record = new eb_2();
                record.b = 1;
                record.c = bean.J;
                record.d = bean.K;
                record.e = bean.A;
                h4_2.a().c(1);
                h4_2.a().d(record);
                BuglyLog.infoLog(StringDecoder._se_v1("").intern());
            } else {
                BuglyLog.infoLog(StringDecoder._se_v1("").intern());
            }

        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }


    /**
     * Ties one type code to an enablement check; matchesRule uses the first rule in TYPE_RULES
     * whose code equals the bean's c.
     */
    public abstract static class CrashTypeRule {
        public final int type;

        public CrashTypeRule(int type) {
            this.type = type;
        }

        public final boolean matchesType(CrashDetailBean bean) {
            return type == bean.c;
        }

        public static boolean matchesBean(CrashTypeRule rule, CrashDetailBean bean) {
            return rule.matchesType(bean);
        }

        /**
         * Evaluated at lookup time, so the subclasses that ask CrashManager reflect its current
         * settings.
         */
        public abstract boolean isEnabled();

    }

    public static class CrashTypeRule3 extends CrashTypeRule {
        public CrashTypeRule3() {
            super(3);
        }

        @Override
        public boolean isEnabled() {
            // Type 3 is gated by the signal crash switch.
            return CrashManager.getExistingInstance().isSignalCrashEnabled();
        }
    }

    public static class CrashTypeRule7 extends CrashTypeRule {
        public CrashTypeRule7() {
            super(7);
        }

        @Override
        public boolean isEnabled() {
            // Types 7 and 2 are always enabled.
            return true;
        }
    }

    public static class CrashTypeRule2 extends CrashTypeRule {
        public CrashTypeRule2() {
            super(2);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }

    public static class CrashTypeRule0 extends CrashTypeRule {
        public CrashTypeRule0() {
            super(0);
        }

        @Override
        public boolean isEnabled() {
            // Types 0 and 1 share the dump switch.
            return CrashManager.getExistingInstance().isDumpEnabled();
        }
    }

    public static class CrashTypeRule1 extends CrashTypeRule {
        public CrashTypeRule1() {
            super(1);
        }

        @Override
        public boolean isEnabled() {
            return CrashManager.getExistingInstance().isDumpEnabled();
        }
    }

    public static class CrashTypeRule4 extends CrashTypeRule {
        public CrashTypeRule4() {
            super(4);
        }

        @Override
        public boolean isEnabled() {
            // Type 4 has its own flag, type 5 follows the native switch and type 6 the Java
            // switch.
            return CrashManager.getExistingInstance().isCrashFlag4Enabled();
        }
    }


    public static class CrashTypeRule5 extends CrashTypeRule {
        public CrashTypeRule5() {
            super(5);
        }

        @Override
        public boolean isEnabled() {
            return CrashManager.getExistingInstance().isNativeEnabled();
        }
    }

    public static class CrashTypeRule6 extends CrashTypeRule {
        public CrashTypeRule6() {
            super(6);
        }

        @Override
        public boolean isEnabled() {
            return CrashManager.getExistingInstance().isJavaEnabled();
        }
    }

    /**
     * Holds one rule per type code from 0 to 7, so matchesRule returns false only for codes
     * outside that range or when the matching rule is disabled. The order does not change any
     * result, because no code appears twice.
     */
    public static final ArrayList<CrashTypeRule> TYPE_RULES = new ArrayList<CrashTypeRule>() {
        {
            add(new CrashTypeRule3());
            add(new CrashTypeRule7());
            add(new CrashTypeRule2());
            add(new CrashTypeRule0());
            add(new CrashTypeRule1());
            add(new CrashTypeRule4());
            add(new CrashTypeRule5());
            add(new CrashTypeRule6());
        }
    };

    /**
     * crash类型到回调类型的映射
     */
    public static final Map<Integer, Integer> CALLBACK_TYPES = new HashMap<Integer, Integer>() {
        {
            // Maps a crash type code to the type passed to the host callbacks: 3 becomes 4, 2
            // becomes 1, 1 becomes 2 and 4 becomes 3, while 0, 5, 6 and 7 map to themselves.
            // fillCrashExtras passes the result to getExtraMessage and getExtraData, where only
            // extraCallback receives it.
            put(3, 4);
            put(7, 7);
            put(2, 1);
            put(0, 0);
            put(1, 2);
            put(4, 3);
            put(5, 5);
            put(6, 6);
        }
    };


    /**
     * 根据type获取对应的tag
     */
    public static final Map<Integer, String> SAVED_TAGS = new HashMap<Integer, String>() {
        {
            // Only types 3, 0 and 1 have a tag; scheduleNotification skips every other type and
            // any type whose tag is empty.
            put(3, StringDecoder._se_v1("").intern());
            put(0, StringDecoder._se_v1("").intern());
            put(1, StringDecoder._se_v1("").intern());
        }
    };


    /**
     *
     * 根据type获取对应的tag
     */
    public static final Map<Integer, String> uploadTags = new HashMap<Integer, String>() {
        {
            // Has the same keys as SAVED_TAGS; scheduleUploads skips beans of any other type.
            put(3, StringDecoder._se_v1("").intern());
            put(0, StringDecoder._se_v1("").intern());
            put(1, StringDecoder._se_v1("").intern());
        }
    };


    /**
     * 判断与crash类型对应的规则是否启用
     */
    public static boolean matchesRule(CrashDetailBean bean) {
        // Returns the enablement of the first rule for the bean's code, and false when no rule
        // matches.
        for (CrashTypeRule rule : TYPE_RULES) {
            if (rule.matchesType(bean)) {
                return rule.isEnabled();
            }
        }
        return false;
    }

    /**
     * Chooses the bean that stands for a group of duplicate records and merges the group into it.
     * Beans of the synced records are loaded; the first after sorting survives and the others' B
     * lists are merged into it. Without such a bean the current one is reset and used. Then
     * unsynced, unreported record ids and the current A are appended. Example: with r1 synced and
     * r2 neither synced nor reported, r1's bean survives, and r2's endTime and the current A join
     * its B.
     */
    public CrashDetailBean resolveDuplicates(List<TimedRecord> records,
            CrashDetailBean currentCrashBean) {

        if (records == null || records.isEmpty()) {
            return currentCrashBean;
        }
        ArrayList<TimedRecord> syncedList = new ArrayList<>(10);
        for (TimedRecord record : records) {
            if (record.isSynced) {
                syncedList.add(record);
            }
        }

        CrashDetailBean merged = null;
        List<CrashDetailBean> duplicates;
        // The query runs only when at least one record is synced; a null or empty result leaves
        // merged null.
        if (!syncedList.isEmpty() && (duplicates = queryBeansByRecords(syncedList)) != null
                && !duplicates.isEmpty()) {

            // Uses CrashDetailBean's natural order, so which bean survives depends on its
            // compareTo.
            Collections.sort(duplicates);
            merged = duplicates.get(0);
            mergeCrashMessages(merged, duplicates);
        }

        // The order matters: selectOrDefault may reset B before the record ids and the current
        // bean's A are appended to it.
        CrashDetailBean selected = selectOrDefault(merged, currentCrashBean);
        appendRecordIds(selected, records);
        mergeSameCrash(selected, currentCrashBean);
        return selected;
    }


    /**
     * Reads the six record columns of the current row. Any exception while reading, such as a
     * missing column, gives null, which queryRecords treats as an unreadable row.
     */
    public TimedRecord cursorToRecord(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            TimedRecord record = new TimedRecord();
            record.startTime = cursor.getLong(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            record.endTime = cursor.getLong(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            record.name = cursor.getString(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            record.isReported = cursor.getInt(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern())) == 1;
            record.isSynced = cursor.getInt(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern())) == 1;
            record.retryCount = cursor.getInt(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            return record;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Loads all stored records with six columns. Returns null when the store gives no cursor, and
     * otherwise a list, possibly empty. Rows that cursorToRecord cannot read have their id
     * collected into one where clause and are deleted in a single call after the scan. On any
     * exception, the records read so far are returned and the cursor is closed.
     */
    public List<TimedRecord> queryRecords() {
        String idColumn = StringDecoder._se_v1("").intern();
        ArrayList<TimedRecord> records = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = h4_2.a()
                    .a(StringDecoder._se_v1("").intern(),
                            new String[]{StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern()},
                            null, null, null, true);
            if (cursor == null) {
                return null;
            }

            // The delete clause is started only when there are rows, so an empty table issues no
            // delete.
            if (cursor.getCount() >= 1) {
                int invalidCount = 0;
                // 收集无法解析的记录id，之后统一删除
                StringBuilder invalidIds = new StringBuilder();
                invalidIds.append(idColumn);
                invalidIds.append(StringDecoder._se_v1("").intern());
                invalidIds.append(StringDecoder._se_v1("").intern());
                String separator;
                while (true) {
                    boolean hasNext = cursor.moveToNext();
                    // The separator is fetched again each round; the loop body and the trimming
                    // below use the same value.
                    separator = StringDecoder._se_v1("").intern();
                    if (!hasNext) {
                        break;
                    }
                    TimedRecord record = cursorToRecord(cursor);
                    if (record != null) {
                        records.add(record);
                    } else {
                        // When even the id cannot be read, the row is only logged and stays in the
                        // store.
                        try {
                            invalidIds.append(cursor.getLong(cursor.getColumnIndex(idColumn)));
                            invalidIds.append(separator);
                            invalidCount++;

                        } catch (Throwable e) {
                            BuglyLog.warn(StringDecoder._se_v1("").intern());
                        }
                    }
                }
                // Drops the separator after the last id before the closing piece is appended; for
                // example, unreadable rows with ids 4 and 9 leave the two ids joined by one
                // separator.
                if (invalidIds.toString().contains(separator)) {
                    invalidIds = new StringBuilder(
                            invalidIds.substring(0, invalidIds.lastIndexOf(separator)));
                }
                invalidIds.append(StringDecoder._se_v1("").intern());
                String where = invalidIds.toString();
                invalidIds.setLength(0);
                // The delete is issued only when at least one id was collected.
                if (invalidCount > 0) {
                    int deletedCount = h4_2.a()
                            .a(StringDecoder._se_v1("").intern(), where, null, null, true);
                    BuglyLog.warn(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern(),
                            deletedCount);
                }
            }
        } catch (Throwable th) {
            try {
                if (!BuglyLog.logWarning(th)) {
                    th.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return records;
        }
        cursor.close();
        return records;

    }

    /**
     * Loads the full beans for the given records, selecting by each record's startTime. Returns
     * null for null or empty input, a null cursor or any exception, and otherwise a list, possibly
     * empty. Rows whose blob cursorToBean cannot turn into a bean are collected and deleted in one
     * call, as in queryRecords.
     */
    public List<CrashDetailBean> queryBeansByRecords(List<TimedRecord> records) {
        String idColumn = StringDecoder._se_v1("").intern();
        if (records == null || records.size() == 0) {
            return null;
        }

        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        for (TimedRecord record : records) {
            builder.append(record.startTime);
            builder.append(StringDecoder._se_v1("").intern());
        }
        String separator = StringDecoder._se_v1("").intern();
        // Trims the separator after the last id before the selection is closed.
        if (builder.toString().contains(separator)) {
            builder = new StringBuilder(builder.substring(0, builder.lastIndexOf(separator)));
        }
        builder.append("");
        String selection = builder.toString();
        builder.setLength(0);
        Cursor cursor = null;
        ArrayList<CrashDetailBean> beans;
        try {
            cursor = h4_2.a()
                    .a(StringDecoder._se_v1("").intern(),
                            null, selection, null, null, true);
            if (cursor == null) {
                return null;
            }

            beans = new ArrayList<>();
            int invalidCount = 0;
            // The builder cleared above is reused for the delete clause of unreadable rows.
            builder.append(idColumn);
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(StringDecoder._se_v1("").intern());
            while (cursor.moveToNext()) {
                CrashDetailBean bean = cursorToBean(cursor);
                if (bean != null) {
                    beans.add(bean);
                } else {
                    try {
                        builder.append(cursor.getLong(cursor.getColumnIndex(idColumn)));
                        builder.append(separator);
                        invalidCount++;
                    } catch (Throwable th) {
                        BuglyLog.warn(StringDecoder._se_v1("").intern());
                    }
                }
            }

            if (builder.toString()
                    .contains(separator)) {
                builder = new StringBuilder(
                        builder.substring(0, builder.lastIndexOf(separator)));
            }
            builder.append("");
            String where = builder.toString();
            if (invalidCount > 0) {

                int deletedCount = h4_2.a()
                        .a(StringDecoder._se_v1("").intern(), where, null, null, true);
                BuglyLog.warn(
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        deletedCount);

            }
        } catch (Throwable th) {
            try {
                if (!BuglyLog.logWarning(th)) {
                    th.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return null;
        }
        cursor.close();
        return beans;
    }

    /**
     * Builds a where clause around maxCount and issues one h4_2 call with it; a zero or negative
     * count does nothing. handleCrash calls it with 5 once more than 20 records are loaded.
     */
    public void trimRecords(int maxCount) {
        if (maxCount > 0) {
            StringBuilder builder = new StringBuilder();
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(maxCount);
            builder.append(StringDecoder._se_v1("").intern());
            String where = builder.toString();
            builder.setLength(0);
            try {
                int deletedCount = h4_2.a()
                        .a(StringDecoder._se_v1("").intern(),
                                where, null, null, true);
                BuglyLog.debug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        deletedCount);
            } catch (Throwable th) {
                if (!BuglyLog.logWarning(th)) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one bean only while CrashManager.nativeEnabled is set, and otherwise only logs. resend
     * is passed both as skip and as useCallback, and a type 7 bean is sent with isLastSession
     * true.
     */
    public void uploadBean(CrashDetailBean bean, long delay, boolean resend) {
        if (CrashManager.nativeEnabled) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            ArrayList<CrashDetailBean> beans = new ArrayList<>();
            beans.add(bean);
            uploadBeans(beans, delay, resend, bean.c == 7, resend);
            return;
        }
        BuglyLog.info("");
    }

    /**
     * Forwards the bean's fields to extraDataListener.onCrashSaved. A false answer is only logged
     * and changes nothing, and without a listener nothing happens.
     */
    public final void notifyExtraListener(CrashDetailBean crashBean, boolean isNative, int type) {
        if (extraDataListener != null) {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            if (!extraDataListener.onCrashSaved(isNative, crashBean.w, crashBean.x,
                    crashBean.y, crashBean.z, type,
                    crashBean.A, crashBean.v, crashBean.i, crashBean.d,
                    crashBean.J, crashBean.K)) {
                BuglyLog.logWithState(LogState.WARN,
                        StringDecoder._se_v1("").intern());
            }

        }
    }

    /**
     * Checks its gates in order and stops at the first failure with a warning: a non-null config,
     * then config.a for the current process type unless useCallback is true, then the strategy's d
     * flag, then a non-empty list. In UserInfoManager debug mode the list goes to
     * CrashReportBuilder.uploadCrashes, which does not receive the strategy, sCrashType or
     * isLastSession; otherwise it goes to sendBatch with all of them.
     */
    public void uploadBeans(List<CrashDetailBean> list, long delay, boolean skip, boolean isLastSession,
            boolean useCallback) {

        zh settings = this.config;
        if (settings == null) {
            BuglyLog.warn("");
            return;
        }

        if (!useCallback && !settings.a(CrashManager.processType)) {
            BuglyLog.warn("");
            return;
        }

        if (!this.strategyManager.getStrategy().d) {
            BuglyLog.warn("");
            return;
        }

        if (list == null || list.size() == 0) {
            BuglyLog.warn("");
            return;
        }

        if (UserInfoManager.debugMode) {
            CrashReportBuilder.uploadCrashes(this.context, this.config, list, delay, skip);
            return;
        }
        CrashReportBuilder.sendBatch(this.context, this.strategyManager, sCrashType,
                this.config, list, delay, skip, isLastSession);

    }

    /**
     * Decides whether tryMergeDuplicates may merge this crash, and a true result lets merging go
     * ahead. CrashSdkBootstrap debug mode always gives false. Types other than 0, 1 and 3 give
     * true unless mergeDisabled is set. For 0, 1 and 3, the result is true only when the bean's f
     * flag is false, the app is not in the foreground and CrashManager.reportEnabled is set.
     * Example: a type 2 crash with mergeDisabled false gives true.
     */
    public boolean shouldSkipUpload(CrashDetailBean crash) {

        boolean isPlatformCrash = false;

        if (crash.c == 0
                || crash.c == 1
                || crash.c == 3) {
            isPlatformCrash = true;
        }

        if (CrashSdkBootstrap.debugMode) {

            return false;
        }
        if (isPlatformCrash == false) {

            if (mergeDisabled) {
                return false;
            }
            return true;
        }

        if (!crash.f && !UserInfoManager.peekInstance().isAppForeground()) {

            if (CrashManager.reportEnabled) {

                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for null input, for crashes matched by containsExcludedKeyword or
     * matchesRegexFilter, and for crashes merged by tryMergeDuplicates. Returns false once the
     * bean has gone through the normal save and notification path. A programFlag of -123456789
     * skips the type 1 processing-state markers, and relaunched decides whether host extras are
     * fetched.
     */
    public boolean handleCrash(CrashDetailBean crashDetailBean, int programFlag,
            boolean relaunched) {

        if (crashDetailBean == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return true;
        }

        // The first save gives the bean a row id in b before anything else runs, so the crash is
        // already stored if later steps fail, and collectDuplicateRecords can exclude the bean's
        // own row by that id.
        saveBean(crashDetailBean);

        // These HANDLE_START markers pair with the HANDLE_END markers below for the same types:
        // type 0 uses CrashConstants2, while types 3 and 1 use NativeCrashHandler.
        if (crashDetailBean.c == 0) {
            // 标识开始处理
            CrashConstants2.getInstance().updateProcessingState(
                    CrashConstants2.ProcessingState.HANDLE_START.ordinal(), true, true);
        }

        if (crashDetailBean.c == 3) {
            NativeCrashHandler.getInstance().modifyProcessingState(
                    CrashConstants2.ProcessingState.HANDLE_START.ordinal(), true);
        }

        if (crashDetailBean.c == 1
                && programFlag != -123456789) {
            NativeCrashHandler.getInstance().modifyProcessingState(
                    CrashConstants2.ProcessingState.HANDLE_START.ordinal(), true);
        }

        // 类型1除外，读取logcat作为附件
        if (crashDetailBean.c != 1) {
            // Type 1 crashes get no logcat. F is replaced by the result even when it is null.
            String logcat = CommonUtils.readLogcat(this.context, CrashManager.maxLogSize,
                    CrashManager.maxRecordSize, CrashManager.processName, crashDetailBean.A,
                    CrashManager.retryCount, CrashManager.maxThreads);
            crashDetailBean.F = logcat;
            // The LOGCAT attachment state is marked only for a result of at least 50 characters,
            // and only for types 0 and 3.
            if (logcat != null && logcat.length() >= 50) {
                // 记录附件已处理
                if (crashDetailBean.c == 0) {
                    CrashConstants2.getInstance().updateAttachmentState(
                            CrashConstants2.AttachmentState.LOGCAT.ordinal(),
                            true);
                }

                if (crashDetailBean.c == 3) {
                    NativeCrashHandler.getInstance().modifyAttachmentState(
                            CrashConstants2.AttachmentState.LOGCAT.ordinal());
                }
            }

        }

        // Host extras are fetched only when relaunched is true; handleCrashWithDefaultType passes
        // its boolean argument through to here.
        if (relaunched) {
            fillCrashExtras(crashDetailBean);

        }

        if (crashDetailBean.c == 0) {
            // 标识结束处理
            CrashConstants2.getInstance().updateProcessingState(
                    CrashConstants2.ProcessingState.HANDLE_END.ordinal(), false,
                    true);
        }

        if (crashDetailBean.c == 3) {
            NativeCrashHandler.getInstance().modifyProcessingState(
                    CrashConstants2.ProcessingState.HANDLE_END.ordinal(), false);
        }

        if (crashDetailBean.c == 1
                && programFlag != -123456789) {
            NativeCrashHandler.getInstance().modifyProcessingState(
                    CrashConstants2.ProcessingState.HANDLE_END.ordinal(), false);
        }


        // The filters run after the end markers, so an early return still leaves the processing
        // state closed.
        if (containsExcludedKeyword(crashDetailBean.z)) {
            return true;
        }

        if (matchesRegexFilter(crashDetailBean.z)) {
            return true;
        }

        // Counted before duplicate handling, so a crash that is later merged into another still
        // produces its event record.
        reportCrashEvent(crashDetailBean);

        List<TimedRecord> records = queryRecords();
        ArrayList<TimedRecord> deletingRecords = new ArrayList<>(10);
        if (records != null && records.size() > 0) {
            // 过滤掉大于1天并且已经上报成功的告警
            List<TimedRecord> filterRecords = filterExpiredRecords(records);
            // Reported records at least a day old leave the working list. They are deleted at the
            // end of this method or inside tryMergeDuplicates, which receives the same list.
            if (filterRecords != null && filterRecords.size() > 0) {
                deletingRecords.addAll(filterRecords);
                records.removeAll(deletingRecords);

            }
            // 大于20条时删除前5条
            if (records.size() > 20) {
                // The trim acts on the store only; the in-memory list keeps all its entries, so
                // the merge step still sees them.
                trimRecords(5);
            }

            // On a merge, tryMergeDuplicates has already saved the survivor and deleted
            // deletingRecords, so nothing more is stored here.
            if (tryMergeDuplicates(crashDetailBean, records, deletingRecords)) {
                return true;
            }

        }

        //存库
        saveBean(crashDetailBean);
        // Runs after the second save, which writes the fields filled since the first one, such as
        // F and the extras, with the id column included once b is positive. Only types with a
        // SAVED_TAGS tag are queued, and the expired records collected above are deleted last.
        scheduleNotification(crashDetailBean);
        deleteRecords(deletingRecords);

        BuglyLog.infoLog(StringDecoder._se_v1("").intern(), new Object[0]);
        return false;
    }

    /**
     * Passes -123456789 as programFlag, so a type 1 crash is handled without NativeCrashHandler
     * markers; the boolean becomes handleCrash's relaunched argument.
     */
    public boolean handleCrashWithDefaultType(CrashDetailBean bean, boolean isLastBean) {
        return handleCrash(bean, -123456789, isLastBean);
    }

    /**
     * Asks extraDataListener first, which receives isNative and processingState but not type. Only
     * when there is no listener is extraCallback asked, and it receives type instead. Returns null
     * when neither is set or when the one asked returns null.
     */
    public final byte[] getExtraData(CrashDetailBean crash, int type, boolean isNative, int processingState) {
        if (extraDataListener != null) {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            return extraDataListener.getCrashExtraData(isNative, crash.w,
                    crash.y,
                    crash.z, processingState, crash.A);
        } else if (extraCallback != null) {
            BuglyLog.debug("");
            return extraCallback.postForBytes(type, crash.w, crash.x,
                    crash.z);
        }

        return null;
    }


    /**
     * Turns beans into bytes for upload: buildReportPack first, then ze_2.a on the pack, then
     * ze_2.a with the context, 630 and true, then ze_2.a once more on that result.
     * CrashReportBuilder.markUploadStatus runs only after every step succeeded. Null or empty
     * input, a null intermediate result or any Throwable yields null.
     */
    public byte[] packReports(List<CrashDetailBean> beans, boolean isLastSession) {
        if (beans == null || beans.size() == 0) {
            return null;
        }
        try {
            DataListStruct reportPack = buildReportPack(this.context, beans, UserInfoManager.peekInstance());
            if (reportPack == null) {
                BuglyLog.warn(StringDecoder._se_v1("").intern());
                return null;
            }
            byte[] structBytes = ze_2.a(reportPack);
            if (structBytes == null) {
                BuglyLog.warn(StringDecoder._se_v1("").intern());
                return null;
            }
            byte[] packedBytes = ze_2.a((Object)
                    ze_2.a(this.context, 630, true, structBytes));

            CrashReportBuilder.markUploadStatus(isLastSession, beans);
            return packedBytes;

        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }

            return null;
        }
    }


    /**
     * Rebuilds a bean from the row's blob column and sets b from the id column, so later deletes
     * and merges address this row. A null blob, a null unmarshalling result or any Throwable gives
     * null, which the queries treat as an unreadable row.
     */
    public CrashDetailBean cursorToBean(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        try {
            byte[] blob = cursor.getBlob(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            if (blob == null) {
                return null;
            }

            long primaryId = cursor.getLong(
                    cursor.getColumnIndex(StringDecoder._se_v1("").intern()));

            CrashDetailBean crashDetailBean = CommonUtils.unmarshallParcelable(blob, CrashDetailBean.CREATOR);

            if (crashDetailBean != null) {
                // 给实体对象设置id
                crashDetailBean.b = primaryId;
                return crashDetailBean;
            }

            return crashDetailBean;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();

            }

            return null;
        }
    }


    /**
     * Makes the record view of a bean: b as startTime, A as endTime, D as name, g as isReported, s
     * as isSynced and u as retryCount. tryMergeDuplicates uses it to delete the current bean's row
     * when another bean survives.
     */
    public final TimedRecord beanToRecord(CrashDetailBean detail) {
        try {
            TimedRecord record = new TimedRecord();
            record.startTime = detail.b;
            record.endTime = detail.A;
            record.name = detail.D;
            record.isReported = detail.g;
            record.isSynced = detail.s;
            record.retryCount = detail.u;
            return record;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取未发送的本地crash bean
     */

    public List<CrashDetailBean> collectPendingReports() {
        // Returns null without a strategy or when its d flag is false. Otherwise it loads records,
        // removes reported records at least a day old and sorts the rest. Records older than
        // today's start minus CrashManager.retentionMillis are queued through scheduleUploads and
        // deleted. Reported records inside that window are left out of the result, and unreported
        // ones with three or more retries that are over a day old are deleted. The remaining
        // records' beans are loaded, and those whose l differs from the current app version are
        // removed and passed to markRecordsSent.
        StrategyBean strategyBean = StrategyManager.peekInstance().getStrategy();
        if (strategyBean == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            return null;
        }
        if (!strategyBean.d) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
            BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern());
            return null;
        }

        // Read once, so every comparison below uses the same instant; 86400000 ms is one day.
        long currentMillis = System.currentTimeMillis();
        long todayStartMillis = CommonUtils.todayStartMillis();
        List<TimedRecord> queryAllRecords = queryRecords();
        if (queryAllRecords == null) {
            return null;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), queryAllRecords.size());
        if (queryAllRecords.size() <= 0) {
            return null;
        }

        ArrayList<TimedRecord> filteredRecords = new ArrayList<>();
        ArrayList<TimedRecord> oldRecords = new ArrayList<>();
        List<TimedRecord> filterExpiredRecords = filterExpiredRecords(queryAllRecords);
        if (filterExpiredRecords != null && filterExpiredRecords.size() > 0) {
            //删除tb上面的expiredRecords 防止tb表记录太多
            filteredRecords.addAll(filterExpiredRecords);
            //内表中已超过1天，且已上报的记录剔除
            queryAllRecords.removeAll(filterExpiredRecords);
        }


        Iterator<TimedRecord> iterator = queryAllRecords.iterator();
        while (iterator.hasNext()) {
            TimedRecord next = iterator.next();
            // Inside the retention window. Example: with retentionMillis of two days, a record
            // from yesterday stays in this branch and one from last week takes the else branch.
            if (next.endTime >= todayStartMillis - CrashManager.retentionMillis) {
                // A reported record is removed from the working list in both branches; it is also
                // deleted only when it is over a day old and not synced.
                if (next.isReported) {

                    if (next.endTime < currentMillis - 86400000L) {
                        if (!next.isSynced) {
                            iterator.remove();
                            filteredRecords.add(next);
                        }
                    } else {
                        iterator.remove();
                    }

                } else {

                    // Example: an unreported record with retryCount 3 from two days ago is
                    // deleted, while one with retryCount 2 of any age inside the window stays for
                    // upload.
                    if (next.retryCount >= 3) {
                        if (next.endTime < currentMillis - 86400000L) {
                            iterator.remove();
                            filteredRecords.add(next);
                        }
                    }


                }

            } else {
                oldRecords.add(next);
                iterator.remove();
                filteredRecords.add(next);
            }


        }


        // scheduleUploads runs before deleteRecords because it loads the beans of these records
        // from the store, which would find nothing after the delete.
        if (oldRecords.size() > 0) {
            scheduleUploads(oldRecords);
        }

        if (filteredRecords.size() > 0) {
            deleteRecords(filteredRecords);
        }


        ArrayList<CrashDetailBean> otherVersionBeans = new ArrayList<CrashDetailBean>();
        // queryAllRecords now holds only the records kept for upload.
        List<CrashDetailBean> queryAllBeans = queryBeansByRecords(queryAllRecords);
        if (queryAllBeans != null && queryAllBeans.size() > 0) {
            String currentVersion = UserInfoManager.peekInstance().appVersion;
            Iterator<CrashDetailBean> beanIterator = queryAllBeans.iterator();
            while (beanIterator.hasNext()) {
                CrashDetailBean nextBean = beanIterator.next();
                // currentVersion must be non-null. Beans stored under another version leave the
                // result.
                if (!currentVersion.equals(nextBean.l)) {
                    beanIterator.remove();
                    otherVersionBeans.add(nextBean);
                }
            }


        }

        if (otherVersionBeans.size() <= 0) {
            return queryAllBeans;
        }
        // The returned list is the same either way; other-version beans only trigger
        // markRecordsSent.
        markRecordsSent(otherVersionBeans);
        return queryAllBeans;
    }


    /**
     * Returns the reported records whose endTime is at least one day before now; null for null or
     * empty input, and otherwise a possibly empty list. The bound is inclusive: with now at
     * 100,000,000, a reported record with endTime 13,600,000 is returned and one with 13,600,001
     * is not.
     */
    public List<TimedRecord> filterExpiredRecords(List<TimedRecord> records) {
        if (records == null || records.size() == 0) {
            return null;
        }
        long currentMillis = System.currentTimeMillis();
        ArrayList<TimedRecord> result = new ArrayList<>();
        for (TimedRecord record : records) {
            if (record.isReported && record.endTime <= currentMillis - 86400000L) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * With a listener, onCrashHandleStart is called first, then the single message is wrapped in a
     * one-entry map; a null message gives null. Without a listener, extraCallback's map is
     * returned as is. The result is null when neither is set, and copyExtraInfo then leaves d0
     * unchanged.
     */
    public final Map<String, String> getExtraMessage(CrashDetailBean crash, int type, boolean isNative, int processingState) {
        if (extraDataListener != null) {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            extraDataListener.onCrashHandleStart(isNative, crash.x);
            BuglyLog.logWithState(LogState.DEBUG,
                    StringDecoder._se_v1("").intern());
            String extraMessage = extraDataListener.getCrashExtraMessage(isNative, crash.w, crash.y,
                    crash.z, processingState, crash.A);
            if (extraMessage != null) {
                HashMap<String, String> messageMap = new HashMap<>(1);
                messageMap.put("", extraMessage);
                return messageMap;
            }
        } else if (extraCallback != null) {
            BuglyLog.debug("");
            return extraCallback.postForMap(type, crash.w, crash.x,
                    crash.z);
        }

        return null;
    }


    /**
     * Merges crashBean into stored duplicates and returns true, or returns false so that
     * handleCrash saves it normally. Nothing happens unless shouldSkipUpload is true. Records with
     * the same name are collected, and merging needs at least one synced match or at least
     * CrashManager.strategyVersion matches. Example: with that value at 3, two unsynced matches
     * return false, while a single synced match is enough. toBeCleaned is handleCrash's
     * deletingRecords list, so the expired records are deleted here too.
     */
    public final boolean tryMergeDuplicates(CrashDetailBean crashBean, List<TimedRecord> records,
            List<TimedRecord> toBeCleaned) {
        if (!shouldSkipUpload(crashBean)) {
            return false;
        }


        ArrayList<TimedRecord> recordList = new ArrayList<>(10);
        boolean synced = collectDuplicateRecords(crashBean, records, recordList);


        try {

            if (!synced && recordList.size() < CrashManager.strategyVersion) {
                return false;
            }

            BuglyLog.info(StringDecoder._se_v1("").intern());
            CrashDetailBean selected = resolveDuplicates(recordList, crashBean);
            // Every matched row except the survivor's is scheduled for deletion.
            for (TimedRecord temp : recordList) {
                if (temp.startTime != selected.b) {
                    toBeCleaned.add(temp);
                }
            }
            // When another bean survives, the current crash's own row, stored by handleCrash's
            // first save, is scheduled for deletion as well.
            if (crashBean.b != selected.b) {
                TimedRecord self = beanToRecord(crashBean);
                if (self != null) {
                    toBeCleaned.add(self);
                }

            }
            // The survivor carries the merged B and C and is saved under its id b before the other
            // rows are removed.
            saveBean(selected);
            deleteRecords(toBeCleaned);
            BuglyLog.logWithState(
                    LogState.INFO,
                    StringDecoder._se_v1("")
                            .intern());

            return true;
        } catch (Exception e) {
            BuglyLog.logWarning(e);
            BuglyLog.logWithState(LogState.WARN,
                    StringDecoder._se_v1("")
                            .intern());
        }

        return false;
    }


    /**
     * Builds the row for a bean: the id only when b is positive, so a fresh bean is stored without
     * one; then A, D, g and s as 1 or 0, and u; and the whole bean as a parcel blob, which
     * cursorToBean reads back. Any Throwable gives null, and saveBean then skips the store write.
     */
    public ContentValues beanToValues(CrashDetailBean crashBean) {
        if (crashBean == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();

            if (crashBean.b > 0) {
                values.put(StringDecoder._se_v1("").intern(),
                        crashBean.b);
            }


            values.put(StringDecoder._se_v1("").intern(), crashBean.A);
            values.put(StringDecoder._se_v1("").intern(), crashBean.D);
            values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(crashBean.g ? 1 : 0));
            values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(crashBean.s ? 1 : 0));
            values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(crashBean.u));
            values.put(StringDecoder._se_v1("").intern(), CommonUtils.parcelableToBytes(crashBean));
            return values;

        } catch (Throwable th) {

            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Builds one where clause from the records' startTime values and issues a single h4_2 call
     * with it; a null or empty list does nothing. Exceptions from that call are caught and logged.
     */
    public void deleteRecords(List<TimedRecord> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder._se_v1("").intern());
        for (TimedRecord next : list) {
            builder.append(next.startTime);
            builder.append(StringDecoder._se_v1("").intern());
        }
        String separator = StringDecoder._se_v1("").intern();
        StringBuilder whereBuilder = new StringBuilder(
                builder.substring(0, builder.lastIndexOf(separator)));
        whereBuilder.append(StringDecoder._se_v1("").intern());
        String where = whereBuilder.toString();
        whereBuilder.setLength(0);
        try {
            int deletedCount = h4_2.a()
                    .a(StringDecoder._se_v1("").intern(),
                            where, null, null, true);
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    deletedCount);
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
        }
    }


    /**
     * Builds one term per bean from its id b and issues one h4_2 call with the joined terms, for
     * the other-version beans found by collectPendingReports. Null or empty input does nothing,
     * and every Throwable is caught.
     */
    public void markRecordsSent(List<CrashDetailBean> oldBeans) {
        try {
            if (oldBeans == null || oldBeans.size() == 0) {
                return;
            }

            StringBuilder builder = new StringBuilder();
            for (CrashDetailBean next : oldBeans) {
                builder.append(StringDecoder._se_v1("").intern());
                builder.append(StringDecoder._se_v1("").intern());
                builder.append(StringDecoder._se_v1("").intern());
                builder.append(next.b);
            }
            String where = builder.toString();
            if (where.length() > 0) {
                where = where.substring(4);
            }
            builder.setLength(0);
            int deletedCount = h4_2.a()
                    .a(StringDecoder._se_v1("").intern(),
                            where, null,
                            null, true);
            BuglyLog.debug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    deletedCount);

        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }

        }
    }

    /**
     * Loads the beans for the records and queues one ReportData2 per bean whose type has an
     * uploadTags tag, all in one addReports call. Each report carries d, the tag and A, with false
     * and 0L, where scheduleNotification passes true and 0L.
     */
    public final void scheduleUploads(List<TimedRecord> allRecords) {
        List<CrashDetailBean> list = queryBeansByRecords(allRecords);
        if (list == null || list.isEmpty()) {
            return;
        }

        ArrayList<CrashReportCache.ReportData2> reports = new ArrayList<>();
        for (CrashDetailBean crashBean : list) {
            String tag = uploadTags.get(Integer.valueOf(crashBean.c));
            if (TextUtils.isEmpty(tag)) {
                continue;

            }
            BuglyLog.debug(
                    StringDecoder._se_v1("")
                            .intern(),
                    crashBean.d, tag);
            CrashReportCache.ReportData2 report = new CrashReportCache.ReportData2(crashBean.d, tag, crashBean.A,
                    false, 0L, StringDecoder._se_v1("").intern(), null);
            reports.add(report);
        }

        CrashReportCache.SingletonHolder.getInstance().addReports(reports);
    }

    /**
     * 填充crash的附加信息
     */

    public void fillCrashExtras(CrashDetailBean bean) {
        // Fetched before the checks because the else branch below uses it.
        String unknownTypeMessage = StringDecoder._se_v1("").intern();
        // Nothing can be fetched without a callback or a listener.
        if (bean == null || (this.extraCallback == null && this.extraDataListener == null)) {
            return;
        }

        // Skips types whose rule in TYPE_RULES is disabled, for example type 3 while the signal
        // crash switch is off.
        if (!matchesRule(bean)) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        try {
            if (CALLBACK_TYPES.containsKey(Integer.valueOf(bean.c))) {
                int callbackType = CALLBACK_TYPES.get(Integer.valueOf(bean.c)).intValue();
                // Only type 1 counts as native here.
                boolean isNative = true;
                if (bean.c != 1) {
                    isNative = false;
                }
                // This fixed value is passed as processingState to both host calls and to
                // notifyExtraListener.
                int processingState = -1234567890;


                // The order is the message, then the bytes, then the onCrashSaved notice, so the
                // listener sees onCrashHandleStart inside getExtraMessage before
                // getCrashExtraData.
                Map<String, String> extraMessage = getExtraMessage(bean, callbackType, isNative, processingState);
                copyExtraInfo(bean, extraMessage);
                BuglyLog.info(
                        StringDecoder._se_v1("").intern());

                byte[] extraData = getExtraData(bean, callbackType, isNative, processingState);
                setBytesLimited(bean, extraData);
                notifyExtraListener(bean, isNative, processingState);

                // Snapshots of UserInfoManager state are taken after the host calls;
                // putExtraFields later writes f0 and g0 only when they are non-negative.
                bean.f0 = UserInfoManager.peekInstance().getMonitorState();
                UserInfoManager currentConfig;
                synchronized (UserInfoManager.class) {
                    currentConfig = UserInfoManager.instance;
                }
                bean.g0 = currentConfig.getState();
                bean.h0 = UserInfoManager.peekInstance().getExtrasCopy();
                bean.i0 = UserInfoManager.peekInstance().getBizDataCopy();

                if (bean.h0 == null) {
                    bean.h0 = new HashMap<>();
                }

                // Adds one fixed entry, so a successful run leaves h0 non-empty, and both
                // putExtraFields and the includeExtras branch of collectReportParts emit it.
                bean.h0.put(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
            } else {
                BuglyLog.warn(unknownTypeMessage + bean.c);
            }

        } catch (Throwable th) {
            // Any failure here is only logged, so handleCrash goes on with whatever extras were
            // already set.
            BuglyLog.warn(StringDecoder._se_v1("").intern(), th.getClass().getName());
            if (!BuglyLog.logThrowable(LogState.WARN, th)) {
                th.printStackTrace();
            }

        }
    }

    /**
     * 通知在进行崩溃信息处理结束
     *
     * @param detail 异常信息类
     */
    public void notifyHandleEnd(CrashDetailBean detail) {
        boolean signalEnabled;

        // Types 0 and 1 follow the dump switch, type 3 follows the signal crash switch, and every
        // other type counts as enabled. onCrashHandleEnd receives true only for type 1. Example:
        // type 5 is notified even while the native switch is off, unlike in matchesRule.
        int crashType = detail.c;
        if (crashType == 0) {
            signalEnabled = CrashManager.getExistingInstance().isDumpEnabled();
        } else if (crashType == 1) {
            signalEnabled = CrashManager.getExistingInstance().isDumpEnabled();
        } else {
            signalEnabled = crashType != 3 || CrashManager.getExistingInstance().isSignalCrashEnabled();
        }

        if (signalEnabled && this.extraDataListener != null) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            extraDataListener.onCrashHandleEnd(detail.c == 1);
        }
    }

    /**
     * Queues one ReportData2 with d, the tag and A for a type that has a SAVED_TAGS tag; other
     * types and empty tags are skipped.
     */
    public final void scheduleNotification(CrashDetailBean bean) {
        String tag = SAVED_TAGS.get(Integer.valueOf(bean.c));
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        CrashReportCache.SingletonHolder.getInstance()
                .addReport(new CrashReportCache.ReportData2(bean.d, tag, bean.A, true, 0L,
                        StringDecoder._se_v1("").intern(), null));
    }

    /**
     * Writes the bean to the store and keeps a non-negative result in b, so later saves of the
     * same bean include its id column. The crash file is written whenever CrashManager.initialized
     * is set, even when beanToValues gave null. A null bean does nothing.
     */
    public void saveBean(CrashDetailBean bean) {
        if (bean == null) {
            return;
        }
        ContentValues values = beanToValues(bean);
        if (values != null) {
            h4_2 helper = h4_2.a();
            String tableName = StringDecoder._se_v1("").intern();
            long rowId = helper.a(tableName, values, null, true);
            if (rowId >= 0) {
                BuglyLog.debug(
                        StringDecoder._se_v1(
                                "")
                                .intern(),
                        tableName);
                bean.b = rowId;
            }

        }

        if (CrashManager.initialized) {
            writeCrashFile(bean);
        }
    }


    /**
     * Builds one text line from the effective channel, l, k, J, the formatted time A, w, x, z and
     * d, joined by fixed pieces from StringDecoder. It passes that line, together with a path and
     * CrashManager.dumpTimeoutMs, to f7.a. Every Throwable is caught and logged.
     */
    public final void writeCrashFile(final CrashDetailBean crashBean) {
        String header = StringDecoder._se_v1("").intern();

        try {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            String effectiveChannel = UserInfoManager.peekInstance().getEffectiveChannel();
            String versionName = crashBean.l;
            String abi = crashBean.k;
            String crashTypeName = crashBean.J;
            StringBuilder builder = new StringBuilder(header);

            String crashReport = builder.append(effectiveChannel).append(StringDecoder._se_v1("").intern())
                    .append(versionName).append(StringDecoder._se_v1("").intern())
                    .append(abi).append(StringDecoder._se_v1("").intern())
                    .append(crashTypeName).append(StringDecoder._se_v1("").intern())
                    .append(CommonUtils.formatDateOrNull(new Date(crashBean.A))).append(StringDecoder._se_v1("").intern())
                    .append(crashBean.w).append(StringDecoder._se_v1("").intern())
                    .append(crashBean.x).append(StringDecoder._se_v1("").intern())
                    .append(crashBean.z).append(StringDecoder._se_v1("").intern())
                    .append(crashBean.d).append(StringDecoder._se_v1("").intern())
                    .toString();
            String directory;

            // Without CrashManager.appId, the app's external files directory is used, and
            // directory stays null when none is available.
            if (CrashManager.appId == null) {
                File externalFilesDir = this.context.getExternalFilesDir(StringDecoder._se_v1("").intern());
                directory = externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null;
            } else {
                File file = new File(CrashManager.appId);

                // A path naming an existing file is replaced by its parent directory; anything
                // else, including a path that does not exist yet, is used as given.
                directory = file.isFile() ? file.getParentFile().getAbsolutePath() : file.getAbsolutePath();

            }


            f7.a(directory + StringDecoder._se_v1("").intern(), crashReport, CrashManager.dumpTimeoutMs);

        } catch (Throwable th) {
            BuglyLog.warn(StringDecoder._se_v1("").intern(), th.toString());
            if (!BuglyLog.logThrowable(LogState.WARN, th)) {
                th.printStackTrace();
            }

        }
    }

}
