package com.tencent.android.tpush.service.protocol;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** A request the push service sends up the long connection: its command header and its JSON body. */
public abstract class PushRequest {

    /** A request's command; its text names the topic the request goes under. */
    public interface Header {
        String getStr();
    }

    public abstract Header getHeader();

    public abstract JSONObject toJson(Context context) throws JSONException;
}
