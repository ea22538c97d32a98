/*
 * Samples the looper thread's Java stacks through a native QuickJavaThreadTrace and reports them
 * when a message dispatch runs past the lag timeout. init must succeed before dispatch callbacks
 * arrive, since it sets the listener and the monitor-thread Handler that reportStack posts to.
 * Each dispatch start starts sampling and each end stops it; slow dispatches fetch the sampled
 * entries, and reportStack fills the MonitorInfo, merges runs of equal stacks via buildSamples
 * into a JSON array and hands it to the listener. release only stops sampling, while stopTrace
 * destroys the native tracer.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.rmonitor.base.config.ConfigManager;
import com.tencent.rmonitor.base.thread.trace.QuickJavaThreadTrace;
import com.tencent.rmonitor.looper.MonitorInfo;
import com.tencent.rmonitor.looper.provider.StackProvider;

import hook.LooperThreadHook;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import apkmanager.stringen.v1.StringDecoder;

public class QuickStackMonitor extends StackProvider {

    /**
     * Passed to the tracer as its sample limit.
     */
    public static final int MAX_SAMPLES = 100;

    /**
     * One run of consecutive identical stacks: its position in the list, the number of merged
     * entries, and its first start and last end time.
     */
    public class StackSample {

        public int index;

        public int count;

        public long startTime;

        public long endTime;

        public String stack;
    }

    /**
     * Created once in init and reused by later init calls.
     */
    public QuickJavaThreadTrace trace = null;

    public LooperThreadHook listener = null;

    /**
     * Bound to the monitor thread's looper so JSON building and the listener callback run off the
     * sampled thread.
     */
    public Handler handler = null;

    public boolean isSupported() {
        return QuickJavaThreadTrace.isSupported();
    }

    @Override
    public boolean init(@NotNull LooperThreadHook listener) {
        // 获取native采样器
        if (trace == null) {
            // Defaults used when the plugin config is not a LagStrategyConfig.
            boolean enable = true;
            boolean mainThreadOnly = false;
            // 采样控制配置项
            ConfigItem2 config = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("")
                    .intern()).config;
            if (config instanceof LagStrategyConfig) {
                LagStrategyConfig lagStrategyConfig = (LagStrategyConfig) config;
                enable = lagStrategyConfig.isEnabled();
                mainThreadOnly = lagStrategyConfig.isMainThreadOnly();
            }
            trace = new QuickJavaThreadTrace(getLooperThread(), enable, mainThreadOnly);
            // On failure the listener and handler are left unset and sampling is not started.
            if (!trace.isInitSuccess()) {
                return false;
            }
        }

        // Kept for reportStack, which calls onAfterStack with each filled MonitorInfo; the
        // interval set below is the lag interval cast to int and multiplied by 1000, e.g. 52
        // becomes 52000.
        this.listener = listener;
        // 参数设置
        trace.setParams((int) getLagParam().intervalMs * 1000, MAX_SAMPLES);
        // 开始监听
        trace.start();
        // 创建用于回调的handler
        handler = new Handler(ThreadManager.getMonitorThreadLooper());
        return true;
    }

    @Override
    public void checkStackTraceNormal() {
        // currently do nothing
    }

    @Override
    public void dispatchStart(@NotNull MonitorInfo monitorInfo, long startTime) {
        // 每次派发开始时调用
        if (null != trace) {
            // Sampling is started at every dispatch start and stopped at its end.
            trace.start();
        }
    }

    @Override
    public void dispatchEnd(@NotNull MonitorInfo monitorInfo, long endTime, long costTime) {
        //停止采样
        if (null != trace) {
            trace.stop();
        }
        // 判断是否达到上传堆栈的阈值
        if (costTime > getLagParam().timeoutMs) {
            appendData(monitorInfo);

            // 获取自上次请求堆栈以来的调用栈
            ArrayList<TraceEntry> entries = trace.getStackTraces(monitorInfo.getLastStackRequestTime(), endTime);
            reportStack(monitorInfo.copy(), entries);
        }
    }

    @Override
    public void release() {
        if (trace != null) {
            trace.stop();
        }
    }

    public void stopTrace() {
        if (trace != null) {
            trace.destroy();
        }
    }

    public final void reportStack(final MonitorInfo monitorInfo, final ArrayList<TraceEntry> entries) {

        // 把堆栈上报逻辑放在子线程中执行
        handler.post(new Runnable() {

            @Override
            public void run() {
                // 设置消息数量
                monitorInfo.setCollectStackMsgCount(entries.size());
                monitorInfo.setQuickTraceFlag(true);
                // 没有消息延迟
                monitorInfo.setCollectStackMsgDelayInMs(0);
                // Total cost of the collected entries, summed from each entry's costInUs.
                long collectStackMsgCostInUs = 0;
                if (entries.size() > 0) {
                    for (TraceEntry entry : entries) {
                        collectStackMsgCostInUs += entry.costInUs;
                    }
                }
                monitorInfo.setCollectStackMsgCostInUs(collectStackMsgCostInUs);

                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    // buildSamples returns null for an empty entry list, which leaves the JSON
                    // array empty.
                    ArrayList<StackSample> samples = buildSamples(entries);
                    if (samples != null && samples.size() > 0) {
                        for (int i = 0; i < samples.size(); ++i) {
                            JSONObject mitem = new JSONObject();
                            // Each sample becomes one JSON object carrying a decoded constant, the
                            // thread name and id, and the sample's fields.
                            mitem.put(StringDecoder._se_v1("").intern(),
                                    StringDecoder._se_v1("").intern());
                            mitem.put(StringDecoder._se_v1("")
                                    .intern(), monitorInfo.getThreadName());
                            mitem.put(StringDecoder._se_v1("")
                                    .intern(), monitorInfo.getThreadId());
                            mitem.put(StringDecoder._se_v1("").intern(), samples.get(i).index);
                            mitem.put(StringDecoder._se_v1("").intern()
                                    , samples.get(i).count);
                            mitem.put(StringDecoder._se_v1("").intern()
                                    , samples.get(i).startTime);
                            mitem.put(StringDecoder._se_v1("").intern()
                                    , samples.get(i).endTime);
                            mitem.put(StringDecoder._se_v1("").intern()
                                    , samples.get(i).stack);
                            array.put(mitem);
                        }
                    }

                    object.put(StringDecoder._se_v1("").intern(), array);
                } catch (JSONException e) {
                    // On a JSON error the exception is printed and the partly built object is
                    // still stored and delivered.
                    e.printStackTrace();
                }

                monitorInfo.setFullStack(object);
                // Runs on the monitor thread after every collection field of the MonitorInfo has
                // been set.
                listener.onAfterStack(monitorInfo);
            }
        });

    }

    // 将连续相同的堆栈合并为一个样本
    public final ArrayList<StackSample> buildSamples(ArrayList<TraceEntry> infos) {
        // Empty input returns null rather than an empty list.
        if (infos.size() > 0) {
            StackSample s = new StackSample();
            s.startTime = infos.get(0).timestamp;
            // End time is the timestamp plus the cost divided by 1000 with integer division; e.g.
            // timestamp 100 and cost 5400 give 105.
            s.endTime = infos.get(0).timestamp + infos.get(0).costInUs / 1000;
            s.count = 1;
            s.stack = infos.get(0).stack;
            s.index = 0;
            ArrayList<StackSample> samples = new ArrayList<>();
            samples.add(s);
            // index always points at the last sample, so only adjacent equal stacks merge; e.g.
            // stacks A, A, B, A give A with count 2 and index 0, then B with index 1, then A with
            // index 2.
            for (int i = 1, index = samples.size() - 1; i < infos.size(); ++i) {
                if (infos.get(i).stack.equals(samples.get(index).stack)) {
                    ++samples.get(index).count;
                    // A merged run keeps its first start time and takes the end time of its latest
                    // entry.
                    samples.get(index).endTime = infos.get(i).timestamp + infos.get(i).costInUs / 1000;
                } else {
                    StackSample tmp = new StackSample();
                    tmp.startTime = infos.get(i).timestamp;
                    tmp.endTime = infos.get(i).timestamp + infos.get(i).costInUs / 1000;
                    tmp.count = 1;
                    tmp.stack = infos.get(i).stack;
                    tmp.index = index + 1;
                    samples.add(tmp);
                    ++index;
                }
            }

            return samples;
        }

        return null;
    }
}
