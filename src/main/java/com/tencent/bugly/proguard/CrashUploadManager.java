/*
 * Collects crash-related files from app-private directories, compresses them and uploads each
 * archive with a signed report through UploadProxy, then prunes what it leaves behind. init fills
 * the shared singleton state (paths, header JSON, report URL, user metadata, upload proxy) and
 * sets initialized last. uploadFile refuses to run until then. Each upload first asks the report
 * URL for a signature via requestValue, and a null answer stops that upload. cleanupByTag drives
 * the per-tag sequence: zip and send packets, replay the record file into logDirPath, send an
 * hprof pair, send per-module event logs, and finally send files filtered by suffix.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.reporter.upload.UploadProxy;
import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.bugly.common.utils.HprofFileIUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashUploadManager {
    public static final String KEY_CONST_1 = "";
    public static final String KEY_CONST_2 = "";
    public static final String KEY_CONST_3 = "";
    public static final String KEY_CONST_4 = "";
    public static final String KEY_CONST_5 = "";
    public static final String KEY_CONST_6 = "";
    public static final String KEY_CONST_7 = "";
    public static final String KEY_CONST_8 = "";
    public static final String KEY_CONST_9 = "";
    /**
     * Seven days: 7 × 24 × 3600 × 1000 = 604800000 ms. trimOldFiles deletes entries whose last
     * modification is older than this.
     */
    public static final long MAX_FILE_AGE_MS = 604800000L;
    public static final int MAX_FILE_COUNT = 10;
    /**
     * 10 MiB (10 × 1024 × 1024 bytes). Archives from zipDirectory and zipFilesTo that end up
     * larger than this are deleted rather than kept.
     */
    public static final long MAX_ZIP_SIZE = 10485760L;
    /**
     * Singleton written by getInstance. Every instance field below is state shared by all callers
     * of that instance.
     */
    public static CrashUploadManager instance;
    public UserInfoManager appInfo;
    /**
     * Read by buildUrl and by init when it builds reportUrlPrefix, so setBaseUrl only takes effect
     * if it is called before init.
     */
    public String baseUrl = DefaultConfig.getDefaultBaseUrl();
    public Context context;
    /**
     * Set true only as the last step of init, so a throw anywhere in init leaves uploadFile and
     * processRecordFile disabled.
     */
    public Boolean initialized = false;
    /**
     * Also changed by requestValue, which writes the request key and value into this same object
     * whenever both are non-null.
     */
    public JSONObject headerJson = null;
    public String logDirPath = "";
    /**
     * Null when buildUrl failed. requestValue then returns null and no signed upload proceeds.
     */
    public URL reportUrl = null;
    public String reportUrlPrefix = "";
    public UserMeta userMeta = null;
    public UploadProxy uploadProxy = null;

    /**
     * Lazily creates the singleton. The second null check inside the class lock stops two threads
     * that both saw null from each building an instance.
     */
    public static CrashUploadManager getInstance() {
        if (instance == null) {
            synchronized (CrashUploadManager.class) {
                if (instance == null) {
                    instance = new CrashUploadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters here. context is assigned first because buildHeaderJson and buildUrl read it,
     * and initialized is set only after every field is in place. Any Throwable is logged and
     * swallowed, which leaves initialized false. Stale entries in logDirPath are trimmed at this
     * point, and that is how files processRecordFile leaves there get cleaned up.
     */
    public void init(final Context applicationContext) {
        try {
            this.context = applicationContext;
            // Canonical path of the app's files directory plus a fixed subdirectory, ending in a
            // separator. processRecordFile zips record jobs into this directory.
            this.logDirPath = this.context.getFilesDir().getCanonicalPath() + File.separator + StringDecoder._se_v1("").intern() + File.separator;
            trimOldFiles(new File(this.logDirPath));
            this.headerJson = buildHeaderJson();
            this.reportUrl = buildUrl();
            this.userMeta = new UserMeta();
            this.appInfo = UserInfoManager.getInstance(this.context);
            this.userMeta.uin = this.appInfo.getSessionId();
            this.userMeta.buildNumber = this.appInfo.abiType;
            this.userMeta.appKey = StringDecoder._se_v1("").intern();
            this.userMeta.appId = this.appInfo.getEffectiveChannel();
            this.userMeta.appVersion = this.appInfo.appVersion;
            this.userMeta.sharePreference = SharedPreferencesManager.getInstance().getSharedPreferences(this.context, StringDecoder._se_v1("").intern(), true);
            this.userMeta.crashSharedPreferences = SharedPreferencesManager.getInstance().getSharedPreferences(this.context, StringDecoder._se_v1("").intern(), true);
            this.userMeta.sdkVersion = this.appInfo.packageKey;
            this.userMeta.setModel(this.appInfo.getDeviceModel());
            this.userMeta.setUniqueID(this.appInfo.getUserId());
            this.userMeta.setAppVersionMode(AppVersionHelper.getUserMeta().getAppVersionMode());
            this.uploadProxy = new UploadProxy(this.context, this.appInfo.getEffectiveChannel());
            // Prefix for report URLs. Each upload appends UploadProxy.getMD5Params of its own
            // report to it.
            this.reportUrlPrefix = this.baseUrl + StringDecoder._se_v1("").intern() + UserInfoManager.getInstance(this.context).getEffectiveChannel() + StringDecoder._se_v1("").intern();
            this.initialized = true;
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * 裁剪目录, 控制目录文件数
     * @param path 目录路径
     */
    public final void trimDirectory(String path) {
        // Creates the directory if it is missing, then trims it only when it has at least one
        // entry. Failures are logged, not thrown.
        try {
            File dataDirectory = new File(path);
            if (!dataDirectory.exists()) {
                dataDirectory.mkdirs();
            }
            File[] files = dataDirectory.listFiles();
            if (files != null && files.length > 0) {
                trimOldFiles(dataDirectory);
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Keeps at most ten entries and drops any older than MAX_FILE_AGE_MS. Example: with 13
     * entries, filesToDelete is 3, so the first three in the order left by
     * TraceFileUtils.sortByLastModified are deleted regardless of age. Each of the remaining ten
     * is then deleted only if it was modified more than seven days ago. A null listing does
     * nothing.
     */
    public final void trimOldFiles(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            // 最大目录数越界, 删除
            int filesToDelete = files.length > 10 ? files.length - 10 : 0;
            // currentTime is taken once so every entry is judged against the same moment.
            long currentTime = System.currentTimeMillis();
            // Sorting must come before the loop, because the count-based deletions take entries
            // from the front of the array.
            TraceFileUtils.sortByLastModified(files);
            for (File file : files) {
                if (filesToDelete > 0) {
                    FileUtil.deleteFile(file);
                    filesToDelete--;
                } else if (currentTime - file.lastModified() > MAX_FILE_AGE_MS) {
                    FileUtil.deleteFile(file);
                }
            }
        }
    }

    /**
     * Moves loose files from one files-directory subfolder into per-segment subfolders of another,
     * compressing each one. A file whose name yields no segment from extractSegment is left in
     * place. A file is deleted only after its zip succeeds, so a failed zip keeps the original for
     * the next run.
     */
    public final void archiveFiles(Context context) {
        try {
            String sourcePath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
            File sourceDir = new File(sourcePath);
            if (sourceDir.exists() && sourceDir.isDirectory()) {
                File[] files = sourceDir.listFiles();
                if (files != null && files.length != 0) {
                    String targetPath = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
                    File targetDir = new File(targetPath);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    for (File file : files) {
                        if (file.isFile()) {
                            String fileName = file.getName();
                            String datePart = extractSegment(fileName);
                            if (datePart != null) {
                                File subDir = new File(targetDir, datePart);
                                if (!subDir.exists()) {
                                    subDir.mkdirs();
                                }
                                // The archive path depends only on the segment, so files that
                                // share a segment are written to the same archive path in that
                                // subdirectory.
                                String newEndSegment = subDir.getAbsoluteFile() + File.separator + StringDecoder._se_v1("").intern();
                                boolean success = FileUtil.zipFiles(Collections.singletonList(file.getAbsoluteFile().toString()), newEndSegment, false);
                                if (success) {
                                    FileUtil.deleteFile(file);
                                }
                                BuglyLog.info(StringDecoder._se_v1("").intern() + fileName + StringDecoder._se_v1("").intern() + success);
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            BuglyLog.error(StringDecoder._se_v1("").intern(), new Object[]{th});
        }
    }

    /**
     * Applies the ten-entry, seven-day trim to one fixed subdirectory of the files directory,
     * creating the subdirectory if it is absent.
     */
    public void clearDataDirectory(Context context) {
        trimDirectory(context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern());
    }

    /**
     * Both paths append their StringDecoder piece directly to the files-directory path, with no
     * separator added here. Each path is then trimmed the same way.
     */
    public void cleanDirectories(Context context) {
        String shortDicPath = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        String pcktDicPath = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        trimDirectory(shortDicPath);
        trimDirectory(pcktDicPath);
    }

    /**
     * Compresses each entry of sourcePath into its own archive under targetPath, named after the
     * entry plus a fixed suffix. Nothing happens when the source is missing or empty. The source
     * entry is deleted as soon as its zip succeeds, and an archive over MAX_ZIP_SIZE is then
     * deleted too, so that data is gone. A failed zip keeps the source.
     */
    public final void zipDirectory(String sourcePath, String targetPath) {
        try {
            File sourceDir = new File(sourcePath);
            File targetDir = new File(targetPath);
            if (sourceDir.exists() && sourceDir.listFiles() != null && sourceDir.listFiles().length >= 1) {
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                for (File file : sourceDir.listFiles()) {
                    String newEndSegment = file.getName();
                    String targetFile = targetPath + File.separator + newEndSegment + StringDecoder._se_v1("").intern();
                    if (FileUtil.zipFiles(file.getCanonicalPath(), targetFile, false)) {
                        FileUtil.deleteFile(file);
                        File zipFile = new File(targetFile);
                        if (zipFile.length() > MAX_ZIP_SIZE) {
                            zipFile.delete();
                        }
                    }
                }
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Zips a list of files and directory trees into one archive, named from segment and
     * topSegment, inside targetDirPath. Plain files are added as given and directories are
     * expanded recursively by collectFiles. Paths that do not exist are skipped, so an all-missing
     * list still reaches zipFiles as an empty list. Sources are not deleted, and an archive larger
     * than MAX_ZIP_SIZE is removed.
     */
    public final void zipFilesTo(List<String> srcPaths, String segment, String topSegment, String targetDirPath) {
        try {
            String targetPath = targetDirPath + File.separator + segment + StringDecoder._se_v1("").intern() + topSegment + StringDecoder._se_v1("").intern();
            List<String> targetFiles = new ArrayList<>();
            for (String path : srcPaths) {
                File file = new File(path);
                if (file.exists()) {
                    if (file.isFile()) {
                        targetFiles.add(path);
                    } else if (file.isDirectory()) {
                        collectFiles(file, targetFiles);
                    }
                }
            }
            boolean success = FileUtil.zipFiles(targetFiles, targetPath, false);
            if (success) {
                File targetFile = new File(targetPath);
                if (targetFile.length() > MAX_ZIP_SIZE) {
                    BuglyLog.info(StringDecoder._se_v1("").intern());
                    targetFile.delete();
                }
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Depth-first walk that appends the absolute path of every regular file under directory to the
     * caller's list. A failure partway through is logged, and the paths gathered so far stay in
     * the list.
     */
    public final void collectFiles(File directory, List<String> filePaths) {
        try {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        filePaths.add(file.getAbsolutePath());
                    } else if (file.isDirectory()) {
                        collectFiles(file, filePaths);
                    }
                }
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Returns false in four cases: init has not completed, key is empty, requestValue yields no
     * signature, or JsonBuilder returns no report params. Once a signature is obtained, a failure
     * while building or sending is logged and the method still returns true. So true means an
     * upload was attempted, and callers that delete files on true rely on this.
     */
    public boolean uploadFile(File file, String topSegment, String fileType, String key) {
        if (!this.initialized.booleanValue()) {
            BuglyLog.info(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        } else if (TextUtils.isEmpty(key)) {
            BuglyLog.debug(StringDecoder._se_v1("").intern(), new Object[0]);
            return false;
        } else {
            // Each call makes a network request through requestValue before any file work starts.
            String sign = requestValue(topSegment, fileType);
            if (sign != null) {
                try {
                    JSONObject sec = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
                    sec.put(StringDecoder._se_v1("").intern(), sign);
                    JSONObject extraElement = JsonBuilder.buildReportParams(this.context, topSegment, fileType, this.userMeta);
                    if (extraElement == null) {
                        BuglyLog.warn(StringDecoder._se_v1("").intern());
                        return false;
                    }
                    // Where key goes depends on the debug flag. Normally it sits in the signed sec
                    // object; in debug mode it goes directly into the report params. Either way,
                    // sec is then nested inside extraElement.
                    if (!UserInfoManager.debugMode) {
                        sec.put(StringDecoder._se_v1("").intern(), key);
                    } else {
                        extraElement.put(StringDecoder._se_v1("").intern(), key);
                    }
                    extraElement.put(StringDecoder._se_v1("").intern(), sec);
                    ReportData reportData = new ReportData(this.userMeta.uin, 1, fileType, extraElement);
                    reportData.addFile(file.getCanonicalPath(), true, false);
                    // The URL is the init-time reportUrlPrefix plus MD5 parameters computed from
                    // this report.
                    this.uploadProxy.reportFile(reportData, this.reportUrlPrefix + this.uploadProxy.getMD5Params(reportData), null);
                } catch (Throwable th) {
                    BuglyLog.logError(th);
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Sends a heap-dump pair for userId. Two files under the OOM hprof directory, both named from
     * userId, must exist, otherwise nothing happens. Only the zipTargetPath file is compressed and
     * attached, and after reportFile returns both files are deleted. A JSONException while
     * building the security part is rethrown and caught by the outer handler, so nothing is sent
     * in that case.
     */
    public void uploadHprof(Context context, String userId) {
        try {
            String hprofFilePath = HprofFileIUtil.getOOMHprofPath() + File.separator + userId + StringDecoder._se_v1("").intern();
            String zipTargetPath = HprofFileIUtil.getOOMHprofPath() + File.separator + userId + StringDecoder._se_v1("").intern();
            String zipTargetDirPath = HprofFileIUtil.getOOMHprofZipPath() + File.separator + userId + File.separator + StringDecoder._se_v1("").intern();
            File hprofRawFile = new File(zipTargetPath);
            File hprofFile = new File(hprofFilePath);
            if (hprofRawFile.exists() && hprofFile.exists()) {
                File zipTargetFile = new File(zipTargetDirPath);
                // Removes a leftover archive from an earlier run before zipping anew.
                if (zipTargetFile.exists()) {
                    zipTargetFile.delete();
                }
                String effectiveChannelId = UserInfoManager.peekInstance().getEffectiveChannel();
                UploadProxy crashUploadProxy = new UploadProxy(context, effectiveChannelId);
                JSONObject extraPrefixElement = JsonBuilder.buildReportParams(this.context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), this.userMeta);
                try {
                    assert extraPrefixElement != null;
                    String headerValue = requestValue(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    JSONObject securityPart = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
                    securityPart.put(StringDecoder._se_v1("").intern(), headerValue);
                    extraPrefixElement.put(StringDecoder._se_v1("").intern(), securityPart);
                    extraPrefixElement.put(StringDecoder._se_v1("").intern(), userId);
                } catch (JSONException e2) {
                    throw new RuntimeException(e2);
                }
                UserInfoManager userInfoManager;
                // UserInfoManager.instance is read under its class lock, and its session id
                // becomes the report's uin.
                synchronized (UserInfoManager.class) {
                    userInfoManager = UserInfoManager.instance;
                }
                ReportData reportData = new ReportData(userInfoManager.getSessionId(), 1, StringDecoder._se_v1("").intern(), extraPrefixElement);
                List<String> zipFilePaths = new ArrayList<>();
                zipFilePaths.add(zipTargetPath);
                FileUtil.zipFiles(zipFilePaths, zipTargetDirPath, false);
                reportData.addFile(zipTargetDirPath, true, true);
                crashUploadProxy.reportFile(reportData, this.reportUrlPrefix + this.uploadProxy.getMD5Params(reportData), null);
                hprofRawFile.delete();
                hprofFile.delete();
            }
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
        }
    }

    /**
     * Gathers files from a fixed root subfolder named by suffix whose lower-cased names end with a
     * fixed extension, zips them into one archive and reports it. When the directory exists, the
     * zip, report and cleanup happen whether or not any file matched. Afterwards the whole source
     * folder and the archive are deleted.
     */
    public void uploadFilesBySuffix(Context context, final String suffix) {
        try {
            String sourcePath = FileUtil.getRootPath() + File.separator + StringDecoder._se_v1("").intern() + File.separator + suffix;
            File sourceDir = new File(sourcePath);
            String targetDirPath = FileUtil.getRootPath() + File.separator + StringDecoder._se_v1("").intern() + File.separator + StringDecoder._se_v1("").intern();
            if (sourceDir.exists() && sourceDir.isDirectory()) {
                File targetDirPathFile = new File(targetDirPath);
                if (targetDirPathFile.exists()) {
                    targetDirPathFile.delete();
                }
                String effectiveChannelId = UserInfoManager.peekInstance().getEffectiveChannel();
                UploadProxy crashUploadProxy = new UploadProxy(context, effectiveChannelId);
                JSONObject extraPrefixElement = JsonBuilder.buildReportParams(this.context, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), this.userMeta);
                try {
                    assert extraPrefixElement != null;
                    String headerValue = requestValue(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    JSONObject securityPart = JsonBuilder.createJson(JsonBuilder.BASE_PARAMS);
                    securityPart.put(StringDecoder._se_v1("").intern(), headerValue);
                    extraPrefixElement.put(StringDecoder._se_v1("").intern(), securityPart);
                    extraPrefixElement.put(StringDecoder._se_v1("").intern(), suffix);
                } catch (JSONException e2) {
                    throw new RuntimeException(e2);
                }
                UserInfoManager userInfoManager;
                synchronized (UserInfoManager.class) {
                    userInfoManager = UserInfoManager.instance;
                }
                ReportData reportData = new ReportData(userInfoManager.getSessionId(), 1, StringDecoder._se_v1("").intern(), extraPrefixElement);
                List<String> zipFilePaths = new ArrayList<>();
                // Lower-casing the name makes the extension match case-insensitive.
                FilenameFilter filter = (dir, name) -> name.toLowerCase().endsWith(StringDecoder._se_v1("").intern());
                File[] files = sourceDir.listFiles((FilenameFilter) filter);
                if (files == null || files.length <= 0) {
                    log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern());
                } else {
                    for (File file : files) {
                        zipFilePaths.add(file.getAbsolutePath());
                    }
                    log.Logger2.INSTANCE.i(StringDecoder._se_v1("").intern() + files.length);
                }
                FileUtil.zipFiles(zipFilePaths, targetDirPath, false);
                reportData.addFile(targetDirPath, true, true);
                crashUploadProxy.reportFile(reportData, this.reportUrlPrefix + this.uploadProxy.getMD5Params(reportData), null);
                FileUtil.deleteFolder(sourceDir);
                targetDirPathFile.delete();
            }
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
        }
    }

    /**
     * Replays a record file of zip jobs, then uploads what matches userId. The file is read and
     * emptied before the initialized check, so records are consumed even when nothing can be
     * uploaded. Each line splits into fields: field 0 is the segment, field 1 the top segment, and
     * the rest are source paths. For example, [a, b, p1, p2] zips p1 and p2 into logDirPath under
     * a and b. A line with exactly two fields zips an empty list.
     */
    public void processRecordFile(Context context, String userId) {
        File file = new File(context.getFilesDir(), StringDecoder._se_v1("").intern());
        try {
            String filePath = file.getCanonicalPath();
            String fileContent = FileUtil.readOutputFromFile(filePath);
            FileUtil.writeFile(file.getAbsolutePath(), "", false);
            if (!this.initialized.booleanValue()) {
                BuglyLog.info(StringDecoder._se_v1("").intern());
            } else {
                String[] lines = fileContent.split(StringDecoder._se_v1("").intern());
                if (lines != null && lines.length >= 1) {
                    for (String line : lines) {
                        String[] fields = line.split(StringDecoder._se_v1("").intern());
                        if (fields != null && fields.length >= 2) {
                            List<String> fileList = Arrays.asList(fields);
                            zipFilesTo(fileList.subList(2, fileList.size()), fileList.get(0), fileList.get(1), this.logDirPath);
                        }
                    }
                }
                // Every file in logDirPath whose name contains userId is uploaded, with the part
                // of its name before the first separator as topSegment. Files are not deleted
                // here; they are only trimmed later by init.
                File logDirFile = new File(this.logDirPath);
                if (logDirFile.exists() && logDirFile.listFiles() != null && logDirFile.listFiles().length >= 1) {
                    for (File file2 : logDirFile.listFiles()) {
                        String fileName = file2.getName();
                        if (fileName.contains(userId) && uploadFile(file2, fileName.substring(0, fileName.indexOf(StringDecoder._se_v1("").intern())), StringDecoder._se_v1("").intern(), userId)) {
                            BuglyLog.info(StringDecoder._se_v1("").intern() + userId);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            BuglyLog.logError(th);
        }
    }

    /**
     * Builds three entries from UserInfoManager: channel, app version and package key. Returns
     * null on any failure, which makes every later requestValue return null.
     */
    public final JSONObject buildHeaderJson() {
        try {
            JSONObject headerJson2 = new JSONObject();
            headerJson2.put(StringDecoder._se_v1("").intern(), UserInfoManager.getInstance(this.context).getEffectiveChannel());
            headerJson2.put(StringDecoder._se_v1("").intern(), UserInfoManager.getInstance(this.context).appVersion);
            headerJson2.put(StringDecoder._se_v1("").intern(), UserInfoManager.getInstance(this.context).packageKey);
            return headerJson2;
        } catch (Throwable th) {
            BuglyLog.logError(th);
            return null;
        }
    }

    /**
     * Sends headerJson to reportUrl through HttpRequest and extracts a signature string. It
     * returns the data field only when the response JSON has a status code equal to 0 and also a
     * data field. A missing URL or header, a missing response, any other status or an exception
     * all yield null. Non-null key and value are written into the shared headerJson, so they
     * persist into later calls that pass null.
     */
    public final String requestValue(String key, String value) {
        String RESPONSE_DATA = StringDecoder._se_v1("").intern();
        String RESPONSE_STATUS_CODE = StringDecoder._se_v1("").intern();
        try {
            JSONObject retJson = null;
            if (this.reportUrl == null || this.headerJson == null) {
                return null;
            }
            if (!(key == null || value == null)) {
                this.headerJson.put(StringDecoder._se_v1("").intern(), key);
                this.headerJson.put(StringDecoder._se_v1("").intern(), value);
            }
            HttpRequest httpRequest = new HttpRequest(this.reportUrl, this.headerJson);
            httpRequest.request();
            retJson = httpRequest.responseJson;
            if (retJson == null) {
                return null;
            }
            if (retJson.has(RESPONSE_STATUS_CODE) && retJson.getInt(RESPONSE_STATUS_CODE) == 0) {
                if (retJson.has(RESPONSE_DATA)) {
                    return retJson.getString(RESPONSE_DATA);
                }
                return null;
            }
            return null;
        } catch (Throwable th) {
            BuglyLog.logError(th);
            return null;
        }
    }

    /**
     * Concatenates baseUrl, a fixed piece, the effective channel and another fixed piece. Returns
     * null when the result is not a valid URL, which disables requestValue.
     */
    public final URL buildUrl() {
        StringBuilder urlBuilder = new StringBuilder(512);
        urlBuilder.append(this.baseUrl).append(StringDecoder._se_v1("").intern()).append(UserInfoManager.getInstance(this.context).getEffectiveChannel()).append(StringDecoder._se_v1("").intern());
        try {
            return new URL(urlBuilder.toString());
        } catch (Throwable th) {
            BuglyLog.logError(th);
            return null;
        }
    }

    /**
     * 封装文件路径
     */
    public String buildFilePath(Context context, String userId, String mark) {
        // The first StringDecoder piece is appended straight to the files-directory path. A
        // separator, userId, another piece and mark follow.
        String path = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern() + File.separator + userId + StringDecoder._se_v1("").intern() + mark;
        return path;
    }

    /**
     * 目录封装
     * (1)压缩文件
     * (2)上报
     */
    public void uploadNamedFile(Context context, String mark) {
        // First zips each entry of the data directory into the packets directory. It then uploads
        // the packets whose key matches mark and deletes each uploaded one.
        String dataPath = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        String pcktsPath = context.getFilesDir().getAbsolutePath() + StringDecoder._se_v1("").intern();
        final File packetsDirectory = new File(pcktsPath);
        zipDirectory(dataPath, pcktsPath);
        try {
            if (packetsDirectory.listFiles() == null || packetsDirectory.listFiles().length <= 0) {
                return;
            }
            for (final File logFile : packetsDirectory.listFiles()) {
                String fileName = logFile.getName();
                // Packet names are split at the first separator, and the last four characters are
                // dropped to get the key. Example: a separator at index 3 in a 10-character name
                // gives segment chars 0–2 and key chars 4–5. A name whose separator is missing or
                // at index 0 is deleted and the method returns, leaving the remaining packets for
                // a later call.
                int index = fileName.indexOf(StringDecoder._se_v1("").intern());
                if (index <= 0) {
                    FileUtil.deleteFile(logFile);
                    return;
                }
                String logSegment = fileName.substring(0, index);
                String key = fileName.substring(index + 1, fileName.length()-4);
                // Only packets whose key equals mark are sent. The others stay in place for a call
                // with their own mark.
                if (key.equals(mark) && uploadFile(logFile, logSegment, StringDecoder._se_v1("").intern(), key)) {
                    BuglyLog.info(StringDecoder._se_v1("").intern() + mark);
                    FileUtil.deleteFile(logFile);
                }
            }
        } catch (Throwable t) {
            BuglyLog.logError(t);
        }
    }

    /**
     * 封装上报多个文件
     */
    public void cleanupByTag(Context context, String suffix) {
        // Runs the five upload steps for one tag in a fixed order. Steps that go through
        // uploadFile do nothing until init has completed.
        uploadNamedFile(context, suffix);
        processRecordFile(context, suffix);
        uploadHprof(context, suffix);
        deleteMatchingFiles(context, suffix);
        uploadFilesBySuffix(context, suffix);
    }

    /**
     * 设置接口域名
     */
    public boolean setBaseUrl(String url) {
        // Rejects null or empty input by returning false. reportUrl and reportUrlPrefix are built
        // during init, so a new base URL reaches uploads only when it is set before init.
        if (!TextUtils.isEmpty(url)) {
            this.baseUrl = url;
            return true;
        }
        return false;
    }

    /**
     * 删除匹配特定模式的文件
     * (1)遍历目录
     * (2)文件压缩
     * (3)上报文件
     */
    public void deleteMatchingFiles(Context context, String prefix) {
        // Archives loose files first, then scans the module directories of a fixed root. Only the
        // directory named exactly prefix is handled: a fixed-name file inside it is uploaded. When
        // uploadFile returns true, the whole directory is deleted.
        archiveFiles(context);
        String userEventsRootDirPathString = context.getFilesDir().getAbsolutePath() + File.separator + StringDecoder._se_v1("").intern();
        File usrEventsRootDirPathFile = new File(userEventsRootDirPathString);
        File[] moduleDirs = usrEventsRootDirPathFile.listFiles();
        if (moduleDirs != null && moduleDirs.length != 0) {
            try {
                for (final File moduleDir : moduleDirs) {
                    String directoryName = moduleDir.getName();
                    String logPath = userEventsRootDirPathString + File.separator + directoryName + File.separator + StringDecoder._se_v1("").intern();
                    File logFile = new File(logPath);
                    if (directoryName.equals(prefix) && uploadFile(logFile, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), directoryName)) {
                        BuglyLog.info(StringDecoder._se_v1("").intern() + directoryName);
                        FileUtil.deleteFile(moduleDir);
                    }
                }
            } catch (Throwable th) {
                BuglyLog.logError(th);
            }
        }
    }

    /**
     * Returns the text from ten characters past the first marker up to the last marker, or null
     * when that range is empty or reversed. Example: a first marker at index 4 and a last marker
     * at 20 give start 14, and the method returns characters 14–19.
     */
    public final String extractSegment(String logSegment) {
        int start = logSegment.indexOf(StringDecoder._se_v1("").intern()) + 10;
        int end = logSegment.lastIndexOf(StringDecoder._se_v1("").intern());
        if (start < 0 || end < 0 || end <= start) {
            return null;
        }
        return logSegment.substring(start, end);
    }
}
