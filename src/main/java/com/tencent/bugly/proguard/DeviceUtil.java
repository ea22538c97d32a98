/*
 * Tracks the current Activity and an optional named scene, keeps a ten-entry history of them, and
 * notifies listeners. setActivity, enterScene and exitScene update state and may append to the
 * history, then call dispatchSceneChange. That resolves the scene, which is the scene name if one
 * is set and otherwise the activity's simple name, and notifies change listeners only when it
 * differs from the last value sent. One shared INSTANCE holds this state, and its fields are not
 * synchronized. getDeviceInfo separately formats build properties into a string.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;

public class DeviceUtil {

    public static final DeviceUtil INSTANCE = new DeviceUtil();

    /**
     * Held weakly so the Activity can still be collected; after that, getActivity returns null.
     */
    public WeakReference<Activity> activityRef = null;
    public String activitySimpleName = "";
    public String activityClassName = "";
    public String sceneName = "";
    public static final int HISTORY_SIZE = 10;
    /**
     * -1 means nothing has been pushed yet; otherwise it is the slot of the newest history entry.
     */
    public int historyIndex = -1;
    public String lastScene = "";
    /**
     * Copy-on-write sets ignore duplicates and iterate over a snapshot, so a listener can add or
     * remove listeners while being notified.
     */
    public final CopyOnWriteArraySet<SceneListener2> sceneListeners = new CopyOnWriteArraySet<>();
    public final CopyOnWriteArraySet<SceneAware> changeListeners = new CopyOnWriteArraySet<>();
    public final String[] sceneHistory = new String[HISTORY_SIZE];

    public DeviceUtil() {
        // Unused slots hold "" so that getHistoryString skips them.
        Arrays.fill(sceneHistory, "");
    }

    public static DeviceUtil getInstance() {
        return INSTANCE;
    }
    
    public static Activity currentActivity() {
        return INSTANCE.getActivity();
    }

    
    public static String currentActivitySimpleName() {
        return INSTANCE.getActivitySimpleName();
    }

    
    public static String currentScene() {
        return INSTANCE.resolveScene();
    }

    
    public void dispatchSceneChange() {
        String currentScene = resolveScene();
        if (!TextUtils.equals(currentScene, lastScene)) {
            lastScene = currentScene;
            for (SceneAware listener : changeListeners) {
                listener.onSceneChanged(currentScene);
            }
        }
    }

    
    public void setActivity(Activity activity) {
        Activity lastActivity = activityRef == null ? null : activityRef.get();
        // Passing null or the Activity already held changes nothing: no history entry and no
        // dispatch.
        if (activity == null || (lastActivity == activity)) {
            return;
        }
        activityRef = new WeakReference<>(activity);
        activityClassName = activity.getClass().getName();
        activitySimpleName = activity.getClass().getSimpleName();
        // While a scene is active, a new Activity updates the names but is not recorded, and
        // resolveScene keeps returning the scene.
        if (!hasScene()) {
            pushHistory(activityClassName);
        }
        dispatchSceneChange();
    }

    
    public void addChangeListener(SceneAware listener) {
        changeListeners.add(listener);
    }

    
    public void addSceneListener(SceneListener2 listener) {
        sceneListeners.add(listener);
    }

    
    public void removeSceneListener(SceneListener2 listener) {
        sceneListeners.remove(listener);
    }

    
    public String getHistoryString() {
        StringBuilder sb = new StringBuilder(HISTORY_SIZE * 12);
        if (historyIndex >= 0) {
            // newest entry first
            for (int i = 0; i < HISTORY_SIZE; i++) {
                // Walks backward from the newest slot with wraparound. For example, with
                // historyIndex 2 the slots visited are 2, 1, 0, 9, 8 and so on down to 3.
                int index = (historyIndex - i + HISTORY_SIZE) % HISTORY_SIZE;
                if (!TextUtils.isEmpty(sceneHistory[index])) {
                    // Every stored entry, including the last, is followed by the separator.
                    sb.append(sceneHistory[index]).append(StringDecoder._se_v1("").intern());
                }
            }
        }
        return sb.toString();
    }

    
    public void removeChangeListener(SceneAware listener) {
        changeListeners.remove(listener);
    }

    
    // ring buffer; a repeat of the newest entry is not stored again
    public void pushHistory(String scene) {
        // Only a repeat of the newest entry is skipped, so the sequence A, B, A stores three
        // entries.
        if (historyIndex >= 0 && TextUtils.equals(scene, sceneHistory[historyIndex])) {
            return;
        }
        // The index wraps from 9 to 0, so the eleventh push overwrites the oldest entry.
        historyIndex = (historyIndex + 1) % HISTORY_SIZE;
        sceneHistory[historyIndex] = scene;
    }

    public void enterScene(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        sceneName = name;
        pushHistory(name);
        for (SceneListener2 listener : sceneListeners) {
            listener.onEnterScene(name);
        }
        dispatchSceneChange();
    }

    public void exitScene(String name) {
        // A null name ends whichever scene is active, while a non-null name must match the current
        // scene. Listeners receive the name as passed, which may be null.
        if (name != null && !name.equals(sceneName)) {
            return;
        }
        sceneName = "";
        // Records the Activity again so the return from the scene shows in the history, unless it
        // equals the newest entry.
        if (!TextUtils.isEmpty(activityClassName)) {
            pushHistory(activityClassName);
        }
        for (SceneListener2 listener : sceneListeners) {
            listener.onExitScene(name);
        }
        dispatchSceneChange();
    }

    public String resolveScene() {
        String name = getSceneName();
        if (TextUtils.isEmpty(name)) {
            name = getActivitySimpleName();
        }
        return name;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public String getActivitySimpleName() {
        return activitySimpleName;
    }

    public Activity getActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    public boolean hasScene() {
        return !TextUtils.isEmpty(sceneName);
    }

    /** The device a monitor report comes from: maker, model and Android release. */
    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
