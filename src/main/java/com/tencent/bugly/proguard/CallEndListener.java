/*
 * Callback contract that takes an OkHttp Call, a boolean flag and an IOException.
 */
package com.tencent.bugly.proguard;

import java.io.IOException;

import okhttp3.Call;

public interface CallEndListener {
    void onCallEnd(Call call, boolean z, IOException iOException);
}
