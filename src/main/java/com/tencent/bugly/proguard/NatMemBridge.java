/*
 * Broadcasts native-memory commands to every registered plugin that is an o9_2, skipping all
 * others, and forwards trace start and stop for a tag to NatMemMonitor.h(). Each broadcast casts
 * the registry's plugin list to ArrayList, so getPlugins must return one or the cast throws.
 */
package com.tencent.bugly.proguard;

import com.tencent.rmonitor.natmem.NatMemMonitor;

import java.util.ArrayList;

public class NatMemBridge {
    public static void updateAllWithTag(String tag, int alloc) {
        ArrayList<PluginCenter.Plugin> list = (ArrayList<PluginCenter.Plugin>) PluginCenter.PluginRegistry.INSTANCE.getPlugins();
        for (PluginCenter.Plugin plugin : list) {
            if (plugin instanceof o9_2) {
                ((o9_2) plugin).a(tag, alloc);
            }
        }
    }

    public static void stopAll() {
        ArrayList<PluginCenter.Plugin> list = (ArrayList<PluginCenter.Plugin>) PluginCenter.PluginRegistry.INSTANCE.getPlugins();
        for (PluginCenter.Plugin plugin : list) {
            if (plugin instanceof o9_2) {
                ((o9_2) plugin).c();
            }
        }
    }

    public static void setLevelAll(int level) {
        ArrayList<PluginCenter.Plugin> list = (ArrayList<PluginCenter.Plugin>) PluginCenter.PluginRegistry.INSTANCE.getPlugins();
        for (PluginCenter.Plugin plugin : list) {
            if (plugin instanceof o9_2) {
                ((o9_2) plugin).a(level);
            }
        }
    }

    /**
     * Unlike the broadcasts, these calls go straight to NatMemMonitor and ignore the plugin
     * registry.
     */
    public static void startNatMemTrace(String tag) {
        NatMemMonitor.h().b(tag);
    }

    public static void stopNatMemTrace(String tag) {
        NatMemMonitor.h().j(tag);
    }
}
