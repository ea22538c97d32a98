package com.tencent.bugly.common.sp;

import android.content.Context;
import android.content.SharedPreferences;

/** Where the SDK gets its preference files. */
public interface ISharedPreferencesProvider {
    SharedPreferences getSharedPreferences(Context context, String name, boolean multiProcess);
}
