package com.tencent.bugly.callback;

import org.json.JSONObject;

/** What the app registers for the SDK's events (a main-looper lag, ...): each event as its JSON. */
public interface Callback {
    void onCallback(JSONObject event);
}
