package hook;

import com.tencent.rmonitor.looper.MonitorInfo;

/** Told when the stacks of a long looper message have been collected. */
public interface LooperThreadHook {
    void onAfterStack(MonitorInfo info);
}
