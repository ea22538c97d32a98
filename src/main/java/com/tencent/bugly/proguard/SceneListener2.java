/*
 * Callback pair that receives a scene name on entering and on exiting it.
 */
package com.tencent.bugly.proguard;

public interface SceneListener2 {

    void onEnterScene(String scene);

    void onExitScene(String scene);
}
