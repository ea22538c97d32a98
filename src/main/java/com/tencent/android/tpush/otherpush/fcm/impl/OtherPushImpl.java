package com.tencent.android.tpush.otherpush.fcm.impl;

/**
 * The FCM bridge of the push SDK. FcmTokenProvider reaches its members only by reflection under hidden
 * names, so no member is named by any caller.
 */
public class OtherPushImpl {
}
