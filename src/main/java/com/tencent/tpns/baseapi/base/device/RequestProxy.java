package com.tencent.tpns.baseapi.base.device;

import org.json.JSONObject;

/** An app-side channel for the register request: when it has a proxy, the request goes through it. */
public interface RequestProxy {
    boolean hasProxy();

    JSONObject onRegister(JSONObject request) throws Exception;
}
