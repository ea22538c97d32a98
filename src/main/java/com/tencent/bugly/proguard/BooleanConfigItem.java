package com.tencent.bugly.proguard;

/** A config item that is one switch: its value is whether it is on. */
public class BooleanConfigItem extends ConfigItem2 {
    public BooleanConfigItem(String name) {
        super(name);
    }

    public boolean getValue() {
        return enabled;
    }
}
