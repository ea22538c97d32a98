/*
 * Turns a plugin configuration into a MonitorPlugin by matching its name against keys produced by
 * H61d49017._se_v1. createPlugin rejects a null config or an empty name. It then tries the lookup
 * helpers c, a, b, e and d in that order and keeps the first non-null result, so if two helpers
 * accepted the same name the earlier one would win. Most branches construct a fresh plugin, while
 * b hands back objects from static accessors. A name that no helper accepts is logged and yields
 * null.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.sse.SsePlugin;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.fd.FdLeakMonitor;
import com.tencent.rmonitor.natmem.NatMemMonitor;

public class be_2 implements PluginFactory {

    public static final String a = "";

    /**
     * Each key is compared with equals called on the key side, so a null name matches nothing and
     * falls through to null.
     */
    public final MonitorPlugin a(String str) {
        if (H61d49017._se_v1("").intern().equals(str)) {
            return new vc.b_2();
        }
        if (H61d49017._se_v1("").intern().equals(str)) {
            return new bj();
        }
        return null;
    }

    /**
     * Unlike the other helpers, these branches return objects from static accessors on their
     * classes rather than calling a constructor here.
     */
    public final MonitorPlugin b(String str) {
        if (H61d49017._se_v1("").intern().equals(str)) {
            return gc_2.b_2.a();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return r1_2.a();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return FdLeakMonitor.Holder.getInstance();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return NatMemMonitor.h();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return wb_2.b();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return MemGuardPlugin.getInstance();
        }
        return null;
    }

    /**
     * createPlugin consults this helper first, so its keys take priority over those of every later
     * helper; two of its branches both construct kc_2.
     */
    public final MonitorPlugin c(String str) {
        if (H61d49017._se_v1("").intern().equals(str)) {
            return new w4_2();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new kc_2();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new kc_2();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new c4_2();
        }
        return null;
    }

    @Override
    public MonitorPlugin createPlugin(PluginConfig pluginConfig) {
        if (pluginConfig == null) {
            return null;
        }
        String str = pluginConfig.name;
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        // Each later helper runs only while plugin is still null, so the lookups stop at the first
        // match.
        MonitorPlugin plugin = c(str);
        if (plugin == null) {
            plugin = a(str);
        }
        if (plugin == null) {
            plugin = b(str);
        }
        if (plugin == null) {
            plugin = e(str);
        }
        if (plugin == null) {
            plugin = d(str);
        }
        if (plugin == null) {
            // No helper recognised the name. qf_2.a combines the name with two fixed pieces into a
            // message, which is logged as the second part after a fixed first part.
            String[] logParts = new String[2];
            String message = qf_2.a(H61d49017._se_v1("").intern(), str, H61d49017._se_v1("").intern());
            logParts[0] = H61d49017._se_v1("").intern();
            logParts[1] = message;
            log.Logger2.INSTANCE.i(logParts);
        }
        return plugin;
    }

    public final MonitorPlugin d(String str) {
        if (H61d49017._se_v1("").intern().equals(str)) {
            return new xd_2();
        }
        return null;
    }

    public final MonitorPlugin e(String str) {
        if (H61d49017._se_v1("").intern().equals(str)) {
            return new TrafficMonitorPlugin();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new LifecycleMonitor();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new ConnectivityMonitor();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new i1_2();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new ScheduleMonitor();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new BackgroundWatchPlugin();
        } else if (H61d49017._se_v1("").intern().equals(str)) {
            return new SsePlugin();
        }
        return null;
    }
}
