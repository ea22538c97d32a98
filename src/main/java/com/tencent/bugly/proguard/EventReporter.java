/*
 * Validates custom events (a name, numeric values and string extras), builds them into JSON and
 * hands them to a ReportMonitor plugin once one is available. A single shared instance keeps one
 * of three states. LOCAL holds events in pendingEvents while waiting for the plugin. ACTIVE is set
 * once refreshState finds the plugin, and the buffer is then flushed to it. DISABLED is set if the
 * dispatcher starts without the plugin, or the plugin has not appeared 1800000 ms (30 minutes)
 * after the first check; the buffer is then dropped and new events are rejected. reportEvent is
 * the entry point: createEvent validates and builds, refreshState may change the state, and
 * enqueue delivers or buffers.
 */
package com.tencent.bugly.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.rmonitor.base.plugin.monitor.MonitorPlugin;
import com.tencent.rmonitor.manager.RMonitorManager;

import log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class EventReporter {
    public static final String EMPTY_STRING = "";
    public static final int MAX_QUEUE_SIZE = 1000;
    public static final long REFRESH_INTERVAL_MS = 1800000L;
    public static final int STATE_LOCAL = 0;
    public static final int STATE_DISABLED = 1;
    public static final int STATE_ACTIVE = 2;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * half-built object.
     */
    public static volatile EventReporter INSTANCE;
    /**
     * Zero means not set yet; refreshState sets it on its first call made before the dispatcher
     * has started.
     */
    public long lastCheckTime = 0L;
    /**
     * Starts LOCAL, so events are buffered until refreshState settles on ACTIVE or DISABLED.
     */
    public int state = STATE_LOCAL;
    public ReportMonitor monitor = null;
    /**
     * A concurrent queue because reportEvent may run on several threads; enqueue caps it at 1000
     * entries.
     */
    public final ConcurrentLinkedQueue<JSONObject> pendingEvents = new ConcurrentLinkedQueue<>();

    public static EventReporter getInstance() {
        if(EventReporter.INSTANCE == null) {
            synchronized(EventReporter.class) {
                if(EventReporter.INSTANCE == null) {
                    EventReporter.INSTANCE = new EventReporter();
                }
            }
        }

        return EventReporter.INSTANCE;
    }

    /**
     * Returns null for any invalid input. The name must be non-empty and at most 64 characters, so
     * a 65-character name is logged and rejected. Values and extras are both checked before any
     * JSON is built.
     */
    public final JSONObject createEvent(long time, String name, Map<String, Double> values, Map<String, String> extras) {
        if(TextUtils.isEmpty(name) || name.length() > 64) {
            String message = String.format(StringDecoder._se_v1("").intern(), name);
            Logger2.INSTANCE.debug(StringDecoder._se_v1("").intern(), message);
            return null;
        }

        if(!this.validateValues(values)) {
            return null;
        }

        if(!this.validateExtras(extras)) {
            return null;
        }

        return this.buildEventJson(time, name, values, extras);
    }

    /**
     * Looks up the plugin only once the dispatcher has started: a ReportMonitor makes the state
     * ACTIVE, and anything else, null included, makes it DISABLED. Before the dispatcher starts,
     * the first call records the time. A later call more than 1800000 ms after that gives up.
     * Math.abs also covers a clock that was set back.
     */
    public final void refreshState() {
        if(reporter.ReportDispatcher.INSTANCE.isStarted()) {
            MonitorPlugin plugin = RMonitorManager.INSTANCE.getPlugin(StringDecoder._se_v1("").intern(), false);
            if(plugin instanceof ReportMonitor) {
                this.applyMonitor((ReportMonitor) plugin, true);
                return;
            }

            this.applyMonitor(null, false);
            return;
        }

        if(this.lastCheckTime == 0L) {
            this.lastCheckTime = System.currentTimeMillis();
        }

        // Give up waiting for the monitor plugin after the refresh interval
        if(Math.abs(System.currentTimeMillis() - this.lastCheckTime) > 1800000L) {
            this.applyMonitor(null, false);
        }
    }

    /**
     * The monitor is assigned before flushPending runs, because flushPending reads this.monitor
     * and returns early when it is null.
     */
    public void applyMonitor(ReportMonitor reportMonitor, boolean enabled) {
        String tag = StringDecoder._se_v1("").intern();
        if(enabled) {
            this.monitor = reportMonitor;
            this.state = STATE_ACTIVE;
            this.flushPending();
            Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
        }
        else {
            this.monitor = null;
            this.state = STATE_DISABLED;
            this.clearPending();
            Logger2.INSTANCE.debug(tag, StringDecoder._se_v1("").intern());
        }

        Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), this.state));
    }

    /**
     * State is read once into a local, so one branch is taken even if another thread changes it.
     * In ACTIVE, an event whose name the monitor does not enable returns false and is dropped. In
     * DISABLED, leftovers are cleared. In LOCAL, an event is buffered only while fewer than 1000
     * are queued, so the 1001st returns false.
     */
    public final boolean enqueue(String name, JSONObject event) {
        int currentState = this.state;
        if(STATE_ACTIVE == currentState) {
            ReportMonitor reportMonitor = this.monitor;
            if(reportMonitor != null && reportMonitor.isEventEnabled(name)) {
                reportMonitor.addEvent(event);
                return true;
            }
        }
        else if(STATE_DISABLED == currentState) {
            this.clearPending();
        }
        else {
            try {
                if(currentState == STATE_LOCAL && this.pendingEvents.size() < 1000) {
                    this.pendingEvents.offer(event);
                    return true;
                }
            }
            catch(Throwable ignored) {
            }
        }

        return false;
    }

    /**
     * Null is accepted. The entry limit comes from getMaxExtraEntries. Each key must have 1 to 64
     * characters and each value 1 to 256. The first bad entry is logged and fails the whole map,
     * so one 257-character value rejects every extra.
     */
    public boolean validateExtras(Map<String, String> extras) {
        if(extras == null) {
            return true;
        }

        int size = extras.size();
        int maxEntries = this.getMaxExtraEntries();
        String tag = StringDecoder._se_v1("").intern();
        if(size > maxEntries) {
            Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), extras.size()));
            return false;
        }

        for(Map.Entry<String, String> entry : extras.entrySet()) {
            String key = entry.getKey();
            if(!TextUtils.isEmpty(key) && key.length() <= 64) {
                String value = entry.getValue();
                if(!TextUtils.isEmpty(value) && value.length() <= 256) {
                    continue;
                }

                Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), value, key));
                return false;
            }

            Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), key));
            return false;
        }

        return true;
    }

    /**
     * Any Throwable is swallowed, so callers in every state can call this without guarding.
     */
    public final void clearPending() {
        try {
            if(this.pendingEvents.size() > 0) {
                this.pendingEvents.clear();
            }
        }
        catch(Throwable ignored) {
        }
    }

    /**
     * DISABLED is rejected before any JSON is built. refreshState runs only in LOCAL, so an ACTIVE
     * reporter does not look the plugin up again on each event. The result is whatever enqueue
     * returns.
     */
    public boolean reportEvent(long time, String name, Map<String, Double> values, Map<String, String> extras) {
        if(STATE_DISABLED == this.state) {
            return false;
        }

        JSONObject event = this.createEvent(time, name, values, extras);
        if(event == null) {
            return false;
        }

        if(this.state == STATE_LOCAL) {
            this.refreshState();
        }

        boolean added = this.enqueue(name, event);
        String tag = StringDecoder._se_v1("").intern();
        if(added) {
            Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), name));
            return added;
        }

        Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), name));
        return added;
    }

    /**
     * Null is accepted. Beyond the entry limit, a key must have 1 to 64 characters, and a null,
     * NaN or infinite value fails the map, so buildEventJson only receives finite numbers.
     */
    public boolean validateValues(Map<String, Double> values) {
        if(values == null) {
            return true;
        }

        int size = values.size();
        int maxEntries = this.getMaxValueEntries();
        String tag = StringDecoder._se_v1("").intern();
        if(size > maxEntries) {
            Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), values.size()));
            return false;
        }

        for(Map.Entry<String, Double> entry : values.entrySet()) {
            String key = entry.getKey();
            if(!TextUtils.isEmpty(key) && key.length() <= 64) {
                Double value = entry.getValue();
                if(value == null) {
                    Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), key));
                    return false;
                }

                if(!value.isInfinite() && !value.isNaN()) {
                    continue;
                }

                Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), key));
                return false;
            }

            Logger2.INSTANCE.debug(tag, String.format(StringDecoder._se_v1("").intern(), key));
            return false;
        }

        return true;
    }

    /**
     * Values and extras become nested objects only when non-null. Any exception is swallowed after
     * the object exists, so the result can be a partly filled object rather than null.
     */
    public JSONObject buildEventJson(long time, String name, Map<String, Double> values, Map<String, String> extras) {
        JSONObject event = null;
        try {
            event = new JSONObject();
            event.put(StringDecoder._se_v1("").intern(), name);
            event.put(StringDecoder._se_v1("").intern(), time);
            if(values != null) {
                JSONObject valuesJson = new JSONObject();
                for(Map.Entry<String, Double> entry : values.entrySet()) {
                    valuesJson.put(entry.getKey(), entry.getValue());
                }

                event.put(StringDecoder._se_v1("").intern(), valuesJson);
            }

            if(extras != null) {
                JSONObject extrasJson = new JSONObject();
                for(Map.Entry<String, String> entry : extras.entrySet()) {
                    extrasJson.put(entry.getKey(), entry.getValue());
                }

                event.put(StringDecoder._se_v1("").intern(), extrasJson);
            }
        }
        catch(Throwable ignored) {
        }

        return event;
    }

    /**
     * In LOCAL the monitor is null, so buffered extras are checked against 50, even if the plugin
     * config later sets another limit.
     */
    public int getMaxExtraEntries() {
        ReportMonitor reportMonitor = this.monitor;
        if(reportMonitor != null) {
            ReportConfig config = reportMonitor.getConfig();
            if(config != null) {
                return config.getMaxExtraCount();
            }
        }

        return 50;
    }

    /**
     * Same rule as getMaxExtraEntries: the plugin config is used when present, otherwise 50, which
     * is what buffered events are checked against.
     */
    public int getMaxValueEntries() {
        ReportMonitor reportMonitor = this.monitor;
        if(reportMonitor != null) {
            ReportConfig config = reportMonitor.getConfig();
            if(config != null) {
                return config.getMaxValueCount();
            }
        }

        return 50;
    }

    // Hands events queued before the monitor was ready over to it
    public final void flushPending() {
        ReportMonitor reportMonitor = this.monitor;
        if(reportMonitor == null) {
            return;
        }

        try {
            // Each event is checked again by its stored name; disabled ones are dropped, not
            // requeued. A Throwable ends the loop, and the events still queued stay there.
            while(!this.pendingEvents.isEmpty()) {
                JSONObject event = this.pendingEvents.poll();
                if(reportMonitor.isEventEnabled(event.optString(StringDecoder._se_v1("").intern()))) {
                    reportMonitor.addEvent(event);
                }
            }
        }
        catch(Throwable ignored) {
        }
    }
}
