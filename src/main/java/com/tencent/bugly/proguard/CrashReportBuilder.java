/*
 * Turns a crash record into upload payloads, sends them and records how each upload ended.
 * uploadCrash builds a JSON report with buildReportObject, which nests buildDetailJson and
 * buildLogObject, each made from smaller builders. It adds an attachment list, wraps both in
 * ReportData and hands an UploadTask to the upload manager; that task's callback then calls
 * reportUploadResult and markUploadStatus. sendBatch takes a second path: it packs a list of beans
 * into one binary request and reports back through a ResponseListener that calls the same two
 * result methods. Most builders catch Throwable and return what they have built so far, so a bad
 * field gives a partial report, not an exception. Shared state lives in the UserInfoManager
 * singleton, CrashReportManager.uploadTags, CrashReportCache and the beans, whose upload counters
 * change after each attempt.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.crashreport.crash.CrashDetailBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; the nested UploadTask carries a single bean through one file upload and
 * reacts to its outcome.
 */
public class CrashReportBuilder {

    /**
     * Builds the report for one bean and hands a task for it to uploadManager; days reaches that
     * call only when isRealtime is true, otherwise both flags are false and 0L is passed.
     */
    public static void uploadCrash(Context context, zh uploadManager, CrashDetailBean bean, long days, boolean isRealtime) {
        // The same getEffectiveChannel value goes into the UserMeta appId inside
        // buildReportObject, so the proxy and the payload carry one id.
        String appId = UserInfoManager.peekInstance().getEffectiveChannel();
        final UploadProxy proxy = new UploadProxy(context, appId);
        JSONObject infoObject = buildReportObject(context, bean);
        UserInfoManager userInfo;
        // UserInfoManager.instance must already be set: a null here throws from getSessionId, and
        // uploadCrash has no try of its own, so uploadCrashes is where that is caught.
        synchronized (UserInfoManager.class) {
            userInfo = UserInfoManager.instance;
        }
        String sessionId = userInfo.getSessionId();
        String digest = StringDecoder._se_v1("").intern();
        // The report body is the JSON from buildReportObject, tagged with the session id, the
        // fixed value 1 and a key string.
        final ReportData reportData = new ReportData(sessionId, 1, digest, infoObject);
        // Attachments come from a separate collectReportParts pass with its last flag forced to
        // true.
        reportData.updateAttachment(buildAttachments(context, bean));
        // The task keeps context and the realtime flag so its callback can pick the result tag and
        // decide on cleanup later.
        UploadTask uploadTask = new UploadTask(bean, proxy, reportData, isRealtime, context);
        if (isRealtime) {
            // Realtime uploads pass both boolean flags as true together with the caller's days
            // value.
            uploadManager.a(uploadTask, true, true, days);
        } else {
            uploadManager.a(uploadTask, false, false, 0L);
        }
    }

    /**
     * A null or empty list does nothing; each bean is sent on its own, and the first Throwable
     * ends the loop, so later beans are skipped in that call.
     */
    public static void uploadCrashes(Context context, zh uploadManager, List<CrashDetailBean> beans, long days, boolean isRealtime) {
        try {
            if (beans != null) {
                if (!beans.isEmpty()) {
                    for (CrashDetailBean bean : beans) {
                        uploadCrash(context, uploadManager, bean, days, isRealtime);
                    }
                }
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
    }

    /**
     * Records one cache entry per bean whose type (field c) has a non-empty tag in
     * CrashReportManager.uploadTags; a null or empty list records nothing.
     */
    public static void reportUploadResult(List<CrashDetailBean> beans, boolean isSuccess, long cost, String reportType, String response) {
        if (beans == null) {
            return;
        }
        if (!beans.isEmpty()) {
            ArrayList<CrashReportCache.ReportData2> reportDataList = new ArrayList<>();
            for (CrashDetailBean bean : beans) {
                String tag = CrashReportManager.uploadTags.get(bean.c);
                // Beans with no tag are dropped silently; for example, two beans where only one
                // type has a tag give a list of one, and addReports still runs if the list ends up
                // empty.
                if (TextUtils.isEmpty(tag)) {
                    continue;
                }
                // Each record holds the bean's d and A fields, the tag, the outcome, the elapsed
                // milliseconds, the report type and the server response text.
                CrashReportCache.ReportData2 data = new CrashReportCache.ReportData2(bean.d, tag, bean.A, isSuccess, cost, reportType, response);
                reportDataList.add(data);
            }
            CrashReportCache.SingletonHolder.getInstance().addReports(reportDataList);
        }
    }

    /**
     * After an upload attempt, bumps each bean's u counter, sets its g flag to the outcome and
     * saves every bean through CrashManager so the new state persists.
     */
    public static void markUploadStatus(boolean isSuccess, List<CrashDetailBean> beans) {
        if (beans != null && beans.size() > 0) {
            Object[] statusArgs = new Object[]{isSuccess};
            BuglyLog.debug(StringDecoder._se_v1("").intern(), statusArgs);
            for (CrashDetailBean crashDetailBean : beans) {
                Object[] beforeArgs = new Object[]{crashDetailBean.d, crashDetailBean.u, crashDetailBean.g, crashDetailBean.recordTag};
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), beforeArgs);
                // The pre-increment makes uploadCount the new value; a bean with u = 2 leaves with
                // u = 3, and the after-log shows 3.
                int uploadCount = ++crashDetailBean.u;
                crashDetailBean.g = isSuccess;
                Object[] afterArgs = new Object[]{crashDetailBean.d, uploadCount, crashDetailBean.g, crashDetailBean.recordTag};
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), afterArgs);
            }
            // Saving happens in a second pass, only after every bean in the list has had its
            // counter and flag updated.
            Iterator<CrashDetailBean> iter = beans.iterator();
            while (iter.hasNext()) {
                CrashDetailBean bean = iter.next();
                CrashManager.getExistingInstance().saveCrash(bean);
            }
            Object[] sizeArgs = new Object[]{beans.size()};
            BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), sizeArgs);
        }
        // This log depends only on isSuccess, so it is written even when beans is null or empty.
        if (!isSuccess) {
            Object[] emptyArgs = new Object[]{};
            BuglyLog.infoLog(StringDecoder._se_v1("").intern(), emptyArgs);
        }
    }

    /**
     * Builds one Attachment per ResultPacket, copying payload, message and code, in the order the
     * collected parts are iterated.
     */
    public static AttachmentList buildAttachments(Context context, CrashDetailBean bean) {
        AttachmentList attachmentList = new AttachmentList();
        for (ResultPacket packet : CrashReportManager.collectReportParts(bean, UserInfoManager.peekInstance(), context, true)) {
            AttachmentList.Attachment attachment = new AttachmentList.Attachment();
            attachment.payload = packet.payload;
            attachment.message = packet.message;
            attachment.code = packet.code;
            attachmentList.items.add(attachment);
        }
        return attachmentList;
    }

    /**
     * obj starts empty and is replaced by createReportJson; if anything throws before that point,
     * the empty object is returned. The inner try keeps top-level fields when a nested put fails.
     */
    public static JSONObject buildReportObject(Context context, CrashDetailBean bean) {
        // getInstance(context) is used here, while the nested fields further down read
        // peekInstance.
        UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
        JSONObject obj = new JSONObject();
        try {
            UserMeta nativeUserMetaData = new UserMeta();
            // A null uin is replaced with an empty string.
            nativeUserMetaData.uin = bean.i != null ? bean.i : "";
            nativeUserMetaData.buildNumber = bean.W;
            nativeUserMetaData.appId = userInfoManager.getEffectiveChannel();
            nativeUserMetaData.appVersion = bean.l;
            nativeUserMetaData.sdkVersion = bean.sdkVersion;
            nativeUserMetaData.setModel(bean.model);
            nativeUserMetaData.setUniqueID(bean.n);
            nativeUserMetaData.setAppVersionMode(AppVersionHelper.getUserMeta().getAppVersionMode());
            // The detail and log objects are built before the report base, so the log line at the
            // end can read detailJson.
            JSONObject detailJson = buildDetailJson(bean);
            JSONObject logObject = buildLogObject(bean);
            String reportTypeName = getReportTypeName(bean);
            obj = JsonBuilder.createReportJson(context, reportTypeName, StringDecoder._se_v1("").intern(), nativeUserMetaData);
            // The A field is stored twice, once divided by 1000; integer division truncates, so
            // 12345 becomes 12.
            obj.put(StringDecoder._se_v1("").intern(), bean.A / 1000L);
            obj.put(StringDecoder._se_v1("").intern(), bean.A);
            obj.put(StringDecoder._se_v1("").intern(), userInfoManager.launchCount);
            obj.put(StringDecoder._se_v1("").intern(), detailJson);
            obj.put(StringDecoder._se_v1("").intern(), logObject);
            obj.put(StringDecoder._se_v1("").intern(), bean.d);
            obj.put(StringDecoder._se_v1("").intern(), bean.a0);
            // The a0 value is always written under one key, and again under a second key only when
            // it differs from the default session id; TextUtils.equals treats two nulls as equal.
            boolean isDefaultSession = TextUtils.equals(SessionIdUtil.getDefaultId(), bean.a0);
            if (!isDefaultSession) {
                obj.put(StringDecoder._se_v1("").intern(), bean.a0);
            }
            // getJSONObject throws JSONException when a key is missing or not an object; that is
            // caught here, and the top-level fields already set stay in the result.
            try {
                obj.getJSONObject(StringDecoder._se_v1("").intern())
                        .put(StringDecoder._se_v1("").intern(), AppStateUtil.getNetworkId(context));
                // Each nested put looks up a sub-object by key, so these lines rely on
                // createReportJson having created those sub-objects.
                JSONObject innerObj = obj.getJSONObject(StringDecoder._se_v1("").intern());
                String displayNameKey = StringDecoder._se_v1("").intern();
                UserInfoManager userInfo;
                // Same class-locked read of the static instance as in uploadCrash.
                synchronized (UserInfoManager.class) {
                    userInfo = UserInfoManager.instance;
                }
                innerObj.put(displayNameKey, userInfo.getDisplayName());
                obj.getJSONObject(StringDecoder._se_v1("").intern())
                        .put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getUserInfoCopy());
                // This field is always written as an explicit empty string.
                obj.getJSONObject(StringDecoder._se_v1("").intern())
                        .put(StringDecoder._se_v1("").intern(), "");
                obj.getJSONObject(StringDecoder._se_v1("").intern())
                        .put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getMonitorState());
                obj.getJSONObject(StringDecoder._se_v1("").intern())
                        .put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getLaunchCount());
                obj.getJSONObject(StringDecoder._se_v1("").intern())
                        .put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getSdkFlag());
                // opt returns null instead of throwing when the key is absent, so a missing detail
                // entry cannot break this log line.
                BuglyLog.info(bean.w
                        + StringDecoder._se_v1("").intern() + bean.d
                        + StringDecoder._se_v1("").intern()
                        + detailJson.opt(StringDecoder._se_v1("").intern()));
            } catch (Throwable innerError) {
                BuglyLog.logError(innerError);
            }
        } catch (Throwable error) {
            BuglyLog.logError(error);
        }
        return obj;
    }

    /**
     * 构建详细信息Json
     */
    public static JSONObject buildDetailJson(CrashDetailBean bean) {
        // Keys read once up front: value is looked up in bean.e0 further down, and subValueStr and
        // subValue are the two keys shared by both stack objects.
        String value = StringDecoder._se_v1("").intern();
        String subValue = StringDecoder._se_v1("").intern();
        String subValueStr = StringDecoder._se_v1("").intern();
        // Starts from createDetailJson, so the returned object keeps whatever that base holds even
        // if every put below fails.
        JSONObject crashDetailJson = JsonBuilder.createDetailJson();
        try {
            // Register fields go into their own object, and stack and detail-stack values into two
            // more, before all three are attached.
            JSONObject registersJson = new JSONObject();
            JSONObject stackJson = new JSONObject();
            JSONObject detailStackJson = new JSONObject();
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerCount);
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerSize);
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerFlags);
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerMask);
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerMode);
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerBase);
            registersJson.put(StringDecoder._se_v1("").intern(), bean.registerLimit);
            // Both stack objects use the same pair of keys, one for the used amount and one for
            // the size.
            stackJson.put(subValueStr, bean.stackUsed);
            stackJson.put(subValue, bean.stackSize);
            detailStackJson.put(subValueStr, bean.detailStackUsed);
            detailStackJson.put(subValue, bean.detailStackSize);
            // The nested builders catch their own errors and return partial objects, so these
            // calls add fields rather than abort the method.
            crashDetailJson.put(StringDecoder._se_v1("").intern(), buildSummary(bean));
            crashDetailJson.put(StringDecoder._se_v1("").intern(), "");
            // buildPrefixedMap returns a plain map, which is wrapped in a JSONObject here.
            crashDetailJson.put(StringDecoder._se_v1("").intern(), new JSONObject(buildPrefixedMap(bean)));
            crashDetailJson.put(StringDecoder._se_v1("").intern(), buildOptionalInfo(bean));
            crashDetailJson.put(StringDecoder._se_v1("").intern(), buildSplitInfoArray(bean));
            crashDetailJson.put(StringDecoder._se_v1("").intern(), bean.d0);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), bean.v);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), registersJson);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), stackJson);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), detailStackJson);
            // The b0 field is divided by 1000 with integer truncation, like A in
            // buildReportObject.
            crashDetailJson.put(StringDecoder._se_v1("").intern(), bean.b0 / 1000L);
            // These three values come from the UserInfoManager singleton at build time, not from
            // the bean.
            crashDetailJson.put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getUuid());
            crashDetailJson.put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().state);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), bean.deviceState);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), bean.g0);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().testFlag);
            crashDetailJson.put(StringDecoder._se_v1("").intern(), bean.launchMode);
            // A separate try means a malformed q0 or e0 lookup loses only these fields, and
            // fillReport still runs.
            try {
                if (!TextUtils.isEmpty(bean.q0)) {
                    // q0 is parsed as JSON only for beans of type 3; invalid text makes new
                    // JSONObject throw, and the catch below handles it.
                    if (bean.c == 3) {
                        crashDetailJson.put(StringDecoder._se_v1("").intern(), new JSONObject(bean.q0));
                    }
                }
                if (bean.e0 != null) {
                    if (bean.e0.containsKey(value)) {
                        // The e0 entry is copied only when mg.c().d() is true.
                        if (mg.c().d()) {
                            String string = bean.e0.get(value);
                            crashDetailJson.put(StringDecoder._se_v1("").intern(), string);
                        }
                    }
                }
            } catch (Throwable t) {
                BuglyLog.logError(t);
            }
            // fillReport receives the object only after every field above has been put.
            CrashBeanProcessor.fillReport(crashDetailJson, bean);
        } catch (Throwable throwable) {
            BuglyLog.logError(throwable);
        }
        return crashDetailJson;
    }

    /**
     * Packs several beans into one request instead of one file upload per bean. Any of three
     * stages can return null; it then logs a warning and returns without calling the upload
     * manager or the listener, so the beans' counters stay unchanged.
     */
    public static void sendBatch(final Context context, StrategyManager strategyManager, int uploadType, final zh uploadManager, final List<CrashDetailBean> beans, long timeInMillis, boolean isRealTime, boolean isBlocked) {
        try {
            // The URL comes from the current strategy's o field, and the token from the static
            // StrategyBean.x.
            final String url = strategyManager.getStrategy().o;
            String token = StrategyBean.x;
            DataListStruct data = CrashReportManager.buildReportPack(context, beans, UserInfoManager.peekInstance());
            if (data == null) {
                BuglyLog.warn("");
                return;
            }
            byte[] encodeStruct = ze_2.a(data);
            if (encodeStruct == null) {
                BuglyLog.warn("");
                return;
            }
            // The encoded bytes are wrapped in a request built with the fixed value 830 and the
            // realtime flag.
            final RequestPacket packet = ze_2.a(context, 830, isRealTime, encodeStruct);
            if (packet == null) {
                BuglyLog.warn("");
                return;
            }
            // Cost is measured from here until the listener fires, so it covers everything after
            // the request is built.
            final long startMillis = System.currentTimeMillis();
            // On a result, the listener first records the upload in the cache, then updates and
            // saves every bean in the batch, the same order the file-upload callback uses.
            ResponseListener listener = new ResponseListener() {
                @Override
                public void onUploadResult(int type, CrashReportData crashReportData, long time2, long time3, boolean isSucceeded, String message, String extraData, long extraData2) {
                    long cost = System.currentTimeMillis() - startMillis;
                    // The report type string is chosen by the isRealTime parameter captured by
                    // this anonymous class.
                    String tag = isRealTime ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
                    reportUploadResult(beans, isSucceeded, cost, tag, message);
                    markUploadStatus(isSucceeded, beans);
                }

                @Override
                public void onUploadStart(int type) {
                }
            };
            // Only the realtime call passes timeInMillis and isBlocked; the other call ignores
            // both and passes false.
            if (isRealTime) {
                uploadManager.a(uploadType, packet, url, token, listener, timeInMillis, isBlocked);
                return;
            }
            uploadManager.a(uploadType, packet, url, token, listener, false);
        } catch (Throwable throwable) {
            // The stack trace is printed only when BuglyLog.logThrowable returns false.
            Object[] errorArgs = new Object[]{throwable.toString()};
            BuglyLog.error("", errorArgs);
            if (!BuglyLog.logThrowable(LogState.ERROR, throwable)) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Builds name/value objects from a HashMap filled in three stages: fixed entries, then DbTable
     * pairs, then non-empty user extras. A later stage overwrites an earlier one with the same
     * key, so user extras win. The array follows HashMap iteration order, not insertion order.
     */
    public static JSONArray buildDeviceInfoArray() throws JSONException {
        JSONArray deviceInfoArray = new JSONArray();
        UserInfoManager userInfo = UserInfoManager.peekInstance();
        HashMap<String, String> infoMap = new HashMap<String, String>();
        // Values are turned into text by concatenating with "", so true becomes "true" and a null
        // object becomes "null".
        String accountType = "" + userInfo.getMonitorState();
        infoMap.put(StringDecoder._se_v1("").intern(), accountType);
        infoMap.put(StringDecoder._se_v1("").intern(), "");
        String moduleLoaded = "" + userInfo.canReport();
        infoMap.put(StringDecoder._se_v1("").intern(), moduleLoaded);
        String mpid = "" + userInfo.monitorState;
        infoMap.put(StringDecoder._se_v1("").intern(), mpid);
        String runtimeType = "" + userInfo.state;
        infoMap.put(StringDecoder._se_v1("").intern(), runtimeType);
        String launchCount = "" + userInfo.launchCount;
        infoMap.put(StringDecoder._se_v1("").intern(), launchCount);
        List<DbTable> dbTables = CrashSdkBootstrap.initListeners;
        // DbTable entries with a null primaryKey or indexName are skipped.
        if (dbTables != null) {
            for (DbTable table : dbTables) {
                String key = table.primaryKey;
                if (key != null) {
                    String value = table.indexName;
                    if (value != null) {
                        infoMap.put(key, value);
                    }
                }
            }
        }
        Map<String, String> userExtraInfo = userInfo.getUserInfoCopy();
        if (userExtraInfo != null) {
            for (Map.Entry<String, String> entry : userExtraInfo.entrySet()) {
                // Empty or null user values are skipped, so they cannot overwrite entries set
                // earlier.
                if (!TextUtils.isEmpty(entry.getValue())) {
                    infoMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        for (Map.Entry<String, String> item : infoMap.entrySet()) {
            JSONObject infoObj = new JSONObject();
            String key = item.getKey();
            infoObj.put(StringDecoder._se_v1("").intern(), key);
            String value = item.getValue();
            infoObj.put(StringDecoder._se_v1("").intern(), value);
            deviceInfoArray.put(infoObj);
        }
        return deviceInfoArray;
    }

    /**
     * 获取上报的类型名称
     *
     * @param bean 被上传crash的实体类
     * @return 类型名称
     */
    public static String getReportTypeName(CrashDetailBean bean) {
        // Types 0 and 1 share the first name and type 3 gets the second; every other value,
        // including 2 and negatives, falls through to the third.
        int typeId = bean.c;
        if (typeId == 0 || typeId == 1) {
            return StringDecoder._se_v1("").intern();
        } else if (typeId == 3) {
            return StringDecoder._se_v1("").intern();
        } else {
            return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * 构建键值数组
     *
     * @param bean 被上传crash的实体类
     * @return 数据数组
     */
    public static JSONArray buildMapArray(CrashDetailBean bean) {
        // For each entry of bean.I, the entry's value goes into the first field, and the entry's
        // key is split by extractPrefix and extractValue into the other two. A key that does not
        // split is returned whole by both.
        JSONArray jsonArray = new JSONArray();
        try {
            if (bean.I != null) {
                Iterator<Map.Entry<String, String>> iterator = bean.I.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    JSONObject json = new JSONObject();
                    String key = entry.getValue();
                    json.put(StringDecoder._se_v1("").intern(), key);
                    String key2 = extractPrefix(entry.getKey());
                    json.put(StringDecoder._se_v1("").intern(), key2);
                    key = extractValue(entry.getKey());
                    json.put(StringDecoder._se_v1("").intern(), key);
                    jsonArray.put(json);
                }
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
        return jsonArray;
    }

    /**
     * 构建可选信息
     *
     * @param bean 被上传crash的实体类
     * @return JSON
     */
    public static JSONObject buildOptionalInfo(CrashDetailBean bean) {
        // Combines two optional fields of the bean with a stored preference, read with "" as its
        // default when absent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), bean.optionalInfo);
            jsonObject.put(StringDecoder._se_v1("").intern(), bean.optionalDetail);
            String preferenceKey = StringDecoder._se_v1("").intern();
            String preference = CommonUtils.getPreference(preferenceKey, "");
            jsonObject.put(StringDecoder._se_v1("").intern(), preference);
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
        return jsonObject;
    }

    /**
     * 构建带前缀的键值表
     *
     * @param bean 被上传crash的实体类
     * @return 键值表
     */
    public static Map<String, String> buildPrefixedMap(CrashDetailBean bean) {
        // Prepends the same prefix to every e0 key and keeps the values; a null or empty e0 gives
        // an empty map.
        HashMap<String, String> hashMap = new HashMap<>();
        try {
            if (bean.e0 != null) {
                if (bean.e0.size() > 0) {
                    for (Map.Entry<String, String> entry : bean.e0.entrySet()) {
                        String prefix = StringDecoder._se_v1("").intern();
                        prefix = prefix + entry.getKey();
                        hashMap.put(prefix, entry.getValue());
                    }
                }
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
        return hashMap;
    }

    /**
     * 构建摘要信息
     *
     * @param bean 被上传crash的实体类
     * @return JSON
     */
    public static JSONObject buildSummary(CrashDetailBean bean) {
        // org.json's put with a null value removes the key, so a null w, x or z field is simply
        // absent from the summary, not written as null.
        JSONObject obj = new JSONObject();
        try {
            String typeKey = StringDecoder._se_v1("").intern();
            String typeName = CrashReportManager.getTypeName(bean);
            obj.put(typeKey, typeName);
            String nameKey = StringDecoder._se_v1("").intern();
            String exceptionName = bean.w;
            obj.put(nameKey, exceptionName);
            String messageKey = StringDecoder._se_v1("").intern();
            String exceptionMessage = bean.x;
            obj.put(messageKey, exceptionMessage);
            String stackKey = StringDecoder._se_v1("").intern();
            String exceptionStack = bean.z;
            obj.put(stackKey, exceptionStack);
        } catch (Throwable throwable) {
            BuglyLog.logError(throwable);
        }
        return obj;
    }

    /**
     * 构建拆分信息数组
     *
     * @param bean 被上传crash的实体类
     * @return 拆分信息数组
     */
    public static JSONArray buildSplitInfoArray(CrashDetailBean bean) {
        // Only bean.I entries whose key matches a fixed key, ignoring case, are used; String.split
        // takes a regular expression as its separator.
        JSONArray splitInfoArray = new JSONArray();
        try {
            if (bean.I != null) {
                int size = bean.I.size();
                if (size > 0) {
                    for (Map.Entry<String, String> entry : bean.I.entrySet()) {
                        String tempKey = StringDecoder._se_v1("").intern();
                        if (entry.getKey().equalsIgnoreCase(tempKey)) {
                            String symbol = StringDecoder._se_v1("").intern();
                            String[] splits = entry.getValue().split(symbol);
                            if (splits != null) {
                                // Fewer than three parts produce nothing for that entry.
                                if (splits.length > 2) {
                                    // 遍历splits按照key、value匹配组装splitInfo
                                    for (int index = 1; index < splits.length; index += 2) {
                                        JSONObject splitInfo = new JSONObject();
                                        splitInfo.put(StringDecoder._se_v1("").intern(), splits[index]);
                                        splitInfo.put(StringDecoder._se_v1("").intern(), splits[index + 1]);
                                        splitInfoArray.put(splitInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
        return splitInfoArray;
    }

    /**
     * 构建附加信息
     *
     * @param bean 被上传crash的实体类
     * @return JSON data
     */
    public static JSONObject buildExtras(CrashDetailBean bean) {
        // Holds the report map from buildReportMap (last flag false) as name/value objects, the
        // device info array and an explicit empty string.
        JSONObject json = new JSONObject();
        try {
            Map<String, String> extraMap = CrashReportManager.buildReportMap(bean, UserInfoManager.peekInstance(), false);
            JSONArray array = new JSONArray();
            if (extraMap != null) {
                for (Map.Entry<String, String> entry : extraMap.entrySet()) {
                    JSONObject extraObj = new JSONObject();
                    extraObj.put(StringDecoder._se_v1("").intern(), entry.getKey());
                    extraObj.put(StringDecoder._se_v1("").intern(), entry.getValue());
                    array.put(extraObj);
                }
            }
            // If buildDeviceInfoArray throws, the catch returns the object with only this first
            // array in it.
            json.put(StringDecoder._se_v1("").intern(), array);
            json.put(StringDecoder._se_v1("").intern(), buildDeviceInfoArray());
            json.put(StringDecoder._se_v1("").intern(), "");
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
        return json;
    }

    /**
     * 构建异常信息
     *
     * @param bean 被上传crash的实体类
     * @return JSON
     */
    public static JSONObject buildExceptionInfo(CrashDetailBean bean) {
        // Holds the z field, plus the K field split into prefix and value by the two helpers
        // below.
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder._se_v1("").intern(), bean.z);
            String prefixKey = StringDecoder._se_v1("").intern();
            String prefix = extractPrefix(bean.K);
            json.put(prefixKey, prefix);
            String valueKey = StringDecoder._se_v1("").intern();
            String value = extractValue(bean.K);
            json.put(valueKey, value);
        } catch (Throwable throwable) {
            BuglyLog.logError(throwable);
        }
        return json;
    }

    /**
     * 构建后台和附加自定义日志信息字段信息
     *
     * @param bean 被上传crash的实体类
     * @return JSON data
     */
    public static JSONObject buildLogObject(CrashDetailBean bean) {
        // Groups the key/value array, the exception info and the extras; each of these builders
        // catches its own errors, so all three keys are normally present.
        JSONObject logObject = new JSONObject();
        try {
            JSONArray jsonArray = buildMapArray(bean);
            logObject.put(StringDecoder._se_v1("").intern(), jsonArray);

            JSONObject exceptionObject = buildExceptionInfo(bean);
            logObject.put(StringDecoder._se_v1("").intern(), exceptionObject);

            JSONObject extraObject = buildExtras(bean);
            logObject.put(StringDecoder._se_v1("").intern(), extraObject);
        } catch (Throwable throwable) {
            BuglyLog.logError(throwable);
        }

        return logObject;
    }

    /**
     * Returns "" for null or empty input. Otherwise it splits by a regular expression; with two or
     * more parts it returns part 1 with every literal occurrence of a second marker removed, and
     * drops the parts after it. With one part, the input comes back unchanged.
     */
    public static String extractValue(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            String splitChar = StringDecoder._se_v1("").intern();
            String[] splits = input.split(splitChar);
            if (splits != null) {
                if (splits.length >= 2) {
                    String result = splits[1];
                    splitChar = StringDecoder._se_v1("").intern();
                    result = result.replace(splitChar, "");
                    input = result;
                }
            }
            return input;
        }
    }

    /**
     * Returns "" for null or empty input, part 0 when the split gives two or more parts, and the
     * whole string otherwise. Java's split drops trailing empty strings, so text that ends with a
     * single separator gives one part and is returned whole.
     */
    public static String extractPrefix(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            String splitChar = StringDecoder._se_v1("").intern();
            String[] splits = content.split(splitChar);
            if (splits != null) {
                if (splits.length >= 2) {
                    content = splits[0];
                    return content;
                }
            }
            return content;
        }
    }

    /**
     * Carries one prepared report; run starts a file upload, and UploadCallback handles whatever
     * the proxy reports.
     */
    static class UploadTask implements Runnable {
        final CrashDetailBean bean;
        final UploadProxy proxy;
        final ReportData data;
        final boolean realtime;
        final Context context;

        public UploadTask(CrashDetailBean bean, UploadProxy proxy, ReportData data, boolean isRealtime, Context context) {
            this.bean = bean;
            this.proxy = proxy;
            this.data = data;
            this.realtime = isRealtime;
            this.context = context;
        }

        @Override
        public void run() {
            try {
                String url;
                // The manager here comes from zh.d(), not from the caller of uploadCrash;
                // onUploadStart fires only when it and its c listener are non-null.
                zh uploadManager = zh.d();
                if (uploadManager != null && uploadManager.c != null) {
                    uploadManager.c.onUploadStart(bean.c);
                }
                long startMillis = System.currentTimeMillis();
                // The target is the file-upload URL for 1, with parameters derived from the report
                // data appended.
                url = proxy.getFileUploadUrl(1) + proxy.getMD5Params(data);
                // The start time is taken before reportFile so the callback's cost covers the
                // whole upload.
                UploadCallback callback = new UploadCallback(this, startMillis, uploadManager);
                proxy.reportFile(data, url, callback);
            } catch (Throwable t) {
                BuglyLog.logError(t);
            }
        }

        /**
         * Links the proxy's outcome back to the task's bean; only onSuccess and onFailure change
         * bean state or call a listener, and both do so only when testFlag is false.
         */
        private class UploadCallback implements IReporter.ReportCallback {
            final UploadTask task;
            final long startMillis;
            final zh manager;

            UploadCallback(UploadTask task, long startMillis, zh uploadManager) {
                this.task = task;
                this.startMillis = startMillis;
                this.manager = uploadManager;
            }

            @Override
            public void onSuccess(int statusCode, int bytes) {
                String tmpMsg = StringBuilderUtils.appendBoth(new StringBuilder(), task.bean.w, StringDecoder._se_v1("").intern());
                BuglyLog.info(tmpMsg);
                UserInfoManager info = UserInfoManager.peekInstance();
                // When testFlag is set, a success is only logged: nothing is recorded, counted,
                // cleaned up or passed to a listener.
                if (!info.testFlag) {
                    long startCost = System.currentTimeMillis() - startMillis;
                    List<CrashDetailBean> list = new ArrayList<>();
                    list.add(task.bean);
                    // Both branches give an empty tag, so records from this success path carry ""
                    // as their report type.
                    String tag = task.realtime ? "" : "";
                    String msg = StringDecoder._se_v1("").intern();
                    reportUploadResult(list, true, startCost, tag, msg);
                    markUploadStatus(true, list);
                    // Cleanup by the bean's a0 tag runs only after non-realtime successes, and
                    // only for types 0, 1 and 3.
                    if (!task.realtime) {
                        int typeId = task.bean.c;
                        if (typeId == 0 || typeId == 1 || typeId == 3) {
                            CrashUploadManager uploadManager = CrashUploadManager.getInstance();
                            uploadManager.cleanupByTag(task.context, task.bean.a0);
                        }
                    }
                    if (manager != null) {
                        ResponseListener listener = manager.c;
                        if (listener != null) {
                            int typeId = task.bean.c;
                            String exceptionName = task.bean.w;
                            long crashTime = task.bean.A;
                            // The byte count from the proxy is passed as the third argument, with
                            // null for the report data and the bean's type, w and A fields.
                            listener.onUploadResult(typeId, null, bytes, 0L, true, StringDecoder._se_v1("").intern(), exceptionName, crashTime);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int extraCode, int extraFlag) {
                BuglyLog.info(task.bean.w
                        + StringDecoder._se_v1("").intern() + errorCode
                        + StringDecoder._se_v1("").intern()
                        + errorMsg);
                UserInfoManager info = UserInfoManager.peekInstance();
                if (!info.testFlag) {
                    long startCost = System.currentTimeMillis() - startMillis;
                    List<CrashDetailBean> list = new ArrayList<>();
                    list.add(task.bean);
                    // Unlike onSuccess, the failure path picks its report type by the realtime
                    // flag.
                    String type = task.realtime ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
                    reportUploadResult(list, false, startCost, type, errorMsg);
                    markUploadStatus(false, list);
                    if (manager != null) {
                        ResponseListener listener = manager.c;
                        if (listener != null) {
                            int typeId = task.bean.c;
                            // The prefix, errorCode and errorMsg are joined with nothing between
                            // them, so code 500 with "timeout" becomes the prefix followed by
                            // "500timeout".
                            String msg = StringDecoder._se_v1("").intern() + errorCode + "" + errorMsg;
                            String exceptionName = task.bean.w;
                            long crashTime = task.bean.A;
                            // A failure passes 0L where onSuccess passes the byte count.
                            listener.onUploadResult(typeId, null, 0L, 0L, false, msg, exceptionName, crashTime);
                        }
                    }
                }
            }

            @Override
            public void onCached() {
                // Caching is only logged; the bean's counters and the listener are left alone.
                String tmpMsg = StringBuilderUtils.appendBoth(new StringBuilder(), task.bean.w, StringDecoder._se_v1("").intern());
                BuglyLog.info(tmpMsg);
            }

            @Override
            public void onBlocked(int reason) {
                // The reason code is not used; a blocked upload is only logged.
                String tmpMsg = StringBuilderUtils.appendBoth(new StringBuilder(), task.bean.w, StringDecoder._se_v1("").intern());
                BuglyLog.info(tmpMsg);
            }
        }
    }
}
