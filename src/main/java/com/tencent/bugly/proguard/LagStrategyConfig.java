package com.tencent.bugly.proguard;

/** The quick stack trace's config item: whether the trace runs, and whether only on the main thread. */
public class LagStrategyConfig extends ConfigItem2 {
    public boolean traceEnabled = true;
    public boolean mainThreadOnly;

    public LagStrategyConfig() {
        // the name the config factory keys it by is a hidden literal
        super("");
    }

    public boolean isEnabled() {
        return traceEnabled;
    }

    public boolean isMainThreadOnly() {
        return mainThreadOnly;
    }
}
