package com.tencent.bugly.launch;

import android.content.Context;

/**
 * The app's launch monitor: installed at the start, it times the launch; the app may tag the launch, time its own
 * spans (a span may name its parent), end a span that began with the launch, and say when its launch is complete.
 */
public interface AppLaunch {
    void install(Context context);

    void addTag(String tag);

    void spanStart(String name, String parent);

    void spanEnd(String name);

    void endSpanFromLaunch(String name);

    void reportAppFullLaunch();
}
