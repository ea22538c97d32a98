package com.tencent.bugly.proguard;

/** Told when the app's scene (its current screen) changes. */
public interface SceneAware {
    void onSceneChanged(String scene);
}
