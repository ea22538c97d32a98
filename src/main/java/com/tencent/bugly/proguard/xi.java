package com.tencent.bugly.proguard;

import android.content.Context;

/** What `wi`'s file helpers are given: `c_2` carries the app's Context (`a`), whose files folder holds their files. */
public class xi {

    public static class c_2 {
        public Context a;
    }
}
