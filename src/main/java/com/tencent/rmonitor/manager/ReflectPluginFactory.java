/*
 * Creates a MonitorPlugin from the class name in a PluginConfig by reflection. It loads the class,
 * first tries a fixed-name static no-argument method whose result is kept only if it is a
 * MonitorPlugin, and otherwise calls the public no-argument constructor. Every failure ends in
 * null, with a log line naming the plugin and class.
 */
package com.tencent.rmonitor.manager;

import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.proguard.PluginFactory;
import com.tencent.rmonitor.base.config.PluginConfig;
import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;

import java.lang.reflect.Constructor;

import log.Logger2;

public final class ReflectPluginFactory implements PluginFactory {
    private final String tag = H61d49017._se_v1("")
            .intern();

    @Override // com.tencent.bugly.proguard.PluginFactory
    public MonitorPlugin createPlugin(PluginConfig pluginConfig) {
        MonitorPlugin monitorPlugin;
        String separator = H61d49017._se_v1("").intern();
        // A null config or blank class name returns null without loading a class or logging
        // anything.
        if (pluginConfig == null || TextUtils.isEmpty(pluginConfig.className)) {
            return null;
        }
        try {
            Class<?> cls = Class.forName(pluginConfig.className);
            // Prefer the plugin's static factory method, fall back to the no-arg constructor.
            try {
                // Any throw here, such as a missing method or a non-static one invoked with a null
                // target, is swallowed so the constructor path still runs.
                Object invoke = cls.getDeclaredMethod(H61d49017._se_v1("")
                        .intern(), new Class[0]).invoke(null, new Object[0]);
                if (invoke instanceof MonitorPlugin) {
                    monitorPlugin = (MonitorPlugin) invoke;
                } else {
                    monitorPlugin = null;
                }
            } catch (Throwable unused) {
                monitorPlugin = null;
            }
            if (monitorPlugin != null) {
                return monitorPlugin;
            }
            Constructor<?> constructor = cls.getConstructor(new Class[0]);
            if (constructor == null) {
                return null;
            }
            // If the new instance is not a MonitorPlugin the cast throws ClassCastException, which
            // the Throwable branch logs and turns into null.
            return (MonitorPlugin) constructor.newInstance(new Object[0]);
        } catch (ClassNotFoundException unused2) {
            StringBuilder sb = new StringBuilder(H61d49017._se_v1("")
                    .intern());
            sb.append(pluginConfig.name);
            sb.append(separator);
            sb.append(pluginConfig.className);
            sb.append('}');
            Logger2.INSTANCE.info(this.tag, sb.toString());
            return null;
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder(H61d49017._se_v1("")
                    .intern());
            sb.append(pluginConfig.name);
            sb.append(separator);
            sb.append(pluginConfig.className);
            sb.append('}');
            Logger2.INSTANCE.logWithThrowable(this.tag, sb.toString(), th);
            return null;
        }
    }
}
