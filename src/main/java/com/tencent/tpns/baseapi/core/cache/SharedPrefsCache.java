/*
 * Reads and writes typed CacheHelper.Key values in Android SharedPreferences files. Each key
 * carries its file name, its entry name and a current value, and the runtime type of that value
 * picks the getter or putter. load reads the cached preferences for the file and, for
 * multi-process keys, falls back to a reloaded copy, then stores any value it finds back into the
 * key. save and saveSync both end in commitKeys, which groups keys by file and commits one editor
 * per file. A save from the main thread is queued through MainThreadDispatcher so it runs on the
 * shared working thread; a save from any other thread runs inline.
 */
package com.tencent.tpns.baseapi.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.tencent.tpns.baseapi.base.logger.TBaseLogger;
import com.tencent.tpns.baseapi.base.util.CacheHelper;
import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.TGlobalHelper;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SharedPrefsCache {
   /**
    * One SharedPreferences per file name, filled lazily by getPrefs and read from any thread,
    * hence the concurrent map.
    */
   private static final Map<String, SharedPreferences> prefsCache;

   static {
      prefsCache = new ConcurrentHashMap();
   }

   /**
    * Returns the stored value when load finds one, which also updates key. Otherwise it returns
    * the key's current value, so a missing or unreadable entry yields the default held in key.
    */
   public static <T> T get(Context context, CacheHelper.Key<T> key) {
      T value = load(context, key);
      return value != null ? value : key.value;
   }

   /**
    * The runtime type of defaultValue picks the getter; a Long default, for example, reads with
    * getLong. Null means not found: it is returned when prefs is null, the entry is absent, the
    * default is null or of an unhandled type, or the stored entry has another type and the getter
    * throws.
    */
   private static <T> T readPref(SharedPreferences prefs, String name, T defaultValue) {
      if (prefs != null && prefs.contains(name)) {
         try {
            if (defaultValue instanceof Boolean) {
               return (T) Boolean.valueOf(prefs.getBoolean(name, (Boolean)defaultValue));
            } else if (defaultValue instanceof String) {
               return (T) prefs.getString(name, (String)defaultValue);
            } else if (defaultValue instanceof Integer) {
               return (T) Integer.valueOf(prefs.getInt(name, (Integer)defaultValue));
            } else if (defaultValue instanceof Long) {
               return (T) Long.valueOf(prefs.getLong(name, (Long)defaultValue));
            }
            return defaultValue instanceof Float ? (T) Float.valueOf(prefs.getFloat(name, (Float)defaultValue)) : null;
         } catch (Throwable e) {
            return null;
         }
      } else {
         return null;
      }
   }

   /**
    * Builds a task that writes every key and commits. When async is true the task is queued on
    * MainThreadDispatcher; otherwise it runs on the calling thread. Any failure while building or
    * posting the task is swallowed.
    */
   private static void commitKeys(final Context context, boolean async, final CacheHelper.Key<?>... keys) {
      try {
         TTask task = new TTask() {
            @Override
            public void TRun() {
               String TAG = H61d49017._se_v1("").intern();

               try {
                  // One editor per file, so several keys that share a file go out in a single
                  // commit.
                  Map<String, SharedPreferences.Editor> editorMap = new HashMap();
                  CacheHelper.Key[] allKeys = keys;
                  int count = allKeys.length;

                  for(int i = 0; i < count; ++i) {
                     CacheHelper.Key<?> key = allKeys[i];
                     SharedPreferences.Editor editor = (SharedPreferences.Editor)editorMap.get(key.file);
                     if (editor == null) {
                        SharedPreferences prefs = SharedPrefsCache.getPrefs(context, key.file);
                        // If the file name is empty or no context is found, prefs is null. The
                        // editor then stays null, writeToEditor ignores it, and the next key for
                        // that file tries getPrefs again.
                        if (prefs != null) {
                           editor = prefs.edit();
                           editorMap.put(key.file, editor);
                        }
                     }

                     // A null key.value removes the entry instead of writing one.
                     SharedPrefsCache.writeToEditor(editor, key.name, key.value);
                  }

                  Iterator fileIterator = editorMap.keySet().iterator();

                  while(fileIterator.hasNext()) {
                     String file = (String)fileIterator.next();
                     SharedPreferences.Editor editor = (SharedPreferences.Editor)editorMap.get(file);
                     // commit writes synchronously and returns false on failure; a failed file is
                     // only logged, and the remaining files still commit.
                     if (editor != null && !editor.commit()) {
                        TBaseLogger.w(TAG, H61d49017._se_v1("").intern() + file);
                     }
                  }
               } catch (Throwable e) {
                  TBaseLogger.w(TAG, H61d49017._se_v1("").intern() + e.getMessage());
               }

            }
         };
         if (async) {
            MainThreadDispatcher.post(task, false);
         } else {
            task.run();
         }
      } catch (Throwable ignored) {
      }

   }

   public static void save(Context context, CacheHelper.Key<?>... keys) {
      if (keys != null && keys.length > 0) {
         // On the main thread the synchronous commit is handed off to the working thread; on any
         // other thread it completes before save returns.
         if (isMainThread()) {
            TBaseLogger.d(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern());
            commitKeys(context, true, keys);
         } else {
            saveSync(context, keys);
         }

      }
   }

   /**
    * Compares the current thread id with the main looper's thread id. If that check throws, it
    * answers true, so save takes the queued path.
    */
   private static boolean isMainThread() {
      try {
         return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
      } catch (Throwable e) {
         String msg = H61d49017._se_v1("").intern() + e.getMessage();
         TBaseLogger.w(H61d49017._se_v1("").intern(), msg);
         return true;
      }
   }

   private static void warmUp(Context context, String file) {
   }

   /**
    * Tries the cached preferences first, and reads a reloaded copy only when that yields null and
    * the key is multi-process. A value that is found is written into key through set, so later get
    * calls return it even without a reload.
    */
   public static <T> T load(Context context, CacheHelper.Key<T> key) {
      SharedPreferences prefs = getPrefs(context, key.file);
      T value = readPref(prefs, key.name, key.value);
      if (value == null && key.multiProcess) {
         SharedPreferences mprefs = getMultiProcessPrefs(context, key.file);
         value = readPref(mprefs, key.name, key.value);
      }

      if (value != null) {
         key.set(value);
         return value;
      } else {
         return null;
      }
   }

   public static void saveSync(Context context, CacheHelper.Key<?>... keys) {
      if (keys != null && keys.length > 0) {
         commitKeys(context, false, keys);
      }
   }

   /**
    * Picks the putter from the runtime type of value. Types other than the five handled are
    * skipped without a write, and a null editor does nothing.
    */
   private static <T> void writeToEditor(SharedPreferences.Editor editor, String name, T value) {
      if (editor != null) {
         if (value == null) {
            editor.remove(name);
         } else if (value instanceof Boolean) {
            editor.putBoolean(name, (Boolean)value);
         } else if (value instanceof String) {
            editor.putString(name, (String)value);
         } else if (value instanceof Integer) {
            editor.putInt(name, (Integer)value);
         } else if (value instanceof Long) {
            editor.putLong(name, (Long)value);
         } else if (value instanceof Float) {
            editor.putFloat(name, (Float)value);
         }

      }
   }

   /**
    * Not stored in prefsCache, so every multi-process read goes through the reopen below. Returns
    * null when TGlobalHelper yields no context.
    */
   private static SharedPreferences getMultiProcessPrefs(Context context, String file) {
      context = TGlobalHelper.getContext(context);
      if (context != null) {
         SharedPreferences prefs = null;
         // Opening with MODE_MULTI_PROCESS (4) first makes the file be reloaded from disk
         context.getSharedPreferences(file, 4);
         prefs = context.getSharedPreferences(file, 0);
         return prefs;
      } else {
         return null;
      }
   }

   /**
    * Returns null for a null or empty file name. The first request for a file opens it in private
    * mode (0) and caches it. If no context is found, nothing is cached and null is returned, so a
    * later call tries again.
    */
   private static SharedPreferences getPrefs(Context context, String file) {
      if (TextUtils.isEmpty(file)) {
         return null;
      } else {
         SharedPreferences prefs = (SharedPreferences)prefsCache.get(file);
         if (prefs == null) {
            context = TGlobalHelper.getContext(context);
            if (context != null) {
               prefs = context.getSharedPreferences(file, 0);
               prefsCache.put(file, prefs);
               warmUp(context, file);
            }
         }

         return prefs;
      }
   }

   // Queues tasks and signals the main-thread handler, which runs the queued tasks on the working thread
   private static class MainThreadDispatcher {
      /**
       * Built once by getHandler on the main looper; each message it receives starts a drain on
       * the working thread.
       */
      private static Handler handler;
      private static final Object queueLock = new Object();
      /**
       * Tasks waiting for the next drain, guarded by queueLock.
       */
      private static final LinkedList<Runnable> pending = new LinkedList();
      /**
       * The 100 ms delayed signal is used only when both this flag and the delay argument are
       * true; save passes false.
       */
      private static boolean delayNext = true;
      /**
       * Serialises drains, so tasks from two working-thread runs never execute at the same time.
       */
      private static final Object drainLock = new Object();

      static void flush() {
         drain();
      }

      /**
       * Adds the task under queueLock and sends message 1 to the handler, either at once or after
       * 100 ms. Several posts before a drain may send several messages, but drain removes the
       * outstanding ones, and any message that still arrives finds an empty queue. If there is no
       * handler, the task is dropped.
       */
      public static void post(Runnable runnable, boolean delay) {
         try {
            Handler h = getHandler();
            if (h == null) {
               return;
            }

            synchronized(queueLock) {
               pending.add(runnable);
               if (delay && delayNext) {
                  h.sendEmptyMessageDelayed(1, 100L);
               } else {
                  h.sendEmptyMessage(1);
               }
            }
         } catch (Throwable e) {
            TBaseLogger.w("", H61d49017._se_v1("").intern() + e.getMessage());
         }

      }

      /**
       * Checks twice, the second time under queueLock, so only one handler is built even when
       * several threads post at once.
       */
      private static Handler getHandler() {
         if (handler == null) {
            synchronized(queueLock) {
               if (handler == null) {
                  handler = new MainThreadDispatcher.MainHandler(Looper.getMainLooper());
               }
            }
         }

         return handler;
      }

      private static void drain() {
         try {
            long start = System.currentTimeMillis();
            synchronized(drainLock) {
               LinkedList tasks;
               synchronized(queueLock) {
                  // Takes a snapshot and clears the queue under queueLock, then runs the tasks
                  // outside that lock, so tasks posted meanwhile wait for the next message instead
                  // of blocking.
                  tasks = (LinkedList)pending.clone();
                  pending.clear();
                  Handler h = getHandler();
                  if (h != null) {
                     // Drops signals already queued for message 1, because their tasks are in this
                     // snapshot.
                     h.removeMessages(1);
                  }
               }

               if (tasks.size() > 0) {
                  Iterator iterator = tasks.iterator();

                  while(iterator.hasNext()) {
                     Runnable runnable = (Runnable)iterator.next();
                     runnable.run();
                  }
               }

            }
         } catch (Throwable e) {
            TBaseLogger.w(H61d49017._se_v1("").intern(), H61d49017._se_v1("").intern() + e.getMessage());
         }

      }

      private static class MainHandler extends Handler {
         MainHandler(Looper lp) {
            super(lp);
         }

         @Override
         public void handleMessage(Message msg) {
            // Only message 1 is handled. The drain itself runs on CommonWorkingThread, not on the
            // main thread that received the message.
            if (msg.what == 1) {
               CommonWorkingThread.getInstance().execute(new TTask() {
                  @Override
                  public void TRun() {
                     MainThreadDispatcher.flush();
                  }
               });
            }

         }
      }
   }
}
