/*
 * Bundles several Lifecycle strategies for one HeapLeakDetector and forwards suspend checks and
 * release to them. By default it holds an ActivityWatcher, an InstrumentationHook and a
 * FragmentWatcher, all given the same detector.
 */
package com.tencent.bugly.proguard;

public class StrategyChain extends BaseMonitorTask {
    public final Lifecycle[] strategies;

    public StrategyChain(HeapLeakDetector detector) {
        this(detector, new Lifecycle[]{new ActivityWatcher(detector), new InstrumentationHook(detector), new FragmentWatcher(detector)});
    }

    public StrategyChain(HeapLeakDetector detector, Lifecycle[] items) {
        super(detector);
        this.strategies = items;
    }

    @Override // com.tencent.bugly.proguard.BaseMonitorTask
    public boolean isSuspended() {
        for (Lifecycle s : this.strategies) {
            if (s.isReady()) {
                s.isSuspended();
            }
        }
        return true;
    }

    @Override // com.tencent.bugly.proguard.BaseMonitorTask
    public void release() {
        for (Lifecycle s : this.strategies) {
            s.release();
        }
    }
}
