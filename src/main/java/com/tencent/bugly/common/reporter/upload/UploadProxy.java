/*
 * Builds the upload address from the default base URL, the app id and the report type, then adds
 * an MD5 of the report's JSON parameters. It writes the report as one multipart/form-data POST on
 * the calling thread. reportNow wraps the caller's callback, so the HTTP result reaches it as the
 * report's database row id and retry count; reportFile itself only knows status codes and response
 * bodies. Parts always go out in a fixed order: the params first, then every attachment, then
 * every file.
 */
package com.tencent.bugly.common.reporter.upload;

import android.content.Context;

import com.tencent.bugly.common.reporter.IReporter;
import com.tencent.bugly.common.reporter.data.ReportData;
import com.tencent.bugly.common.utils.FileUtil;
import com.tencent.bugly.proguard.AttachmentList;
import com.tencent.bugly.proguard.BuglyLog;
import com.tencent.bugly.proguard.CommonUtils;
import com.tencent.bugly.proguard.DefaultConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Sends a report as one multipart POST: its JSON parameters, then each attachment and file, to the upload
 * address of the current strategy, and tells the callback how it went.
 */
public class UploadProxy implements IReporter {
    public final Context context;
    /**
     * Used as a path segment of every upload address built by getFileUploadUrl.
     */
    public final String appId;

    public UploadProxy(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public String getFileUploadUrl(int type) {
        String base = DefaultConfig.getDefaultBaseUrl();
        // Drops one trailing slash so the join below has exactly one; with a base of host/ and
        // type 1 the result is host/report/<appId>?type=1.
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base + "/report/" + appId + "?type=" + type;
    }

    public String getMD5Params(ReportData data) {
        try {
            // The digest covers the same params text, as UTF-8, that reportFile sends as its first
            // part.
            byte[] digest = java.security.MessageDigest.getInstance("MD5")
                    .digest(data.params.toString().getBytes(StandardCharsets.UTF_8));
            // Starts with an ampersand because it is appended after the ?type= query that
            // getFileUploadUrl builds.
            return "&md5=" + com.tencent.bugly.common.utils.StringUtil.bytes2HexStr(digest);
        } catch (java.security.NoSuchAlgorithmException e) {
            // Without MD5 available, the address goes out with no md5 parameter at all.
            return "";
        }
    }

    /**
     * Sends a monitor report to the upload address of its type; the callback gets the report's row and retries, through
     * {@link UploadCallback} (which then deletes the report's spent files and tells the upload listeners).
     */
    @Override
    public boolean reportNow(final ReportData data, final IReporter.ReportCallback callback) {
        final IReporter.ReportCallback done = new UploadCallback(data, callback);
        // reportFile runs synchronously here, so reportNow returns only after the request and the
        // callback have finished; its true result says nothing about whether the upload worked.
        reportFile(data, getFileUploadUrl(data.type) + getMD5Params(data), new IReporter.ReportCallback() {
            @Override
            public void onSuccess(int statusCode, int bytes) {
                // The status code and byte count are dropped; the wrapped callback gets the row id
                // and retry count in their place.
                done.onSuccess(data.getDbId(), data.getReportStrategy().alreadyRetryTimes);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int extraCode, int extraFlag) {
                done.onFailure(errorCode, errorMsg, data.getDbId(), data.getReportStrategy().alreadyRetryTimes);
            }

            @Override
            public void onBlocked(int reason) {
                done.onBlocked(data.getDbId());
            }
        });
        return true;
    }

    public void reportFile(ReportData data, String url, IReporter.ReportCallback callback) {
        // A random UUID per request, so each request has its own boundary.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                part(out, boundary, "params", null, "application/json",
                        data.params.toString().getBytes(StandardCharsets.UTF_8));
                for (AttachmentList.Attachment a : data.attachments.items) {
                    // A null payload is still sent as an empty part, so every attachment in the
                    // list yields one part.
                    part(out, boundary, "attachment" + a.code, a.message, "application/octet-stream",
                            a.payload == null ? new byte[0] : a.payload);
                }
                for (ReportData.FileEntry f : data.files) {
                    File file = new File(f.path);
                    if (f.zip) {
                        File zip = new File(f.path + ".zip");
                        // If zipping fails, the original path is sent unzipped; the .zip file is
                        // left on disk by this method.
                        if (FileUtil.zipFiles(f.path, zip.getAbsolutePath(), false)) file = zip;
                    }
                    // Missing paths, and directories that were not zipped, are skipped without any
                    // error.
                    if (file.isFile()) {
                        part(out, boundary, "file", file.getName(), "application/octet-stream", read(file));
                    }
                }
                // The closing delimiter ends the body; try-with-resources closes the stream before
                // the response code is read.
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Error status codes answer on the error stream, which may be null, hence the
            // empty-body fallback.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            if (callback == null) return;
            // Only 200 counts as success; any other code, including other 2xx codes, goes to
            // onFailure with the response text as the message.
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onSuccess(code, body.length);
            } else {
                callback.onFailure(code, new String(body, StandardCharsets.UTF_8), 0, 0);
            }
        } catch (Throwable t) {
            BuglyLog.warn("report upload to %s failed: %s", url, t.toString());
            // A code of -1 marks a local failure, such as a connection, I/O or file-read error,
            // rather than an HTTP status.
            if (callback != null) callback.onFailure(-1, t.toString(), 0, 0);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void part(OutputStream out, String boundary, String name, String fileName, String type, byte[] body)
            throws IOException {
        // Each part is a delimiter line, a Content-Disposition header with the field name and an
        // optional filename, a Content-Type header, a blank line, the raw bytes, and a CRLF before
        // the next delimiter.
        String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\nContent-Type: " + type + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.write("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] read(File file) throws IOException {
        // The whole file is held in memory before it is written to the request.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
