package com.tencent.bugly.proguard;

import java.util.List;

/** An app's listener (registered with the plugin centre) told of the oversized images found on a screen. */
public interface BigBitmapListener extends PluginCenter.Plugin {
    void onDetected(List<EventRecord> records);
}
