package com.tencent.bugly.proguard;

/** The config item {@link EventTracker} hands out for its plugin: a plain item of that name. */
public class ResourceImpl extends ConfigItem2 {
    public ResourceImpl(String name) {
        super(name);
    }

    public boolean isEnabled() {
        return enabled;
    }
}
