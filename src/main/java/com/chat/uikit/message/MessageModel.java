package com.chat.uikit.message;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** A channel's pinned messages: the list (with the pinned messages themselves) and pinning or unpinning one. */
public class MessageModel extends WKBaseModel {
    private static final MessageModel instance = new MessageModel();

    /** The answer of a pin or unpin: the server's status code (200 when done) and its message. */
    public interface PinListener {
        void onResult(int code, String msg);
    }

    interface PinService {
        @POST("message/pinned")
        Observable<JSONObject> pinned(@Body JSONObject body);

        @POST("message/pin")
        Observable<CommonResponse> togglePin(@Body JSONObject body);
    }

    private MessageModel() {
    }

    public static MessageModel getInstance() {
        return instance;
    }

    public void getPinnedMessages(String channelId, byte channelType, ResultCallback callback) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        request(createService(PinService.class).pinned(body), callback);
    }

    /** Pins the message, or unpins it when it is pinned. */
    public void togglePinMessage(String messageId, long messageSeq, String channelId, byte channelType, PinListener listener) {
        JSONObject body = new JSONObject();
        body.put("message_id", messageId);
        body.put("message_seq", messageSeq);
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        request(createService(PinService.class).togglePin(body), new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                listener.onResult(result.status, result.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        });
    }
}
