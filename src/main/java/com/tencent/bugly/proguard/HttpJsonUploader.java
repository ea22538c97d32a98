/*
 * Sends the user meta payload as gzip-compressed JSON over HTTP and reads strategy parameters back
 * from the response. getResultCode, also reached through request, resets config, runs doUpload,
 * then maps the parsed server code to 1, 2 or 3. doUpload opens a connection with 30-second
 * timeouts and writes the body. On HTTP 200 with a non-empty body it parses the response into
 * config. Once past the AppInfoManager check, it reports a success flag, an error code and the
 * elapsed time to MetricsHub whether or not the upload worked.
 */
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.reporter.upload.QAPMUpload;
import com.tencent.bugly.common.utils.FileUtil;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class HttpJsonUploader extends QAPMUpload implements Uploadable {
    /**
     * Server codes checked in getResultCode: THRESHOLD_HIGH maps to result 2 and THRESHOLD_LOW to
     * result 1.
     */
    public static final int THRESHOLD_HIGH = 1200;
    public static final int THRESHOLD_LOW = 1000;
    /**
     * Filled from the server response by doUpload and reset at the start of each getResultCode
     * call, so values from an earlier request do not carry over.
     */
    public final StrategyParams config = new StrategyParams();
    public final UserMetaInfo payload = new UserMetaInfo();

    public HttpJsonUploader(@NotNull URL url) {
        super(url);
    }

    public final Uploadable.UploadResult doUpload() {
        String responseTag = StringDecoder._se_v1("").intern();
        String payloadTag = StringDecoder._se_v1("").intern();
        boolean z = AppInfoManager.isEnabled;
        String tag = StringDecoder._se_v1("").intern();
        // When AppInfoManager.isEnabled is set, the upload is skipped outright with no connection
        // and no metrics event.
        if (z) {
            log.Logger2.INSTANCE.warn(tag, StringDecoder._se_v1("").intern());
            return Uploadable.UploadResult.FAILURE;
        }
        JSONObject json = this.payload.toJson();
        long uptimeMillis = SystemClock.uptimeMillis();
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        hashMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // i is the success flag for metrics and becomes 1 only on HTTP 200. i2 holds the HTTP
        // status but is cleared to 0 on a 200 or on an exception, so only a non-200 status is
        // reported as non-zero.
        int i = 0;
        int i2 = 0;
        Uploadable.UploadResult uploadResult = Uploadable.UploadResult.FAILURE;
        // A null connection skips the request: the result stays FAILURE and metrics still record
        // i=0 and i2=0.
        HttpURLConnection connectionBuilder = connectionBuilder(hashMap, 30000, 30000);
        if (connectionBuilder != null) {
            try {
                if (log.Logger2.verboseEnabled) {
                    log.Logger2.INSTANCE.verbose(tag, payloadTag + json);
                }
                writeBody(connectionBuilder, json);
                int responseCode = connectionBuilder.getResponseCode();
                i2 = responseCode;
                if (responseCode == 200) {
                    i = 1;
                    String readResponse = readResponse(connectionBuilder);
                    if (log.Logger2.verboseEnabled) {
                        log.Logger2.INSTANCE.verbose(tag, responseTag + readResponse);
                    }
                    // An empty 200 body leaves the result at FAILURE, even though metrics record
                    // it as a success.
                    if (!TextUtils.isEmpty(readResponse)) {
                        this.config.parse(new JSONObject(readResponse));
                        uploadResult = Uploadable.UploadResult.SUCCESS;
                    }
                    // A successful response reports no error code.
                    i2 = 0;
                }
            } catch (Throwable th) {
                log.Logger2.INSTANCE.logThrowable(tag, th);
                i2 = 0;
            } finally {
                // Runs on every path once a connection exists, including after a response that
                // fails to parse.
                connectionBuilder.disconnect();
            }
        }
        // The time is measured from just after the payload was turned into JSON, so it covers
        // connecting, writing and reading.
        MetricsHub.SingletonHolder.getInstance().onEvent(StringDecoder._se_v1("").intern(), i, i2, SystemClock.uptimeMillis() - uptimeMillis);
        if (log.Logger2.verboseEnabled) {
            log.Logger2 logger = log.Logger2.INSTANCE;
            String[] strArr = new String[2];
            strArr[0] = tag;
            strArr[1] = String.format(Locale.getDefault(), StringDecoder._se_v1("").intern(), new Object[]{Integer.valueOf(i2), uploadResult});
            logger.verbose(strArr);
        }
        return uploadResult;
    }

    public final String readResponse(HttpURLConnection httpURLConnection) throws IOException {
        BufferedInputStream inputStream = null;
        try {
            InputStream inputStream2 = httpURLConnection.getInputStream();
            inputStream = new BufferedInputStream(inputStream2);
            // The buffered stream is closed in finally even if reading throws; a failing
            // getInputStream propagates before any stream exists.
            return FileUtil.readStream(inputStream, 8192);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public final void writeBody(HttpURLConnection httpURLConnection, JSONObject jSONObject) throws IOException {
        GZIPOutputStream gZIPOutputStream = null;
        DataOutputStream dataOutputStream = null;
        try {
            OutputStream outputStream2 = httpURLConnection.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream2);
            gZIPOutputStream = new GZIPOutputStream(dataOutputStream);
            gZIPOutputStream.write(jSONObject.toString().getBytes(Charset.forName(StringDecoder._se_v1("").intern())));
            // finish writes the remaining compressed data and the gzip trailer before the streams
            // are closed in finally.
            gZIPOutputStream.finish();
        } finally {
            if (gZIPOutputStream != null) {
                gZIPOutputStream.close();
            }
            if (dataOutputStream != null) {
                dataOutputStream.close();
            }
        }
    }

    @Override
    public StrategyParams getConfig() {
        return this.config;
    }

    // 1 and 2 follow the code sent by the server, 2 also marks a failed upload, 3 anything else.
    @Override
    public int getResultCode() {
        int i = 3;
        String tag = StringDecoder._se_v1("").intern();
        try {
            this.config.reset();
            // Example: a successful upload whose response sets code 1200 gives 2, code 1000 gives
            // 1, any other code gives 3, and a FAILURE gives 2 whatever the code; if doUpload
            // throws, i stays 3.
            i = doUpload() == Uploadable.UploadResult.SUCCESS ? this.config.code == THRESHOLD_HIGH ? 2 : this.config.code == THRESHOLD_LOW ? 1 : 3 : 2;
        } catch (Throwable th) {
            log.Logger2.INSTANCE.logThrowable(tag, th);
        }
        if (log.Logger2.verboseEnabled) {
            log.Logger2.INSTANCE.verbose(tag, StringDecoder._se_v1("").intern() + i + StringDecoder._se_v1("").intern() + this.config.code);
        }
        return i;
    }

    @Override
    public void request() {
        // The mapped code is dropped here; the parsed values stay readable through getConfig.
        getResultCode();
    }

    @Override
    public void setPayload(UserMetaInfo userMetaInfo) {
        // payload is final, so new data goes through copyFrom on the same object.
        this.payload.copyFrom(userMetaInfo);
    }
}
