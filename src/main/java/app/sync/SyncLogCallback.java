/*
 * Serves as the result handler for markSynced when messages are marked read. A failure is logged
 * as a warning whose text joins fixed labels with the error code and message.
 */
package app.sync;

import apkmanager.stringen.v1.H61d49017;

import com.chat.base.net.entity.CommonResponse;

import app.net.ResultCallback;

import app.image.ErrorLogger;

final class SyncLogCallback implements ResultCallback<CommonResponse> {
    @Override
    public void onSuccess(CommonResponse result) {
        logResponse(result);
    }

    void logResponse(CommonResponse result) {
    }

    @Override
    public void onFailure(int code, String msg) {
        String content = H61d49017._se_v1("").intern()
                + code
                + H61d49017._se_v1("").intern()
                + msg;
        ErrorLogger.logWarn(H61d49017._se_v1("").intern(), content);
    }
}
