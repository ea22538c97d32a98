/*
 * Records user session events as rows in a local store, one per process, and uploads them in
 * batches. buildUserInfo snapshots the current app state into a bean. UploadTask saves it through
 * saveRecord, and uploadPendingRecords reads the rows back with queryUserInfos. Those rows are
 * trimmed by collectOverflow, collectSentRecords and countRecentUsers, and uploadRecords sends the
 * rest. On a successful send, or when shouldUpload refuses, every record in the batch gets its g
 * time set and is saved again, so a later pass removes it instead of resending it. CheckTask and
 * ScheduleUploadTask keep daily and fixed-interval cycles going on TaskExecutor.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.base.config.ConfigCenter;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.crashreport.biz.UserInfoBean;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * a(String, boolean) near the end of the class is the method overridden from mg.c_2.
 */
public class UserInfoReporter implements mg.c_2 {
    /**
     * Cap on stored rows per process: saveRecord refuses new non-forced rows at this count, and
     * collectOverflow marks rows above it for deletion.
     */
    public static final int MAX_RECORD_COUNT = 20;
    /**
     * Upper bound on how many ids deleteRecords puts into one delete call; later entries of a
     * longer list wait for a later pass.
     */
    public static final int BATCH_SIZE = 50;
    /**
     * Exclusive upper bound accepted by setInterval.
     */
    public static final long WEEK_MILLIS = 604800000L; // 7 * 24 * 60 * 60 * 1000
    /**
     * Used as the 24-hour window in isSameDay and as the offset from today's start to the next
     * daily check.
     */
    public static final long DAY_MILLIS = 86400000L; // 24 * 60 * 60 * 1000
    public static final String EMPTY_STRING = "";

    /**
     * When false, shouldUpload skips its timestamp-file gate and reports every upload as due, as
     * long as the remote switch is not off.
     */
    public static boolean enabled = true;

    /**
     * Minimum gap between gated uploads in shouldUpload; starts at five minutes and is replaced by
     * a stored value in the constructor or by setInterval.
     */
    public long intervalMillis = 5 * 60 * 1000L;
    /**
     * Read by CheckTask, which reschedules itself until the clock passes this value.
     */
    public long nextUploadTime; // Next upload time (milliseconds)
    public Context context;
    /**
     * Incremented by scheduleUpload for types 1 and 3; buildReportJson and uploadRecords test only
     * whether it equals exactly 1.
     */
    public int uploadType;
    /**
     * When false, UploadTask does nothing and canUpload refuses every upload.
     */
    public boolean initialized;

    public UserInfoReporter(Context context, boolean initialized) {
        this.context = context;
        this.initialized = initialized;
        try {
            // Parsing and config lookup share one try block, so a stored value that does not parse
            // as a long skips the session registration below as well.
            String str = CommonUtils.getPreference("", "");
            intervalMillis = Long.parseLong(str);
            ReportConfig3 config = ConfigCenter.getInstance().getConfig("");
            if (config instanceof SwitchConfig) {
                SwitchConfig switchConfig = (SwitchConfig) config;
                // The listener registration and threshold are applied only when the switch config
                // is present and both its flags are set.
                if (switchConfig.isEnabled() && switchConfig.isSessionEnabled()) {
                    mg.c().a(true);
                    mg.c().a(this);
                    mg.c().a(switchConfig.getSessionThreshold());
                }
            }
        } catch (Throwable e) {
            BuglyLog.logError(e);
        }
    }

    public static void setEnabled(boolean z) {
        enabled = z;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds a fresh record stamped with the current time and a g value of -1, which
     * collectSentRecords reads as not yet sent. Type i goes into c, and the remaining fields are
     * copied from UserInfoManager.
     */
    public static UserInfoBean buildUserInfo(Context context, int i) {
        UserInfoManager appConfig = UserInfoManager.getInstance(context);
        UserInfoBean userInfoBean = new UserInfoBean();

        userInfoBean.c = i;
        userInfoBean.d = appConfig.pidProcessName;
        userInfoBean.e = appConfig.getChannel();
        userInfoBean.f = System.currentTimeMillis();
        userInfoBean.g = -1L;                                    // upload time (-1 = not yet sent)

        // p is 1 only for type 1, otherwise 0
        userInfoBean.o = appConfig.appVersion;
        int isSessionStart = (i == 1 ? 1 : 0);
        userInfoBean.p = isSessionStart;
        userInfoBean.m = appConfig.isAppForeground();
        userInfoBean.n = appConfig.launchTime;

        userInfoBean.h = appConfig.sessionStart;
        userInfoBean.i = appConfig.lastForegroundTime;
        userInfoBean.j = appConfig.lastBackgroundTime;
        userInfoBean.l = appConfig.sampleTime;

        userInfoBean.s = appConfig.getExtrasCopy();
        userInfoBean.t = appConfig.getBizDataCopy();
        userInfoBean.q = appConfig.getMonitorState();
        userInfoBean.r = appConfig.getState();

        // Attach extra JSON data if available
        JSONObject jsonObj = CustomDataManager.getCustomData().toJson();
        // The custom-data entry is added only when the custom data produces a JSON object.
        if (jsonObj != null) {
            String obj = jsonObj.toString();
            userInfoBean.a(StringDecoder._se_v1("").intern(), obj);
        }
        return userInfoBean;
    }

    /**
     * Sorts records in place by ascending f with a pairwise exchange sort, then appends the oldest
     * size-minus-20 entries to list. For example, 23 records put the 3 oldest into list. Those
     * entries are not removed from records, and the caller's list order changes.
     */
    public static void collectOverflow(List<UserInfoBean> records, List<UserInfoBean> list) {
        int i = records.size() - MAX_RECORD_COUNT;
        // With 20 or fewer records nothing is sorted or collected.
        if (i > 0) {
            for (int j = 0; j < records.size() - 1; j++) {
                for (int k = j + 1; k < records.size(); k++) {
                    if (records.get(j).f > records.get(k).f) {
                        UserInfoBean userInfo = records.get(j);
                        records.set(j, records.get(k));
                        records.set(k, userInfo);
                    }
                }
            }
            for (int l = 0; l < i; l++) {
                list.add(records.get(l));
            }
        }
    }

    /**
     * Removes from records every entry whose g is not -1, so none of them is uploaded again. Of
     * those, only entries whose f is before the start of today go into list for deletion, so rows
     * sent today stay stored until a later day.
     */
    public static void collectSentRecords(List<UserInfoBean> records, List<UserInfoBean> list) {
        Iterator<UserInfoBean> it = records.iterator();
        while (it.hasNext()) {
            UserInfoBean next = it.next();
            if (next.g != -1L) {
                it.remove();
                if (next.f < CommonUtils.todayStartMillis()) {
                    list.add(next);
                }
            }
        }
    }

    /**
     * Counts records created within the last windowMillis whose type is 1, 3 or 4. With a 600000
     * ms window, a record stamped 11 minutes ago is not counted.
     */
    public static int countRecentUsers(List<UserInfoBean> records, long windowMillis) {
        long nowMillis = System.currentTimeMillis();
        return (int) records.stream()
                .filter(user -> user.f > nowMillis - windowMillis)
                .filter(user -> user.c == 1 || user.c == 4 || user.c == 3)
                .count();
    }

    /**
     * Rebuilds one bean from the cursor's current row by unmarshalling the blob column, then
     * copies the row id into b so later saves and deletes can address that row. Returns null on a
     * null cursor, a null blob, a failed unmarshal or any thrown error.
     */
    public UserInfoBean readUserInfo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        UserInfoBean userInfo = null;
        try {
            byte[] bytes = cursor.getBlob(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            if (bytes == null) {
                return null;
            }
            long id = cursor.getLong(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
            userInfo = CommonUtils.unmarshallParcelable(bytes, UserInfoBean.CREATOR);
            if (userInfo == null) {
                return userInfo;
            }
            userInfo.b = id;
            return userInfo;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Returns every readable row whose selection matches str, or all rows when str is blank.
     * Returns null when the cursor call yields null or anything throws.
     */
    public List<UserInfoBean> queryUserInfos(String str) {
        String keyColumn = StringDecoder._se_v1("").intern();
        String selection = StringDecoder._se_v1("").intern();
        Cursor cursor = null;
        ArrayList<UserInfoBean> list;
        try {
            if (CommonUtils.isBlank(str)) {
                selection = null;
            } else {
                // A non-blank str is wrapped between the fixed prefix and suffix to form the where
                // clause.
                selection = new StringBuilder(selection).
                        append(str).
                        append(StringDecoder._se_v1("").intern()).
                        toString();
            }
            // This call is the only source of the cursor; a null result ends the method before any
            // list is built.
            cursor = h4_2.a().a(
                    StringDecoder._se_v1("").intern(), null, selection, null, null, true);
            if (cursor == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                UserInfoBean userInfo = readUserInfo(cursor);
                // Rows that cannot be turned into a bean are not returned; their ids are collected
                // so they can be deleted below.
                if (userInfo != null) {
                    list.add(userInfo);
                } else {
                    try {
                        long id = cursor.getLong(cursor.getColumnIndex(keyColumn));
                        sb.append(StringDecoder._se_v1("").intern());
                        sb.append(keyColumn);
                        sb.append(StringDecoder._se_v1("").intern());
                        sb.append(id);
                    } catch (Throwable th) {
                        BuglyLog.error(StringDecoder._se_v1("").intern());
                    }
                }
            }
            String invalidIds = sb.toString();
            if (invalidIds.length() > 0) {
                // The first four characters are cut off before the joined id string is passed as
                // the delete clause.
                String substring = invalidIds.substring(4);
                int i = h4_2.a().a(StringDecoder._se_v1("").intern(), substring, null, null, true);
                String message = StringDecoder._se_v1("").intern();
                BuglyLog.error(message, new Object[]{StringDecoder._se_v1("").intern(), Integer.valueOf(i)});
            }
        } catch (Throwable th) {
            try {
                if (!BuglyLog.logWarning(th)) {
                    th.printStackTrace();
                }
            } finally {
                // On failure the cursor is closed here and null is returned; on success it is
                // closed just before the list is returned.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
        cursor.close();
        return list;
    }

    /**
     * Sets k from the device model, but only when both the record and a UserInfoManager instance
     * exist.
     */
    public final void fillSessionInfo(UserInfoBean userInfo) {
        if (!(userInfo == null)) {
            UserInfoManager appConfig = UserInfoManager.peekInstance();
            if (!(appConfig == null)) {
                userInfo.k = appConfig.getDeviceModel();
            }
        }
    }

    /**
     * Inserts the record as a new row and stores the returned row id in b. A non-forced save of
     * any type other than 1 is dropped once this process already has 20 or more stored rows.
     */
    public final void saveRecord(UserInfoBean userInfo, boolean force) {
        if (userInfo == null) {
            return;
        }
        // Type 1 records and forced saves skip the count query entirely.
        if (!force && userInfo.c != 1) {
            UserInfoManager appConfig = UserInfoManager.getInstance(this.context);
            List<UserInfoBean> records = queryUserInfos(appConfig.pidProcessName);
            if (records != null && records.size() >= MAX_RECORD_COUNT) {
                Object[] args = new Object[]{records.size()};
                BuglyLog.debug(StringDecoder._se_v1("").intern(), args);
                return;
            }
        }
        ContentValues contentValues = toContentValues(userInfo);
        h4_2 database = h4_2.a();
        String table = StringDecoder._se_v1("").intern();
        long rowId = database.a(table, contentValues, null, true);
        // A negative row id leaves b unchanged.
        if (rowId >= 0) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{table, Long.valueOf(rowId)});
            userInfo.b = rowId;
        }
    }

    /**
     * Queues an UploadTask after delay j ms. It runs when there is no strategy manager, when the
     * strategy's e flag is set, or for types 1 and 3; otherwise it only logs a warning.
     */
    public void scheduleUpload(int i, boolean z, long j) {
        StrategyManager strategyManager = StrategyManager.peekInstance();
        if (strategyManager == null || strategyManager.getStrategy().e
                || i == 1 || i == 3) {
            // Starting from 0, the first type 1 or 3 call makes uploadType 1; a second makes it 2,
            // after which the equality checks against 1 are false unless setUploadType resets it.
            if (i == 1 || i == 3) {
                this.uploadType++;
            }
            UserInfoBean userInfo = buildUserInfo(this.context, i);
            TaskExecutor taskExecutor = TaskExecutor.getInstance();
            taskExecutor.execute(new UploadTask(userInfo, z), j);
            return;
        }
        BuglyLog.warn(StringDecoder._se_v1("").intern(), new Object[0]);
    }

    /**
     * Wraps buildReportJson's output in a report envelope built from a UserMeta filled from
     * UserInfoManager. If anything throws before createReportJson returns, the empty object
     * created above is returned; a later failure returns the partly filled envelope.
     */
    public JSONObject buildRequestJson(RequestPacket requestPacket, ei request) {
        UserInfoManager appConfig = UserInfoManager.getInstance(this.context);
        JSONObject requestJson = new JSONObject();
        try {
            Object[] args = new Object[2];
            UserMeta meta = new UserMeta();
            meta.uin = appConfig.getChannel();
            meta.buildNumber = appConfig.packageKey;
            meta.appKey = StringDecoder._se_v1("").intern();
            meta.appId = appConfig.getEffectiveChannel();
            meta.appVersion = appConfig.appVersion;
            meta.sdkVersion = appConfig.abiType;
            meta.setModel(appConfig.getDeviceId());
            meta.setUniqueID(appConfig.getUserId());
            meta.setAppVersionMode(AppVersionHelper.getUserMeta().getAppVersionMode());
            requestJson = JsonBuilder.createReportJson(this.context, StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), meta);
            requestJson.put(StringDecoder._se_v1("").intern(), 3);
            JSONObject reportJson = buildReportJson(requestPacket, request);
            requestJson.put(StringDecoder._se_v1("").intern(), reportJson);
            String message = StringDecoder._se_v1("").intern();
            args[0] = requestJson.opt(StringDecoder._se_v1("").intern());
            args[1] = reportJson.opt(StringDecoder._se_v1("").intern());
            BuglyLog.debug(message, args);
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
        return requestJson;
    }

    /**
     * Builds the inner report body from the base parameters, the session and device identifiers,
     * values copied from request and requestPacket, and the per-item array from buildItemsJson. A
     * failure midway returns the fields added so far.
     */
    public final JSONObject buildReportJson(RequestPacket requestPacket, ei request) {
        JSONObject reportJson = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
        // The trigger flag is true only while uploadType is exactly 1.
        boolean isSessionTrigger = uploadType == 1;
        try {
            reportJson.put(StringDecoder._se_v1("").intern(), isSessionTrigger);
            reportJson.put(StringDecoder._se_v1("").intern(), SessionIdUtil.getDefaultId());
            reportJson.put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getOrCreateDeviceIdentifier());
            reportJson.put(StringDecoder._se_v1("").intern(), request.r);
            Object report = request.u.get(StringDecoder._se_v1("").intern());
            reportJson.put(StringDecoder._se_v1("").intern(), report);
            reportJson.put(StringDecoder._se_v1("").intern(), requestPacket.country);
            reportJson.put(StringDecoder._se_v1("").intern(), UserInfoManager.peekInstance().getSdkFlag());
            reportJson.put(StringDecoder._se_v1("").intern(), request.q);
            // The extra value from mg is added only when mg.c().d() is true.
            if (mg.c().d()) {
                reportJson.put(StringDecoder._se_v1("").intern(), mg.c().b());
            }
            JSONObject items = buildItemsJson(request);
            reportJson.put(StringDecoder._se_v1("").intern(), items);
            JSONObject customDataJson = CustomDataManager.getCustomData().toJson();
            if (customDataJson != null) {
                reportJson.put(StringDecoder._se_v1("").intern(), customDataJson);
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
        return reportJson;
    }

    /**
     * Turns each entry of uploadRequest.t into a JSON object with four of its fields and collects
     * them in one array. On an error the returned object may lack the array.
     */
    public final JSONObject buildItemsJson(ei uploadRequest) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<ah> it = uploadRequest.t.iterator();
            while (it.hasNext()) {
                ah next = it.next();
                JSONObject itemJson = new JSONObject();
                itemJson.put(StringDecoder._se_v1("").intern(), next.q);
                itemJson.put(StringDecoder._se_v1("").intern(), next.r);
                itemJson.put(StringDecoder._se_v1("").intern(), next.s);
                itemJson.put(StringDecoder._se_v1("").intern(), next.t);
                jsonArray.put(itemJson);
            }
            jsonObject.put("", jsonArray);
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
        return jsonObject;
    }

    /**
     * Sends a single fresh record at once, bypassing storage and the daily gate: the true passed
     * to uploadRecords makes shouldUpload return true unless the remote switch is off.
     */
    public void triggerReport(int type) {
        if (!canUpload()) {
            return;
        }
        UserInfoBean userInfo = buildUserInfo(this.context, type);
        fillSessionInfo(userInfo);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                uploadRecords(Collections.singletonList(userInfo), true);
            }
        });
    }

    /**
     * Sends the given records through a chain of serialization steps in which any null result
     * aborts with an error log and leaves the records unchanged. When shouldUpload says no, each
     * record is instead stamped as sent with the current time and force-saved, so
     * collectSentRecords drops it from later batches and, after today, deletes it.
     */
    public void uploadRecords(List<UserInfoBean> list, boolean j) {
        if (AppVersionHelper.sdkDisabled) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        if (!shouldUpload(j)) {
            long nowMillis = System.currentTimeMillis();
            for (UserInfoBean user : list) {
                user.g = nowMillis;
                saveRecord(user, true);
            }
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        mg.c().a();

        // The report type is 1 only while uploadType equals 1, otherwise 2.
        int reportType = (uploadType == 1) ? 1 : 2;

        ei request = ze_2.a(list, reportType);
        if (request == null) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        byte[] requestBytes = ze_2.a(request);
        if (requestBytes == null) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        RequestPacket requestPacket = ze_2.a(
                this.context, 840, true, requestBytes);
        if (requestPacket == null) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }

        // Only a successful result changes state: each record gets the finish time in g and is
        // force-saved, so it is treated as already sent from then on.
        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onUploadStart(int result) {
                // no-op
            }

            @Override
            public void onUploadResult(int trigger, CrashReportData info,
                    long sendTime, long recvTime, boolean success, String msg,
                    String dataType, long dataId) {
                if (success) {
                    BuglyLog.info("");
                    long uploadTime = System.currentTimeMillis();
                    // Records read from the store carry their row id in b, so toContentValues
                    // includes the id column when they are saved again.
                    for (UserInfoBean user : list) {
                        user.g = uploadTime;
                        saveRecord(user, true);
                    }
                }
            }
        };

        StrategyManager sm = StrategyManager.peekInstance();
        String encryptKey = sm.getStrategy().o;
        String deviceKey  = StrategyBean.w;

        UserInfoManager appConfig = UserInfoManager.getInstance(this.context);
        // Picks between two sends: a JSON body sent to a URL made from the default base URL, a
        // separator, the effective channel and a suffix, or the encoded request packet sent with
        // the strategy's o value and StrategyBean.w. The final argument is true for the JSON send
        // and false for the other.
        if (appConfig.canReport()) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);

            JSONObject bodyJson = buildRequestJson(requestPacket, request);
            zh uploader = zh.d();
            // getBytes without a charset uses the platform default encoding.
            byte[] body = bodyJson.toString().getBytes();
            String urlPrefix = DefaultConfig.getDefaultBaseUrl();
            String separator = StringDecoder._se_v1("").intern();
            // The same separator and suffix are also joined with StrategyBean.x to form the second
            // address argument.
            String appId = appConfig.getEffectiveChannel();
            String suffix = StringDecoder._se_v1("").intern();
            uploader.a(
                    1001, body,
                    urlPrefix + separator + appId + suffix,
                    StrategyBean.x + separator + appConfig.getEffectiveChannel() + suffix,
                    responseListener, uploadType == 1, true);
        } else {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);

            byte[] params = ze_2.a((Object) requestPacket);
            // The packet is serialized and then encoded in mode 2 before sending.
            byte[] encoded = CommonUtils.encodeBytes(params, 2);
            zh.d().a(
                    1001, encoded,
                    encryptKey, deviceKey,
                    responseListener, uploadType == 1, false);
        }
    }

    /**
     * Maps a record to column values, including the full parcelled bean as a blob. The id column
     * is set only when b is positive, so a new record without a row id gets a fresh row on insert.
     * Returns null for a null record or on any error.
     */
    public ContentValues toContentValues(UserInfoBean userInfoBean) {
        if (userInfoBean == null) {
            return null;
        }
        try {
            ContentValues values = new ContentValues();
            if (userInfoBean.b > 0) {
                values.put(StringDecoder._se_v1("").intern(), Long.valueOf(userInfoBean.b));
            }
            values.put(StringDecoder._se_v1("").intern(), Long.valueOf(userInfoBean.f));
            values.put(StringDecoder._se_v1("").intern(), Long.valueOf(userInfoBean.g));
            values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(userInfoBean.c));
            values.put(StringDecoder._se_v1("").intern(), userInfoBean.d);
            values.put(StringDecoder._se_v1("").intern(),
                    CommonUtils.parcelableToBytes(userInfoBean));
            return values;
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Deletes stored rows by the ids in b, but only the first 50 entries of list go into one
     * delete. Entries beyond that stay stored until a later call.
     */
    public void deleteRecords(List<UserInfoBean> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            UserInfoBean userInfoBean = list.get(i);
            if (i >= BATCH_SIZE) {
                break;
            }
            builder.append(StringDecoder._se_v1("").intern());
            builder.append(userInfoBean.b);
        }
        String substring = builder.toString();
        if (substring.length() > 0) {
            // As in queryUserInfos, the first four characters are cut off before the clause is
            // used.
            substring = substring.substring(4);
        }
        builder.setLength(0);
        try {
            int deletedCount = h4_2.a().a(
                    StringDecoder._se_v1("").intern(), substring, null, null, true);
            BuglyLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    Integer.valueOf(deletedCount));
        } catch (Throwable th) {
            if (!BuglyLog.logWarning(th)) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Allows uploads only when the reporter is initialized and both the zh and StrategyManager
     * instances exist. Once a strategy has been loaded, zh must also accept id 1001; with no
     * strategy loaded yet, the check passes.
     */
    public final boolean canUpload() {
        if (!this.initialized) {
            return false;
        }
        zh appSettings = zh.d();
        if (appSettings == null) {
            return false;
        }
        StrategyManager strategyManager = StrategyManager.peekInstance();
        if (strategyManager == null) {
            return false;
        }
        if (strategyManager.hasStrategy()
                && !appSettings.a(1001)) {
            return false;
        }
        return true;
    }

    /**
     * Decides whether uploadRecords may send now. A remote switch that is present and off always
     * wins and returns false. Otherwise the static flag being false, or j being true, returns
     * true. Failing those, a timestamp file in the app files directory limits sends to one per
     * intervalMillis.
     */
    public final boolean shouldUpload(boolean j) {
        ReportConfig3 baseConfig = ConfigCenter.ConfigCenterHolder.getInstance()
                .getConfig(StringDecoder._se_v1("").intern());
        if (baseConfig != null && (baseConfig instanceof SwitchConfig)
                && !((SwitchConfig) baseConfig).isEnabled()) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        }
        if (!enabled) {
            return true;
        }
        if (j) {
            return true;
        }
        File file = new File(
                this.context.getFilesDir(),
                StringDecoder._se_v1("").intern());
        long nowMillis = System.currentTimeMillis();
        // A missing file means nothing has been sent yet: the current time is written and the
        // upload proceeds.
        if (!file.exists()) {
            f7.a(
                    file, String.valueOf(nowMillis), 1024L, false);
            return true;
        }
        BufferedReader bufferedReader = CommonUtils.openFileReader(file);
        if (bufferedReader == null) {
            return true;
        }
        boolean result = false;
        try {
            long lastTime = Long.valueOf(
                    bufferedReader.readLine().trim()).longValue();
            boolean isToday = isSameDay(nowMillis, lastTime);
            // For example, with the default 300000 ms interval, a stored time 120000 ms ago
            // returns false. A stored time 400000 ms ago, or more than a day ago, or in the
            // future, rewrites the file and returns true.
            if (!isToday || nowMillis - lastTime >= intervalMillis) {
                f7.a(
                        file, String.valueOf(nowMillis), 1024L, false);
                result = true;
            }
        } catch (Throwable th) {
            // An unreadable timestamp file is rewritten and counts as due
            try {
                BuglyLog.logError(th);
                f7.a(
                        file, String.valueOf(nowMillis), 1024L, false);
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    BuglyLog.logThrowable(LogState.WARN, e);
                }
            }
            return true;
        }
        try {
            bufferedReader.close();
        } catch (Exception e) {
            BuglyLog.logWarning(e);
        }
        return result;
    }

    public void scheduleNextCheck() {
        // Targets the start of the next day; for example, at 23:00 the delay comes to one hour
        // plus 5000 ms.
        this.nextUploadTime = CommonUtils.todayStartMillis() + DAY_MILLIS;
        long delay = (nextUploadTime - System.currentTimeMillis()) + 5000L;
        // CheckTask re-arms itself if it wakes early, so the daily cycle continues even when the
        // executor fires ahead of time.
        TaskExecutor.getInstance().execute(new CheckTask(), delay);
    }

    @Override
    public void a(String str, boolean reported) {
        try {
            Context context = ContextHolder.getContext();
            String key = StringDecoder._se_v1("").intern();
            CommonUtils.putPreference(key, str);
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
        if (!reported) {
            return;
        }
        triggerReport(9);
    }

    /**
     * Despite the name, this checks whether l1 is no earlier than l2 and at most 24 hours later,
     * not whether both fall on the same calendar day. For example, l1 = l2 + 86400000 gives true,
     * while one millisecond more gives false.
     */
    public final boolean isSameDay(long l1, long l2) {
        return l1 >= l2 && l1 - l2 <= DAY_MILLIS;
    }

    /**
     * Values outside the open range from 0 to one week are ignored without being stored; for
     * example, 604800000 is rejected.
     */
    public void setInterval(long j) {
        if (0 < j && j < WEEK_MILLIS) {
            this.intervalMillis = j;
            CommonUtils.putPreference(
                    "", String.valueOf(j));
        }
    }

    public void setUploadType(int i) {
        this.uploadType = i;
    }

    /**
     * Each run uploads pending records and then queues a new instance with the same delay, so
     * scheduleCheck starts an endless fixed-interval cycle.
     */
    public class ScheduleUploadTask implements Runnable {
        public long delayMillis;
        public ScheduleUploadTask(long j) {
            this.delayMillis = j;
        }

        @Override
        public void run() {
            uploadAsync(false);
            scheduleCheck(this.delayMillis);
        }
    }

    /**
     * Saves its record, if any, with the 20-row cap applied to types other than 1, then starts a
     * pending upload when isFinal is set. It does nothing if the reporter is not initialized.
     */
    public class UploadTask implements Runnable {
        public UserInfoBean userInfo;
        public boolean isFinal;

        public UploadTask(UserInfoBean userInfoBean, boolean z) {
            this.userInfo = userInfoBean;
            this.isFinal = z;
        }

        @Override
        public void run() {
            if (!UserInfoReporter.this.initialized) {
                return;
            }
            try {
                if (this.userInfo != null) {
                    fillSessionInfo(this.userInfo);
                    BuglyLog.info(StringDecoder._se_v1("").intern());
                    saveRecord(this.userInfo, false);
                }
                if (this.isFinal) {
                    uploadAsync(false);
                }
            } catch (Throwable th) {
                if (!BuglyLog.logWarning(th)) {
                    th.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs uploadPendingRecords on the executor's thread; when TaskExecutor.getInstance() returns
     * null, nothing is posted.
     */
    public void uploadAsync(boolean from) {
        final boolean z = from;
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        if (taskExecutor != null) {
            taskExecutor.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        uploadPendingRecords(z);
                    } catch (Throwable th) {
                        BuglyLog.logWarning(th);
                    }
                }
            });
        }
    }

    /**
     * Synchronized so that posted runs cannot query, trim and send the same stored rows at the
     * same time. It reads this process's rows and deletes the overflow and old sent rows. It then
     * sends what remains unless the recent-activity count exceeds 15.
     */
    public final synchronized void uploadPendingRecords(boolean z) {
        if (!canUpload()) {
            return;
        }
        UserInfoManager appConfig = UserInfoManager.getInstance(this.context);
        String str = appConfig.pidProcessName;
        List<UserInfoBean> toDelete = new ArrayList<>();
        boolean result = true;
        List<UserInfoBean> records = queryUserInfos(str);
        if (records == null) {
            records = new ArrayList<>();
        } else {
            // Step 1: collect records that exceed the max storage count
            collectOverflow(records, toDelete);
            // Step 2: drop uploaded records; the older ones are deleted
            collectSentRecords(records, toDelete);
            // Step 3: rate-limit — skip if more than 15 records of type 1, 3 or 4 in the last 10 minutes
            int activeUsers = countRecentUsers(records, 10 * 60 * 1000);
            // Above 15 records, deletions still go ahead but nothing is uploaded in this pass.
            if (activeUsers > 15) {
                Object[] args = new Object[]{activeUsers};
                BuglyLog.error(StringDecoder._se_v1("").intern(), args);
                result = false;
            }
        }
        if (toDelete.size() > 0) {
            deleteRecords(toDelete);
        }
        // An empty batch, or one blocked by the rate limit, ends here without calling
        // uploadRecords.
        if (!result || records.size() == 0) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return;
        }
        BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[]{records.size()});
        uploadRecords(records, z);
    }

    public class CheckTask implements Runnable {

        @Override
        public void run() {
            long nowMillis = System.currentTimeMillis();
            // Woken early: re-arm for the remaining time plus the same 5000 ms margin used in
            // scheduleNextCheck.
            if (nowMillis < nextUploadTime) {
                long delay = nextUploadTime - nowMillis + 5000L;
                TaskExecutor.getInstance().execute(new CheckTask(), delay);
            } else {
                // Queues a type 3 record, which scheduleUpload lets through regardless of
                // strategy, then arms the next daily check.
                scheduleUpload(3, false, 0L);
                scheduleNextCheck();
            }
        }
    }

    /**
     * An UploadTask with no record only triggers an upload of what is already stored, after j ms.
     */
    public void scheduleUploadAfter(long j) {
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(new UploadTask(null, true), j);
    }

    /**
     * The first run happens after j ms, and every later run is queued j ms after the previous one.
     */
    public void scheduleCheck(long j) {
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        taskExecutor.execute(new ScheduleUploadTask(j), j);
    }
}
