/*
 * Tells the server which messages of one channel were read on this device. markSynced puts the
 * channel id, channel type and message ids into a JSON body and posts it to message/synced through
 * WKBaseModel's request, which passes the server's answer to the caller's callback. Callers share
 * one instance through getInstance.
 */
package com.chat.uikit.message;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import java.util.List;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Tells the server which messages of a channel the user has read here. */
public class MessageManager extends WKBaseModel {
    private static final MessageManager instance = new MessageManager();

    interface SyncService {
        @POST("message/synced")
        Observable<CommonResponse> synced(@Body JSONObject body);
    }

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return instance;
    }

    /**
     * The arguments are not checked here: a null or empty id list is posted as given.
     */
    public void markSynced(String channelId, byte channelType, List<String> messageIds, ResultCallback<CommonResponse> callback) {
        JSONObject body = new JSONObject();
        body.put("channel_id", channelId);
        body.put("channel_type", channelType);
        body.put("message_ids", messageIds);
        request(createService(SyncService.class).synced(body), callback);
    }
}
