/*
 * Tracks the loopers chosen for monitoring and, for each one, starts or stops a MonitorTask
 * depending on a shared running flag. monitorLooper looks up the looper's settings by name in the
 * plugin's ConfigStore, records the looper in the entries list, and starts a monitor right away
 * only while running. The onInfo and onWarning log callbacks drive setRunning, which flips the
 * flag and starts or stops every recorded entry. The entries list is guarded by synchronizing on
 * itself, and the bulk start and stop loops work on snapshot copies. The single instance is built
 * lazily through a holder class, and its constructor passes itself to the log plugin's onAccept.
 */
package com.tencent.bugly.proguard;

import android.os.Looper;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.config.ConfigManager;

import java.util.ArrayList;

public class LooperMonitorManager implements LogListener {
    public static final String TAG = "";

    /**
     * Read by monitorLooper without a lock, hence volatile; starts from
     * SingletonPlugin.isRunning() when that plugin exists.
     */
    public volatile boolean running = false;
    public final ArrayList<LooperEntry> entries = new ArrayList<>();

    /**
     * The JVM initializes this holder class on the first getInstance call, and class
     * initialization makes that construction happen once across threads.
     */
    public static class InstanceHolder {
        public static final LooperMonitorManager INSTANCE = new LooperMonitorManager();
    }

    public static class LooperEntry {
        public final Looper looper;
        public final String name;

        /**
         * Null until startMonitor wins its sampling draw; a non-null value is what stops a second
         * start on the same entry.
         */
        public volatile MonitorTask monitor = null;

        public LooperEntry(Looper l, String n) {
            looper = l;
            name = n;
        }
    }

    public LooperMonitorManager() {
        MonitorPlugins.PluginRegistry.LOG_PLUGIN.onAccept(this);
        SingletonPlugin plugin = SingletonPlugin.getInstance();
        if (plugin != null) {
            running = plugin.isRunning();
        }
        log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + running);
    }

    public static LooperMonitorManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void monitorLooper(Looper looper, String name) {
        String tag = StringDecoder._se_v1("").intern();
        if (looper == null) {
            log.Logger2.INSTANCE.error(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // A name with no config returns before obtainEntry, so such loopers are never recorded and
        // later bulk starts ignore them.
        ConfigStore.ConfigItem config = getConfig(name);
        if (config == null) {
            log.Logger2.INSTANCE.error(tag, StringConcatUtil3.concat3(StringDecoder._se_v1("").intern(), name, StringDecoder._se_v1("").intern()));
            return;
        }
        // Returns the existing entry for an already known looper, so repeated calls do not
        // duplicate it; while not running, the entry stays recorded so startAll can pick it up
        // later.
        LooperEntry entry = obtainEntry(looper, name);
        if (!running) {
            log.Logger2.INSTANCE.info(tag, StringDecoder._se_v1("").intern() + looper + StringDecoder._se_v1("").intern());
        } else {
            startMonitor(entry);
        }
    }

    public void stopLooper(Looper looper) {
        if (looper == null) {
            return;
        }
        LooperEntry entry = removeEntry(looper);
        if (entry != null) {
            stopMonitor(entry);
        }
    }

    @Override
    public void onInfo(String tag, int module, String info) {
        // A matching tag with module 0 turns monitoring off; onWarning below is the matching
        // switch that turns it back on.
        if (StringDecoder._se_v1("").intern().equals(tag) && module == 0) {
            setRunning(false);
        }
    }

    @Override
    public void onWarning(String tag, int module, String info) {
        if (StringDecoder._se_v1("").intern().equals(tag) && module == 0) {
            setRunning(true);
        }
    }

    public void setRunning(boolean run) {
        // Skipping an unchanged value keeps repeated callbacks from starting or stopping
        // everything again.
        if (running == run) {
            return;
        }
        log.Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + running + StringDecoder._se_v1("").intern() + run + StringDecoder._se_v1("").intern());
        running = run;
        if (running) {
            startAll();
        } else {
            stopAll();
        }
    }

    public void startAll() {
        ArrayList<LooperEntry> copy;
        synchronized (entries) {
            // Taking a copy under the lock lets MonitorTask.start run without holding the entries
            // lock.
            copy = new ArrayList<>(entries);
        }
        for (LooperEntry entry : copy) {
            startMonitor(entry);
        }
    }

    public void stopAll() {
        ArrayList<LooperEntry> copy;
        synchronized (entries) {
            copy = new ArrayList<>(entries);
            // Clearing here drops every entry, so a later setRunning(true) has nothing to start
            // until loopers are registered again with monitorLooper.
            entries.clear();
        }
        for (LooperEntry entry : copy) {
            stopMonitor(entry);
        }
    }

    public void startMonitor(LooperEntry entry) {
        if (entry == null || entry.monitor != null) {
            return;
        }
        // The config is fetched again instead of reused, so the current enableRatio and settings
        // apply on each start.
        ConfigStore.ConfigItem item = getConfig(entry.name);
        if (item == null) {
            return;
        }
        String prefix = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // Only a sampled share of loopers gets a monitor
        if (Math.random() < item.enableRatio) {
            // With enableRatio 0.25, Math.random() returns a value in [0,1), so about one looper
            // in four passes. A ratio of 0 never passes and a ratio of 1 always does. A looper
            // that loses the draw keeps a null monitor, so a later startAll draws for it again.
            MonitorTask mt = new MonitorTask(entry.looper, toMonitorConfig(item));
            mt.start();
            entry.monitor = mt;
            log.Logger2.INSTANCE.info(tag, prefix + entry.looper + StringDecoder._se_v1("").intern());
        } else {
            log.Logger2.INSTANCE.info(tag, prefix + entry.looper + StringDecoder._se_v1("").intern());
        }
    }

    public void stopMonitor(LooperEntry entry) {
        MonitorTask mt = entry == null ? null : entry.monitor;
        if (mt != null) {
            mt.stop();
            Object looper = entry == null ? "" : entry.looper;
            log.Logger2.INSTANCE.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + looper + StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Has no lock of its own: obtainEntry and removeEntry call it while holding the entries lock.
     * Loopers are matched by identity.
     */
    public final LooperEntry findEntry(Looper looper) {
        for (LooperEntry entry : entries) {
            if (entry.looper == looper) {
                return entry;
            }
        }
        return null;
    }

    public final LooperEntry obtainEntry(Looper looper, String name) {
        synchronized (entries) {
            LooperEntry entry = findEntry(looper);
            if (entry == null) {
                entry = new LooperEntry(looper, name);
                entries.add(entry);
            }
            return entry;
        }
    }

    public final LooperEntry removeEntry(Looper looper) {
        synchronized (entries) {
            LooperEntry removed = findEntry(looper);
            if (removed != null) {
                entries.remove(removed);
            }
            return removed;
        }
    }

    public ConfigStore.ConfigItem getConfig(String name) {
        // An absent or non-ConfigStore plugin config yields null (instanceof is false for null),
        // which callers treat as "not configured".
        ConfigItem2 item = ConfigManager.INSTANCE.getConfig().getPluginConfig(StringDecoder._se_v1("").intern()).config;
        ConfigStore store = null;
        if (item instanceof ConfigStore) {
            store = (ConfigStore) item;
        }
        if (store == null) {
            return null;
        }
        ConfigStore.ConfigItem result = store.findItem(name);
        return result;
    }

    public SampleSettings toMonitorConfig(ConfigStore.ConfigItem item) {
        // Copies the four sampling fields into a fresh SampleSettings for each MonitorTask.
        SampleSettings config = new SampleSettings();
        config.sampleRate = item.sampleRate;
        config.timeoutMs = item.timeoutMs;
        config.maxSize = item.maxSize;
        config.intervalMs = item.intervalMs;
        return config;
    }
}
