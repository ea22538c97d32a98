package com.tencent.bugly.proguard;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

/** Tells the native handler the scene each time it changes, so a native crash names it. */
public class ReportTask implements SceneAware {
    @Override
    public void onSceneChanged(String scene) {
        NativeCrashHandler.getInstance().setStage(scene);
    }
}
