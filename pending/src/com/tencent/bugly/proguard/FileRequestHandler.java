package com.tencent.bugly.proguard;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.common.util.FileUtil;

import java.io.File;

public abstract class FileRequestHandler implements RequestHandler {
    public static final String TAG = "";

    public abstract EventData readFile(String path);

    public EventData createResponse(int code, String data) {
        int codeValue = getCode();
        return new EventData(codeValue, code, data);
    }

    public EventData createResponse(String type, Object value) {
        int codeValue = getCode();
        return new EventData(codeValue, type, value);
    }

    public EventData createResponse(int code) {
        int codeValue = getCode();
        return EventData.of(codeValue, code);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    public final boolean isLocalFile(String path) {
        File file = new File(path);
        return file.exists() ? file.isFile() : FileUtil.createFile(path);
    }

    @Override
    public EventData handle(String path) {
        EventData response;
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
