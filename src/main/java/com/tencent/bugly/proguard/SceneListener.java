/*
 * Callback contract that delivers a SlotStats record together with a scene string, and defines
 * four scene name constants.
 */
package com.tencent.bugly.proguard;

/**
 * 场景的监听器
 */
public interface SceneListener {
    void onSceneEvent(app.report.SlotStats info, String scene);

    public static final String STOP = "stop";
    public static final String BACKGROUND = "background";
    public static final String CHANGE_SCENE = "changeScene";
    public static final String LONG_TIME = "longTime";
}
