package com.tencent.bugly.proguard;

import org.json.JSONObject;

/**
 * A config item under the SDK's obfuscated names: {@code a(mf_2)} is {@link ConfigItem2#copyFrom} and
 * {@code a(JSONObject)} is {@link ConfigItem2#populate}, so a subclass overriding either is one item.
 */
public class mf_2 extends ConfigItem2 {

    public mf_2(String name, boolean enabled, int count, float threshold, float ratio, int level) {
        super(name, enabled, count, threshold, ratio, level);
    }

    public mf_2(mf_2 from) {
        super(from);
    }

    public void a(mf_2 source) {
        super.copyFrom(source);
    }

    public void a(JSONObject json) {
        super.populate(json);
    }

    @Override
    public void copyFrom(ConfigItem2 that) {
        if (that instanceof mf_2) {
            a((mf_2) that);
        } else {
            super.copyFrom(that);
        }
    }

    @Override
    public void populate(JSONObject data) {
        a(data);
    }
}
