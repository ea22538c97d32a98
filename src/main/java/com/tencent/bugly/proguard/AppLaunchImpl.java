/*
 * Implements the launch-tracing interface by handing installation to AppLaunchMonitorInstaller and
 * every tag and span call to the single tracer held in EventSink.Holder, so all calls report into
 * that one tracer.
 */
package com.tencent.bugly.proguard;

import android.content.Context;

import com.tencent.bugly.launch.AppLaunch;
import com.tencent.rmonitor.launch.AppLaunchMonitorInstaller;

public class AppLaunchImpl implements AppLaunch {
    @Override
    public void install(Context context) {
        AppLaunchMonitorInstaller.a(context);
    }

    @Override
    public void addTag(String str) {
        // The tag is passed through as given, with no null or empty check here.
        EventSink.Holder.tracer.addTag(str);
    }

    @Override
    public void spanStart(String str, String str2) {
        EventSink.Holder.tracer.spanStart(str, str2);
    }

    @Override
    public void spanEnd(String str) {
        EventSink.Holder.tracer.spanEnd(str);
    }

    @Override
    public void endSpanFromLaunch(String str) {
        EventSink.Holder.tracer.endSpanFromLaunch(str);
    }

    @Override
    public void reportAppFullLaunch() {
        EventSink.Holder.tracer.reportAppFullLaunch();
    }
}
