package com.tencent.android.tpush;

import java.util.Map;

/** Result of a Xiaomi topic subscription: the vendor's code and each topic's own result (null when none). */
public interface XGMiPushSubscribeCallback {
    void onResult(int code, Map<String, Integer> results);
}
