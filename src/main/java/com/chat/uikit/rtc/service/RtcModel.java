/*
 * Wraps the RTC HTTP endpoints in a lazily created singleton. Each method builds a JSON request
 * body, gets the RtcService proxy through createService, and passes the resulting call and the
 * caller's ResultCallback to the base model's request method. Peer calls share one body shape that
 * holds only the peer uid. Group calls share another that holds the target uid, an optional member
 * array and a call type. groupReject and groupToken build their own bodies inline.
 */
package com.chat.uikit.rtc.service;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import app.net.ResultCallback;

import java.util.List;

/**
 * Rtc模型
 */
public class RtcModel extends WKBaseModel {
    /**
     * Private so that the binder holds the only instance.
     */
    private RtcModel() {
    }

    /**
     * Holder idiom: the nested class is loaded, and the instance created, on the first getInstance
     * call. The JVM's class initialization ensures a single construction even when several threads
     * make that first call at once.
     */
    private static class RtcModelBinder {
        static RtcModel getModel() {
            return RtcModel.RtcModelBinder.model;
        }

        private static final RtcModel model = new RtcModel();
    }

    public static RtcModel getInstance() {
        return RtcModel.RtcModelBinder.getModel();
    }

    /**
     * 发起通话
     * @param toUid 对方uid
     * @param callType 通话类型
     * @param resultCallback 回调
     */
    public void invite(String toUid, int callType, ResultCallback resultCallback) {
        JSONObject jsonObject = peerBody(toUid);
        // Adds the call type on top of the peer body; the other peer methods send only the uid.
        jsonObject.put(StringDecoder._se_v1("").intern(), callType);
        request(createService(RtcService.class).invite(jsonObject), resultCallback);
    }

    /** 请求通话 Token */
    public void token(String toUid, ResultCallback resultCallback) {
        JSONObject jsonObject = peerBody(toUid);
        request(createService(RtcService.class).token(jsonObject), resultCallback);
    }

    /** 取消呼叫 */
    public void cancel(String toUid, ResultCallback resultCallback) {
        JSONObject jsonObject = peerBody(toUid);
        request(createService(RtcService.class).cancel(jsonObject), resultCallback);
    }

    /** 拒绝呼叫 */
    public void reject(String toUid, ResultCallback resultCallback) {
        JSONObject jsonObject = peerBody(toUid);
        request(createService(RtcService.class).reject(jsonObject), resultCallback);
    }

    /** 挂断通话 */
    public void hangup(String toUid, ResultCallback resultCallback) {
        JSONObject jsonObject = peerBody(toUid);
        request(createService(RtcService.class).hangup(jsonObject), resultCallback);
    }

    /** 接听通话 */
    public void accept(String uid, ResultCallback callback) {
        JSONObject jsonObject = peerBody(uid);
        request(createService(RtcService.class).accept(jsonObject), callback);
    }

    /**
     * 发起多人通话
     */
    public void groupCreate(String toUid, List<String> memberUids, int callType, ResultCallback callback) {
        // groupCreate and groupInvite send bodies built the same way; only the endpoint differs.
        JSONObject jsonObject = groupBody(toUid, memberUids, callType);
        request(createService(RtcService.class).groupCreate(jsonObject), callback);
    }

    /** 多人通话邀请 */
    public void groupInvite(String toUid, List<String> memberUids, int callType, ResultCallback callback) {
        JSONObject jsonObject = groupBody(toUid, memberUids, callType);
        request(createService(RtcService.class).groupInvite(jsonObject), callback);
    }

    /** 多人通话 拒绝接听 */
    public void groupReject(String toUid, String uid, ResultCallback callback) {
        // Builds its body inline instead of through groupBody, so it sends the two uids and no
        // member list or call type.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder._se_v1("").intern(), toUid);
        jsonObject.put(StringDecoder._se_v1("").intern(), uid);
        request(createService(RtcService.class).groupReject(jsonObject), callback);
    }

    /** 多人通话 取消通话 */
    public void groupCancel(String toUid, List<String> memberUids, ResultCallback callback) {
        // Always sends call type 1 instead of a caller-supplied value, and passes the member list
        // through like the other group calls.
        JSONObject jsonObject = groupBody(toUid, memberUids, 1);
        request(createService(RtcService.class).groupCancel(jsonObject), callback);
    }

    public void groupToken(String toUid, ResultCallback callback) {
        // Sends only the target uid, built inline rather than through peerBody.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(StringDecoder._se_v1("").intern(), toUid);
        request(createService(RtcService.class).groupToken(jsonObject), callback);
    }

    /**
     * Returns a new object on each call, so invite can add its call type without affecting any
     * other request. Used by invite, token, cancel, reject, hangup and accept.
     */
    private JSONObject peerBody(String toUid) {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), toUid);
        return json;
    }

    /**
     * A null memberUids leaves the member array out entirely, while an empty list still produces
     * an empty array. The call type is written in every case.
     */
    private JSONObject groupBody(String toUid, List<String> memberUids, int callType) {
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), toUid);
        if(memberUids != null) {
            JSONArray jsonArray = new JSONArray();
            // Copies the uids into the array in list order, e.g. ["a","b"] becomes a two-element
            // array.
            jsonArray.addAll(memberUids);
            json.put(StringDecoder._se_v1("").intern(), jsonArray);
        }
        json.put(StringDecoder._se_v1("").intern(), callType);
        return json;
    }
}
