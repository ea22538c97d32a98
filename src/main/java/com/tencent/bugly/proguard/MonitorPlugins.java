package com.tencent.bugly.proguard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's listeners of the monitors' events, by event type: a listener handed to the facade under its key is
 * kept in its type's list (and dropped from it when removed), where the monitor of that event finds it.
 */
public final class MonitorPlugins {
    private MonitorPlugins() {
    }

    public interface Plugin extends PluginCenter.Plugin {
    }

    public interface ActivityEvent extends PluginCenter.Plugin {
    }

    public interface ForegroundEvent extends PluginCenter.Plugin {
    }

    /**
     * Hears of the leak detector's checks: {@code onFilter} true leaves an object unwatched, {@code onCheckingLeaked}
     * is told of each check an object is still alive at (seconds since the first), and {@code onLeaked} of one still
     * alive after its last check: true has its heap dumped.
     */
    public interface LeakListener extends PluginCenter.Plugin {
        boolean onFilter(Object obj);

        void onCheckingLeaked(int seconds, String uuid);

        boolean onLeaked(com.tencent.rmonitor.base.meta.InspectUUID uuid);
    }

    public interface NetworkEvent extends PluginCenter.Plugin {
    }

    public interface CrashEvent extends PluginCenter.Plugin {
    }

    public interface MemoryEvent extends PluginCenter.Plugin {
    }

    public interface ThreadEvent extends PluginCenter.Plugin {
    }

    public interface BatteryEvent extends PluginCenter.Plugin {
    }

    public interface FrameEvent extends PluginCenter.Plugin {
    }

    /** The listeners of one type. */
    public static final class Listeners<T> implements PluginCenter.PluginListener<T> {
        private final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void onAccept(T plugin) {
            listeners.addIfAbsent(plugin);
        }

        @Override
        public void onReject(T plugin) {
            listeners.remove(plugin);
        }

        public List<T> getAll() {
            return new ArrayList<>(listeners);
        }

        /** The first listener registered, or null. */
        public T get() {
            return listeners.isEmpty() ? null : listeners.get(0);
        }
    }

    public static final class PluginRegistry {
        public static final Listeners<ActivityEvent> ACTIVITY_PLUGIN = new Listeners<>();
        public static final Listeners<ForegroundEvent> FOREGROUND_PLUGIN = new Listeners<>();
        public static final Listeners<LeakListener> LEAK_PLUGIN = new Listeners<>();
        public static final Listeners<NetworkEvent> NETWORK_PLUGIN = new Listeners<>();
        public static final Listeners<CrashEvent> CRASH_PLUGIN = new Listeners<>();
        public static final Listeners<MemoryEvent> MEMORY_PLUGIN = new Listeners<>();
        public static final Listeners<Plugin> SCENE_PLUGIN = new Listeners<>();
        public static final Listeners<Plugin> SESSION_PLUGIN = new Listeners<>();
        public static final Listeners<Plugin> DEVICE_PLUGIN = new Listeners<>();
        public static final Listeners<ThreadEvent> THREAD_PLUGIN = new Listeners<>();
        public static final Listeners<ReportCallback> REPORT_PLUGIN = new Listeners<>();
        public static final Listeners<LogListener> LOG_PLUGIN = new Listeners<>();
        public static final Listeners<BatteryEvent> BATTERY_PLUGIN = new Listeners<>();
        public static final Listeners<FrameEvent> FRAME_PLUGIN = new Listeners<>();
        public static final Listeners<TimeListener2> TIME_PLUGIN = new Listeners<>();
    }
}
