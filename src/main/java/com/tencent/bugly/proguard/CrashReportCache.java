/*
 * Keeps a local cache of report lines and uploads them in batches. addReports turns each
 * ReportData2 into a CacheRecord whose content line joins app-wide fields from UserInfoManager
 * with the report's own fields. It stores the records through insertRecords and hands them to
 * dispatchUpload, which runs uploadBatch off the main thread. uploadBatch posts a capped batch
 * through the shared HttpPoster and passes the records to persistBatch only on a 200 status.
 * purgeExpired reads stored rows back, sends expired ones to persistBatch and uploads the rest,
 * while importCacheDir parses line files into records, stores them and deletes each file.
 */
package com.tencent.bugly.proguard;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.logger.LogState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 上报数据缓存
 *
 */
public class CrashReportCache {

    /**
     * KEEP_DAYS times ONE_DAY_MILLIS is 7 × 86,400,000 = 604,800,000 ms, the same window that
     * isExpired writes out as a literal.
     */
    public static final int KEEP_DAYS = 7;

    public static final long ONE_DAY_MILLIS = 86400000;

    public static final String emptyStrC = "";

    public static final String emptyStrD = "";

    public static final String emptyStrE = "";

    public static final String emptyStrF = "";

    public static final String emptyStrG = "";

    public static final String emptyStrH = "";

    /**
     * Checked in uploadBatch: a longer list is cut to its first MAX_BATCH_SIZE - 1 entries, so 31
     * records become 29.
     */
    public static final int MAX_BATCH_SIZE = 30;

    public static final String emptyStrI = "";

    public static final String emptyStrJ = "";

    public static final String emptyStrK = "";

    /**
     * Shared sender; postBatch returns a Pair whose first element uploadBatch casts to Integer and
     * compares with 200.
     */
    public final HttpPoster sender;

    /**
     * One formatter shared by toRecord, parseRecord and writeLogLine to render millisecond times;
     * Locale.US keeps the output independent of the device locale.
     */
    public final SimpleDateFormat dateFormat;

    /**
     * Holder idiom: INSTANCE is built when SingletonHolder is first loaded, and JVM class
     * initialisation makes that happen once, on the first getInstance call.
     */
    public static class SingletonHolder {
        public static final CrashReportCache INSTANCE = new CrashReportCache();

        public static CrashReportCache getInstance() {
            return INSTANCE;
        }
    }

    public static CrashReportCache getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Private so getInstance is the only way to obtain the cache; the date pattern is decoded once
     * here.
     */
    private CrashReportCache() {
        this.dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.US);
        this.sender = new HttpPoster();
    }

    /**
     * Plain carrier for one report as callers supply it; toRecord reads all seven fields and
     * rejects the report when the tag is null or empty.
     */
    public static class ReportData2 {

        private String reportId;

        private String tag;

        /**
         * Epoch milliseconds; formatted by dateFormat into the content line and copied as the
         * record timestamp that isExpired later tests.
         */
        private long timestamp;

        /**
         * Written into the content line as 1 or 0.
         */
        private boolean synced;

        private long duration;

        private String message;

        /**
         * Optional; toRecord appends it, after a separator, only when it is non-empty.
         */
        private String detail;

        public ReportData2() {
        }

        public ReportData2(String reportId, String tag, long timestamp, boolean synced, long duration,
                           String message, String detail) {
            this.reportId = reportId;
            this.tag = tag;
            this.timestamp = timestamp;
            this.synced = synced;
            this.duration = duration;
            this.message = message;
            this.detail = detail;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setReportId(String reportId) {
            this.reportId = reportId;
        }

        public void setSynced(boolean synced) {
            this.synced = synced;
        }

        public String getReportId() {
            return reportId;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getTag() {
            return tag;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getMessage() {
            return message;
        }

        public String getDetail() {
            return detail;
        }

        public boolean isSynced() {
            return synced;
        }
    }

    /**
     * Unit that moves through the cache: the key is what persistBatch uses, the timestamp drives
     * expiry, and the content is the complete line that uploadBatch posts.
     */
    public static class CacheRecord {

        private long timestamp;

        private String key;

        private String content;

        public void setContent(String content) {
            this.content = content;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public String getContent() {
            return content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            // Debug text with key, timestamp and content; queryRecords logs each row it reads with
            // it.
            return StringBuilderUtils.appendBoth(new StringBuilder(StringDecoder._se_v1("").intern()).append(this.key)
                            .append(StringDecoder._se_v1("").intern()).append(this.timestamp)
                            .append(StringDecoder._se_v1("").intern()),
                    this.content, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Returns null after a warning for a null report, an empty tag, or when UserInfoManager has no
     * instance yet, and addReports then drops that report. Otherwise it builds the content line,
     * key and timestamp.
     */
    private CacheRecord toRecord(ReportData2 report) {
        if (report == null || TextUtils.isEmpty(report.getTag())) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return null;
        }
        UserInfoManager appConfig = UserInfoManager.peekInstance();
        if (appConfig == null) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return null;
        }
        // Field order here fixes the layout of the posted line: app fields, then tag, synced flag,
        // formatted time and duration, more app fields, message, id, init state and channel;
        // moving or dropping an append shifts every later field.
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(appConfig.appVersion)
                .append(StringDecoder._se_v1("").intern()).append(appConfig.deviceFingerprint)
                .append(StringDecoder._se_v1("").intern()).append(appConfig.processName)
                .append(StringDecoder._se_v1("").intern()).append(appConfig.getSessionId())
                .append(StringDecoder._se_v1("").intern()).append(appConfig.packageKey)
                .append(StringDecoder._se_v1("").intern()).append(report.getTag())
                .append(StringDecoder._se_v1("").intern()).append(report.isSynced() ? 1 : 0)
                .append(StringDecoder._se_v1("").intern()).append(this.dateFormat.format(new Date(report.getTimestamp())))
                .append(StringDecoder._se_v1("").intern()).append(report.getDuration())
                .append(StringDecoder._se_v1("").intern()).append(appConfig.getUserId())
                .append(StringDecoder._se_v1("").intern()).append(appConfig.debugBuild ? 1 : 0)
                .append(StringDecoder._se_v1("").intern()).append(report.getMessage())
                .append(StringDecoder._se_v1("").intern()).append(report.getReportId())
                .append(StringDecoder._se_v1("").intern())
                .append(appConfig.initialized ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern())
                .append(StringDecoder._se_v1("").intern()).append(appConfig.getEffectiveChannel());
        // Reads the field directly; a null or empty detail leaves the line without the trailing
        // separator and value.
        String content = !TextUtils.isEmpty(report.detail) ? builder.append(StringDecoder._se_v1("").intern()).append(report.detail).toString() : builder.toString();
        BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[]{report.getReportId(), report.getTag(), report.getTimestamp(), report.isSynced(), report.getDuration(), report.getMessage(), report.getDetail()});
        // Report id, a separator and the tag, so two reports with the same id but different tags
        // get distinct keys.
        String key = report.getReportId() + StringDecoder._se_v1("").intern() + report.getTag();
        CacheRecord record = new CacheRecord();
        record.key = key;
        record.timestamp = report.getTimestamp();
        record.content = content;
        return record;
    }

    /**
     * Wraps each record's key in the marker and separates them with delimiter: for keys k1 and k2
     * the result is M k1 M D M k2 M, with M the marker and D the delimiter. An empty iterable
     * yields "" with no markers at all.
     */
    private String joinRecords(String delimiter, Iterable<CacheRecord> records) {
        Iterator<CacheRecord> iterator = records.iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        String marker = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder(marker);
        builder.append(iterator.next().key);
        builder.append(marker);
        while (iterator.hasNext()) {
            builder.append(delimiter);
            builder.append(marker);
            builder.append(iterator.next().key);
            builder.append(marker);
        }
        return builder.toString();
    }

    /**
     * Logs the id and passes it, prefixed with emptyStrC, as a one-element argument array to
     * h4_2.a().a; any Throwable is logged, not rethrown.
     */
    private void recordEvent(String reportId) {
        BuglyLog.debug(StringDecoder._se_v1("").intern(), reportId);
        try {
            h4_2.a().a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    new String[]{emptyStrC + reportId}, null, true);
        } catch (Throwable e) {
            BuglyLog.logThrowable(LogState.ERROR, e);
        }
    }

    /**
     * 删除已上报数据
     *
     * @param reportIds 已上报的数据索引
     */
    private void persistBatch(List<CacheRecord> reportIds) {
        String prefix = StringDecoder._se_v1("").intern();
        // Early return lets purgeExpired and uploadBatch pass whatever they collected, including
        // an empty list, without checking first.
        if (reportIds == null || reportIds.isEmpty()) {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), reportIds.size());
        try {
            // Only the keys are used: joinRecords wraps each record's key, and prefix plus the
            // decoded suffix enclose the list into one string passed on in a single call.
            String idList = prefix + joinRecords(StringDecoder._se_v1("").intern(), reportIds) + StringDecoder._se_v1("").intern();
            String sql = StringDecoder._se_v1("").intern();
            // The sql string is only logged here, with the list as its argument; the call below
            // uses its own decoded string.
            BuglyLog.logWithState(LogState.DEBUG, sql, idList);
            h4_2.a().a(StringDecoder._se_v1("").intern(), idList, null, null, true);
        } catch (Throwable e) {
            // Failures are logged and swallowed, so callers never see an error from this step.
            BuglyLog.logThrowable(LogState.ERROR, e);
        }
    }

    /**
     * True when the timestamp falls before CommonUtils.todayStartMillis() minus 604,800,000 ms;
     * with that start at T, a record at T - 604,800,001 is expired and one at T - 604,800,000 is
     * not.
     */
    private boolean isExpired(long timestamp) {
        long todayStart = CommonUtils.todayStartMillis();
        long windowStart = todayStart - 604800000;
        // 早于七天前的记录视为过期
        return timestamp < windowStart;
    }

    /**
     * Turns one imported line into a CacheRecord, or returns null after passing the raw line to
     * writeLogLine. The line must split into exactly 13 fields whose first two are single digits:
     * "1" and "0" pass, "12" or "a" fails. A null raw throws from split.
     */
    public CacheRecord parseRecord(String raw) {
        String tag = StringDecoder._se_v1("").intern();
        String[] parts = raw.split(StringDecoder._se_v1("").intern());
        String errorMessage = StringDecoder._se_v1("").intern();
        // 每行应有 13 个字段
        if (parts.length != 13) {
            BuglyLog.error(errorMessage);
            writeLogLine(raw);
            return null;
        }
        boolean isValid = parts[0].length() == 1 && Character.isDigit(parts[0].charAt(0));
        boolean isSecondValid = parts[1].length() == 1 && Character.isDigit(parts[1].charAt(0));
        if (!isValid || !isSecondValid) {
            BuglyLog.error(errorMessage);
            writeLogLine(raw);
            return null;
        }
        // The builder work sits inside the try, so an exception while building the line is caught
        // and the raw line is routed to writeLogLine.
        UserInfoManager appConfig = UserInfoManager.peekInstance();
        long now = System.currentTimeMillis();
        CacheRecord record = new CacheRecord();
        try {
            StringBuilder builder = new StringBuilder(tag).append(appConfig.appVersion).append(StringDecoder._se_v1("").intern());
            builder.append(appConfig.deviceFingerprint).append(StringDecoder._se_v1("").intern());
            builder.append(appConfig.processName).append(StringDecoder._se_v1("").intern());
            builder.append(appConfig.getSessionId()).append(StringDecoder._se_v1("").intern());
            builder.append(appConfig.packageKey).append(StringDecoder._se_v1("").intern());
            // The time written is the moment of import, not any time taken from the line.
            builder.append(this.dateFormat.format(new Date(now))).append(StringDecoder._se_v1("").intern());
            builder.append(appConfig.getUserId()).append(StringDecoder._se_v1("").intern()).append(appConfig.debugBuild ? 1 : 0);
            builder.append(StringDecoder._se_v1("").intern()).append(appConfig.getNativePropertiesOrDefault()).append(StringDecoder._se_v1("").intern());
            builder.append(parts[0]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[1]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[2]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[3]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[4]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[5]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[6]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[7]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[8]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[9]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[10]).append(StringDecoder._se_v1("").intern());
            builder.append(parts[11]).append(StringDecoder._se_v1("").intern());
            // All 13 parsed fields follow the app fields in their original order, the last one
            // without a trailing separator.
            builder.append(parts[12]);
            String line = builder.toString();
            BuglyLog.debug(StringDecoder._se_v1("").intern(), line);
            // Field index 2 becomes the key and the timestamp is now, so an imported record starts
            // a fresh seven-day window for isExpired.
            record.key = parts[2];
            record.timestamp = now;
            record.content = line;
            return record;
        } catch (Throwable e) {
            BuglyLog.error(MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), e));
            writeLogLine(raw);
            return null;
        }
    }

    /**
     * Reads the key, timestamp and content columns through the returned Cursor. Returns null, not
     * an empty list, when no cursor comes back or it has no rows.
     */
    private List<CacheRecord> queryRecords() {
        String key = StringDecoder._se_v1("").intern();
        String ts = StringDecoder._se_v1("").intern();
        String content = StringDecoder._se_v1("").intern();
        String[] projection = new String[]{key, ts, content};
        Cursor cursor = h4_2.a().a(false, StringDecoder._se_v1("").intern(), projection, null, null, null, null,
                StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null, true);
        if (cursor == null) {
            return null;
        }
        // Closed before returning so an empty cursor is not left open.
        if (cursor.getCount() < 1) {
            cursor.close();
            return null;
        }
        List<CacheRecord> results = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                CacheRecord record = new CacheRecord();
                // A column missing from the result makes getColumnIndex return -1 and the read
                // throw, which the catch below handles.
                record.key = cursor.getString(cursor.getColumnIndex(key));
                record.timestamp = cursor.getLong(cursor.getColumnIndex(ts));
                record.content = cursor.getString(cursor.getColumnIndex(content));
                BuglyLog.debug(record.toString());
                results.add(record);
            }
        } catch (Throwable e) {
            // On a read error the rows gathered so far are still returned, after logging, with the
            // cursor closed in the finally block.
            try {
                BuglyLog.logError(e);
            } finally {
                cursor.close();
            }
            return results;
        }
        cursor.close();
        return results;
    }

    /**
     * 插入新的上报数据
     *
     * @param record 上报数据
     */
    public void addReport(ReportData2 record) {
        // Same check toRecord makes, done here so an invalid single report is rejected before a
        // list is built.
        if (record == null || TextUtils.isEmpty(record.getTag())) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern());
        // singletonList is immutable; addReports only iterates it and builds its own batch list.
        addReports(Collections.singletonList(record));
    }

    /**
     * 批量插入上报数据
     *
     * @param records 上报数据列表
     */
    public void addReports(List<ReportData2> records) {
        if (records == null || records.isEmpty()) {
            BuglyLog.warn(StringDecoder._se_v1("").intern());
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), records.size());
        // Reports that toRecord rejects are skipped, so batch may be shorter than records or
        // empty; an empty batch makes both calls below do nothing.
        List<CacheRecord> batch = new ArrayList<>();
        for (ReportData2 report : records) {
            CacheRecord sr = toRecord(report);
            if (sr != null) {
                batch.add(sr);
            }
        }
        // Insertion comes first; uploadBatch later passes the same records to persistBatch only
        // after a 200 status.
        insertRecords(batch);
        dispatchUpload(batch);
    }

    /**
     * 清理过期记录，并上报剩余记录
     */
    public void purgeExpired() {
        // Both null and an empty list mean no rows were read.
        List<CacheRecord> records = queryRecords();
        if (records == null || records.isEmpty()) {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), records.size());
        // Iterator.remove takes expired entries out of records itself, so records ends up holding
        // only unexpired ones for upload while deletes holds the rest.
        Iterator<CacheRecord> iterator = records.iterator();
        List<CacheRecord> deletes = new ArrayList<>();
        while (iterator.hasNext()) {
            CacheRecord record = iterator.next();
            if (isExpired(record.getTimestamp())) {
                BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), record.getContent());
                deletes.add(record);
                iterator.remove();
            }
        }
        // Expired records are never uploaded; they only go to persistBatch.
        persistBatch(deletes);
        dispatchUpload(records);
    }

    /**
     * Posts one line made of app fields, the current time and the given text directly through
     * sender, outside the cache and batching; both parts of the result are only logged.
     */
    private void writeLogLine(String message) {
        UserInfoManager appConfig = UserInfoManager.peekInstance();
        long timestamp = System.currentTimeMillis();
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(appConfig.appVersion).append(StringDecoder._se_v1("").intern());
        builder.append(appConfig.deviceFingerprint).append(StringDecoder._se_v1("").intern());
        builder.append(appConfig.processName).append(StringDecoder._se_v1("").intern());
        builder.append(appConfig.getSessionId()).append(StringDecoder._se_v1("").intern());
        builder.append(appConfig.packageKey).append(StringDecoder._se_v1("").intern());
        builder.append(this.dateFormat.format(new Date(timestamp))).append(StringDecoder._se_v1("").intern());
        builder.append(appConfig.getUserId()).append(StringDecoder._se_v1("").intern());
        builder.append(appConfig.debugBuild ? 1 : 0).append(StringDecoder._se_v1("").intern());
        builder.append(message);
        String single = builder.toString();
        List<String> lines = new ArrayList<>();
        lines.add(single);
        // Runs synchronously on the calling thread, whichever thread that is.
        Pair result = sender.postBatch(lines);
        BuglyLog.debug(StringDecoder._se_v1("").intern(), result.first, result.second);
    }

    /**
     * The runnable captures the caller's list, so changing that list afterwards changes what is
     * uploaded.
     */
    private void dispatchUpload(final List<CacheRecord> records) {
        // 主线程中发送请求，需要放在线程池
        if (Looper.myLooper() == Looper.getMainLooper()) {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    uploadBatch(records);
                }
            });
        } else {
            uploadBatch(records);
        }
    }

    // 从目录导入缓存
    public void importCacheDir(String dirPath) {
        // listFiles returns null when dirPath is not a readable directory, which skips to the end
        // with nothing imported.
        BuglyLog.info(StringDecoder._se_v1("").intern(), dirPath);
        List<CacheRecord> pending = new ArrayList<>();
        File dir = new File(dirPath);
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!file.isFile() || !file.exists()) {
                    continue;
                }
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), file.toString());
                List<String> lines = new ArrayList<>();
                try {
                    // Uses the platform default charset to decode the file.
                    InputStreamReader reader = new InputStreamReader(new FileInputStream(file));
                    BufferedReader bufferedReader = new BufferedReader(reader);
                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        lines.add(line);
                    }
                    bufferedReader.close();
                    reader.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Each line is parsed on its own; rejected lines are posted by writeLogLine inside
                // parseRecord, and the file is deleted afterwards whatever the outcome.
                for (String line : lines) {
                    CacheRecord parsed = parseRecord(line);
                    if (parsed != null) {
                        pending.add(parsed);
                    }
                }
                // 删除原始上报文件
                file.delete();
                BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern(), file.toString());
            }
        }
        // Imported records are only stored here, not uploaded.
        if (!pending.isEmpty()) {
            insertRecords(pending);
            BuglyLog.logWithState(LogState.INFO, StringDecoder._se_v1("").intern());
        }
    }

    private void uploadBatch(List<CacheRecord> records) {
        if (records == null || records.isEmpty()) {
            BuglyLog.debug(StringDecoder._se_v1("").intern());
            return;
        }
        BuglyLog.debug(StringDecoder._se_v1("").intern(), records.size());

        // With 31 records this becomes subList(0, 29); only those go to postBatch and, on success,
        // to persistBatch. subList is a view backed by the caller's list.
        if (records.size() > MAX_BATCH_SIZE) {
            records = records.subList(0, MAX_BATCH_SIZE - 1);
        }
        List<String> contents = new ArrayList<>();
        for (CacheRecord r : records) {
            String content = r.getContent();
            contents.add(content);
        }
        Pair result = sender.postBatch(contents);
        BuglyLog.logWithState(LogState.DEBUG, StringDecoder._se_v1("").intern(), result.first, result.second);
        // The unboxing assumes first is an Integer; any status other than 200 skips persistBatch.
        if (((Integer) result.first).intValue() == 200) {
            persistBatch(records);
        }
    }

    /**
     * Each record is inserted in its own call with its own try, so a failing record is logged and
     * the loop goes on with the next. Key, timestamp and content go under three decoded column
     * names.
     */
    private void insertRecords(List<CacheRecord> records) {
        for (CacheRecord record : records) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), record.getKey(), record.getTimestamp(), record.getContent());
            try {
                ContentValues values = new ContentValues();
                values.put(StringDecoder._se_v1("").intern(), record.getKey());
                values.put(StringDecoder._se_v1("").intern(), Long.valueOf(record.getTimestamp()));
                values.put(StringDecoder._se_v1("").intern(), record.getContent());
                h4_2.a().a(StringDecoder._se_v1("").intern(), values, null, true);
            } catch (Throwable e) {
                BuglyLog.logThrowable(LogState.ERROR, e);
            }
        }
    }
}
