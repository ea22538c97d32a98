/*
 * Collects ConfigItem listeners and a set of tags, and when a listener whose tag is in that set is
 * added, schedules one delayed reflective call to a static method of CrashReport on the monitor
 * thread's looper. addTag must run before the matching addListener, because tags are checked only
 * when a listener is added. Repeated triggers within the 10-second delay collapse into a single
 * call, because scheduleRetry posts nothing while a message is still pending.
 */
package com.tencent.bugly.proguard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.feedback.eup.CrashReport;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;

public class CrashRetryManager {
    /**
     * Created lazily by getInstance under the class lock; the constructor stays public, so other
     * instances can still be made.
     */
    public static CrashRetryManager instance;

    public static final String EMPTY = "";
    public static final long DELAY_MS = 10000L;
    /**
     * Copy-on-write set, so listenersToJson and containsTag iterate a snapshot while listeners are
     * added or removed.
     */
    public final Set<ConfigItem> listeners;
    public final Set<String> tags;
    public RetryHandler handler;
    public Looper looper;

    public CrashRetryManager() {
        this.listeners = new CopyOnWriteArraySet<>();
        this.tags = new HashSet<>();
        this.handler = null;
        // RetryHandler is bound to this looper, so the reflective call runs on that thread rather
        // than on the caller's.
        this.looper = ThreadManager.getMonitorThreadLooper();
    }

    public static CrashRetryManager getInstance() {
        if (instance == null) {
            synchronized (CrashRetryManager.class) {
                if (instance == null) {
                    instance = new CrashRetryManager();
                }
            }
        }
        return instance;
    }

    public void removeListener(ConfigItem item) {
        this.listeners.remove(item);
    }

    public void addTag(String tag) {
        tags.add(tag);
    }

    public JSONArray listenersToJson() {
        JSONArray jsonArray = new JSONArray();
        for (ConfigItem form : this.listeners) {
            if(form != null){
                jsonArray.put(form.toJson());
            }
        }
        return jsonArray;
    }

    public void addListener(ConfigItem item) {
        if(item != null){
            this.listeners.add(item);
            // Only the tag of the item just added is checked; a tag added later schedules nothing
            // for listeners already present.
            if(this.tags.contains(item.getTag())){
                scheduleRetry();
            }
        }
    }



    /**
     * Posts one delayed message, unless one is already pending.
     */
    public final void scheduleRetry() {
        // The handler is created on first use rather than in the constructor.
        if (this.handler == null) {
            this.handler = new RetryHandler(this.looper);
        }

        if (this.handler.hasMessages(RetryHandler.MSG_RETRY)) {
            return;
        }

        this.handler.sendEmptyMessageDelayed(RetryHandler.MSG_RETRY, DELAY_MS);
    }

    public static class RetryHandler extends Handler {

        public static final int MSG_RETRY = 1;

        public RetryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final String method = H61d49017._se_v1("").intern();
            if (msg.what == RetryHandler.MSG_RETRY) {
                try {
                    log.Logger2.INSTANCE.info(H61d49017._se_v1("").intern(), method);
                    // Invokes a non-public static method of CrashReport by reflection
                    Method invoker = CrashReport.class
                            .getDeclaredMethod(method, new Class[]{});
                    invoker.setAccessible(true);
                    // A null receiver works only for a static method; any failure, including a
                    // missing method, is swallowed and no new retry is posted.
                    invoker.invoke(null);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * Looks at the tags of registered listeners, not at the tags set; tag must be non-null.
     */
    public boolean containsTag(String tag){
        for(ConfigItem item:listeners){
            if(item != null && tag.equals(item.getTag())){
                return true;
            }
        }
        return false;
    }
}
