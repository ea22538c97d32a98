/*
 * Watches one root view for layout changes and, once layouts settle, walks its visible view tree
 * on the monitor thread to collect EventRecords through ViewSnapshotCollector. onGlobalLayout only
 * schedules the walk. The handler runs traverse from the root and, when anything was collected,
 * reportList gives the list to the ReportDataBuilder and then to every registered plugin that is a
 * BigBitmapListener.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.util.ClassUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RootViewDetectListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final int MSG_DETECT = 0;
    public static final Long DETECT_DELAY = 1000L;
    public static final String logTag = "RMonitor_BigBitmap_RootViewDetectListener";

    /**
     * Held weakly so the listener does not keep a detached view tree in memory; once the view is
     * cleared, pending walks do nothing.
     */
    public final WeakReference<View> rootView;
    public final String rootName;
    public final ViewSnapshotCollector collector;
    public final ReportDataBuilder reporter;
    /**
     * Runs on the looper from ThreadManager.getMonitorThreadLooper, so the tree walk and reporting
     * happen on that thread.
     */
    public final Handler handler = new Handler(ThreadManager.getMonitorThreadLooper()) {

        @Override
        public void handleMessage(@NotNull Message msg) {
            //noinspection ConstantConditions
            try {
                if (rootView == null || rootView.get() == null || !(rootView.get() instanceof ViewGroup)) {
                    return;
                }
                List<EventRecord> list = new ArrayList<>();
                // The root's path starts as its class name from ClassUtil.getClassName with a null
                // index; children append their own names.
                traverse(list, rootName, ClassUtil.getClassName(rootView.get(), null), rootView.get());
                if (list.size() > 0) {
                    reportList(list);
                }
            } catch (Throwable th) {
                log.Logger2.INSTANCE.logThrowable(StringDecoder._se_v1("").intern(), th);
            }
        }
    };

    public RootViewDetectListener(String rootName, View rootView, ViewSnapshotCollector collector, ReportDataBuilder reporter) {
        this.rootName = rootName;
        this.rootView = new WeakReference<>(rootView);
        this.collector = collector;
        this.reporter = reporter;
    }

    @Override
    public void onGlobalLayout() {
        // Each layout cancels the pending walk and reposts it, so a burst of layouts produces one
        // walk 1000 ms after the last of them.
        handler.removeMessages(MSG_DETECT);
        handler.sendEmptyMessageDelayed(MSG_DETECT, DETECT_DELAY);
    }

    @SuppressWarnings("unchecked")
    public final void reportList(List<EventRecord> list) {
        // ReportDataBuilder gets the list first, then each BigBitmapListener receives the same
        // list object; the cast below requires getPlugins to return an ArrayList.
        reporter.buildReportData(list);
        ArrayList<PluginCenter.Plugin> plugins =
                (ArrayList<PluginCenter.Plugin>) PluginCenter.PluginRegistry.INSTANCE.getPlugins();
        for (PluginCenter.Plugin plugin : plugins) {
            if (plugin instanceof BigBitmapListener) {
                BigBitmapListener bitmapListener = (BigBitmapListener) plugin;
                bitmapListener.onDetected(list);
            }
        }
    }

    /**
     * Walks depth-first, parent before children. A null, GONE or zero-sized view is skipped
     * together with its whole subtree, and each child's path is the parent path, a decoded
     * separator and the name ClassUtil.getClassName returns for the child and its index.
     */
    public final void traverse(List<EventRecord> list, String rootName, String parentPath, View view) {
        //noinspection ConstantConditions
        if (view != null && view.getVisibility() != View.GONE && view.getWidth() > 0 && view.getHeight() > 0) {
            // 先检查自己
            collector.collectDecorations(list,  rootName, parentPath, view);
            // 再遍历子控件
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                if (group.getChildCount() > 0) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        View v = group.getChildAt(i);
                        if (v != null) {
                            String className = ClassUtil.getClassName(v, i);
                            traverse(list, rootName, parentPath + StringDecoder._se_v1("").intern() +className, v);
                        }
                    }
                }
            }
        }
    }

}
