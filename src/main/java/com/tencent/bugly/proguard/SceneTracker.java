package com.tencent.bugly.proguard;

import android.app.Activity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The app's current scene: the class name of the activity last resumed; listeners are told of each change. */
public class SceneTracker {
    private static final SceneTracker INSTANCE = new SceneTracker();
    private final List<SceneAware> listeners = new ArrayList<>();
    private volatile String scene = "";
    private volatile WeakReference<Activity> activityRef;

    public static SceneTracker getInstance() {
        return INSTANCE;
    }

    public static String currentScene() {
        return INSTANCE.scene;
    }

    /** The activity last resumed, while it lives. */
    public static Activity currentActivity() {
        Reference<Activity> ref = INSTANCE.activityRef;
        return ref == null ? null : ref.get();
    }

    /** The simple class name of the activity last resumed, "" when none lives. */
    public String getActivitySimpleName() {
        Activity activity = currentActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    public Reference<Activity> getCurrentActivityRef() {
        return activityRef;
    }

    public void setActivity(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
        changeScene(activity == null ? "" : activity.getClass().getName());
    }

    /** The app names its own scene: it is the current one until the app leaves it. */
    public void enterScene(String name) {
        if (name != null) changeScene(name);
    }

    /** Leaving the scene the app entered returns to the current activity's. */
    public void exitScene(String name) {
        if (name == null || !name.equals(scene)) return;
        Activity activity = currentActivity();
        changeScene(activity == null ? "" : activity.getClass().getName());
    }

    private void changeScene(String name) {
        if (name.equals(scene)) return;
        scene = name;
        List<SceneAware> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (SceneAware l : copy) l.onSceneChanged(name);
    }

    public void addListener(SceneAware listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        }
    }

    public void addChangeListener(SceneAware listener) {
        addListener(listener);
    }

    public void removeChangeListener(SceneAware listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
