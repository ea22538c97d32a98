package com.tencent.bugly.proguard;

import android.content.Context;

import java.io.File;

/** The directories the crash handling writes its files to, under the app's private files. */
public class e4_2 {
    private static final e4_2 INSTANCE = new e4_2();

    public static e4_2 c() {
        return INSTANCE;
    }

    public String a(Context context, String category, String name) {
        File dir = new File(new File(context.getFilesDir(), "bugly" + category), name);
        return dir.getAbsolutePath();
    }
}
