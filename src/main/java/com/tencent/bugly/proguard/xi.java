package com.tencent.bugly.proguard;

import android.content.Context;

/**
 * What `wi`'s file helpers are given: `c_2` carries the app's Context (`a`), whose files folder holds their files,
 * and a folder of the caller's choosing (`b`), used when it lies inside the app's data folder.
 */
public class xi {

    public static class c_2 {
        public Context a;
        public String b;
    }
}
