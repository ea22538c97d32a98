/*
 * Passes the app's Application, reached through any context, to the shared launch tracer's
 * install.
 */
package com.tencent.rmonitor.launch;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.proguard.EventSink;

/** Installs the launch tracer on the app (once). */
public final class AppLaunchMonitorInstaller {
    private AppLaunchMonitorInstaller() {
    }

    public static void a(Context context) {
        // A null context, or an application context that is not an Application, installs nothing.
        Context app = context == null ? null : context.getApplicationContext();
        if (app instanceof Application) {
            EventSink.Holder.tracer.install((Application) app);
        }
    }
}
