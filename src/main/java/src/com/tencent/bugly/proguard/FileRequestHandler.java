/*
 * A template for request handlers that serve a file path. handle checks that the path names a
 * regular file, creating the file when it is absent, then delegates to the subclass's readFile. It
 * stamps the elapsed uptime in milliseconds on whatever response results. An unusable path yields
 * a code-3 response carrying the path, and every createResponse variant tags the response with
 * getCode().
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

public abstract class FileRequestHandler implements RequestHandler {
    public static final String TAG = "";

    public abstract TaggedValue readFile(String path);

    public TaggedValue createResponse(int code, String data) {
        int codeValue = getCode();
        return new TaggedValue(codeValue, code, data);
    }

    public TaggedValue createResponse(String type, Object value) {
        int codeValue = getCode();
        return new TaggedValue(codeValue, type, value);
    }

    public TaggedValue createResponse(int code) {
        int codeValue = getCode();
        return TaggedValue.of(codeValue, code);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * An existing path counts only if it is a file, not a directory. A missing path is created
     * through FileUtil and counts when creation succeeds.
     */
    public final boolean isLocalFile(String path) {
        File file = new File(path);
        return file.exists() ? file.isFile() : FileUtil.createFile(path);
    }

    @Override
    public TaggedValue handle(String path) {
        TaggedValue response;
        // uptimeMillis is monotonic, so the measured time ignores wall-clock changes. It covers
        // the file check, any file creation and the read.
        long startTime = SystemClock.uptimeMillis();
        if (isLocalFile(path)) {
            response = readFile(path);
        } else {
            LogUtil.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            response = createResponse(3, path);
        }

        long elapsed = SystemClock.uptimeMillis() - startTime;
        response.setTime(elapsed);
        return response;
    }
}
