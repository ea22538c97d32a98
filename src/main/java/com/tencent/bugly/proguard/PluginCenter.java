package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The monitor listeners registered with the SDK (log, report, time, big-bitmap, fd-cluster listeners...): each
 * monitor looks through them for the ones of its own listener type.
 */
public final class PluginCenter {
    private PluginCenter() {
    }

    /** A listener of one of the monitors. */
    public interface Plugin {
    }

    /** Told of each listener of its type being registered (accept) or unregistered (reject). */
    public interface PluginListener<T> {
        void onAccept(T plugin);

        void onReject(T plugin);
    }

    public static final class PluginRegistry {
        public static final PluginRegistry INSTANCE = new PluginRegistry();

        private final CopyOnWriteArrayList<Plugin> plugins = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<ObjectMatcher> matchers = new CopyOnWriteArrayList<>();

        public List<Plugin> getPlugins() {
            return new ArrayList<>(plugins);
        }

        public void register(Plugin plugin) {
            if (plugin != null && plugins.addIfAbsent(plugin)) {
                for (ObjectMatcher matcher : matchers) {
                    matcher.accept(plugin);
                }
            }
        }

        public void unregister(Plugin plugin) {
            if (plugins.remove(plugin)) {
                for (ObjectMatcher matcher : matchers) {
                    matcher.reject(plugin);
                }
            }
        }

        /** Adds a watcher of registrations; it is told at once of the listeners already registered. */
        public void addMatcher(ObjectMatcher matcher) {
            if (matcher != null && matchers.addIfAbsent(matcher)) {
                for (Plugin plugin : plugins) {
                    matcher.accept(plugin);
                }
            }
        }
    }
}
