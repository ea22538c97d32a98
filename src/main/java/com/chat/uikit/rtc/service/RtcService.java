/*
 * Retrofit declaration of the call endpoints: six for 1:1 calls (invite, token, accept, cancel,
 * reject, hangup) and five for group calls. Each one is a POST whose JSON body the caller builds,
 * and each returns the raw JSONObject answer as an Observable.
 */
package com.chat.uikit.rtc.service;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The call API, rebuilt from RtcModel: 1:1 calls and group calls, each a POST of RtcModel's body. */
public interface RtcService {

    @POST("rtc/invite")
    Observable<JSONObject> invite(@Body JSONObject body);

    /**
     * The answers of this endpoint and of group/token carry the room url and token that the call
     * managers hand to the LiveKit room when they connect.
     */
    @POST("rtc/token")
    Observable<JSONObject> token(@Body JSONObject body);

    @POST("rtc/accept")
    Observable<JSONObject> accept(@Body JSONObject body);

    @POST("rtc/cancel")
    Observable<JSONObject> cancel(@Body JSONObject body);

    @POST("rtc/reject")
    Observable<JSONObject> reject(@Body JSONObject body);

    @POST("rtc/hangup")
    Observable<JSONObject> hangup(@Body JSONObject body);

    @POST("rtc/group/create")
    Observable<JSONObject> groupCreate(@Body JSONObject body);

    @POST("rtc/group/invite")
    Observable<JSONObject> groupInvite(@Body JSONObject body);

    @POST("rtc/group/reject")
    Observable<JSONObject> groupReject(@Body JSONObject body);

    @POST("rtc/group/cancel")
    Observable<JSONObject> groupCancel(@Body JSONObject body);

    @POST("rtc/group/token")
    Observable<JSONObject> groupToken(@Body JSONObject body);
}
