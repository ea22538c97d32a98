/*
 * Installs itself as the process-wide uncaught exception handler and keeps the previous handler.
 * On a crash it shows a long toast from a helper thread, collects the app version and Build fields
 * into deviceInfo, and writes them with the stack trace to a file. It tries an external app
 * subdirectory first and falls back to the internal files directory, then dispatches the throwable
 * on the EventBus. After waiting three seconds it may pass the crash to the previous handler, then
 * kills the process. init must run first, because the crash path reads the context from
 * contextRef.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import apkmanager.stringen.v1.StringDecoder;
import app.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();
    /**
     * collectDeviceInfo fills this map and saveCrashLog reads it; a second collection overwrites
     * the same keys, and HashMap iteration order sets the order of lines in the log.
     */
    private final Map deviceInfo = new HashMap<String, String>();
    private final DateFormat dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault());
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Held weakly so this singleton does not keep the context alive.
     */
    private WeakReference contextRef;

    private CrashHandler() {
    }

    static WeakReference getContextRef(CrashHandler handler) {
        return handler.contextRef;
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Returns false only for a null throwable; otherwise it reports the crash and returns true, so
     * uncaughtException continues to the shutdown path.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // The new thread needs its own Looper for Toast to show; loop() keeps that thread
                // running while the crashing thread sleeps in uncaughtException.
                Looper.prepare();
                Toast.makeText((Context) getContextRef(CrashHandler.this).get(), StringDecoder._se_v1("").intern(), 1).show();
                Looper.loop();
            }
        }.start();
        collectDeviceInfo((Context) this.contextRef.get());
        saveCrashLog(ex);
        EventBus.getInstance().dispatchFirst(StringDecoder._se_v1("").intern(), ex);
        return true;
    }

    private void saveCrashLog(Throwable ex) {
        String DIR = StringDecoder._se_v1("").intern();
        String TAG = StringDecoder._se_v1("").intern();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry entry : (Set<Map.Entry>) this.deviceInfo.entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            sb.append(key).append(StringDecoder._se_v1("").intern()).append(value).append(StringDecoder._se_v1("").intern());
        }
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        for (Throwable cause = ex.getCause(); cause != null; cause = cause.getCause()) {
            cause.printStackTrace(pw);
        }
        pw.close();
        sb.append(writer.toString());
        String time = this.dateFormat.format(new Date());
        // The millisecond count after the formatted time keeps two crashes with the same formatted
        // time from sharing one file name.
        String fileName = StringDecoder._se_v1("").intern() + time + StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern();
        String content = sb.toString();
        boolean saved = false;
        try {
            // External storage is used only when its state matches the expected value; an
            // exception or a false result moves on to the internal files directory, and if that
            // also fails only the file name is logged.
            if (Environment.getExternalStorageState().equals(StringDecoder._se_v1("").intern())) {
                saved = writeToFile(MediaFileManager.getInstance().getAppSubDir(DIR), fileName, content);
            }
        } catch (Exception e) {
            Log.e(TAG, StringDecoder._se_v1("").intern(), e);
        }
        if (!saved) {
            try {
                Context ctx = null != this.contextRef ? (Context) this.contextRef.get() : null;
                if (null != ctx) {
                    saved = writeToFile(new File(ctx.getFilesDir(), DIR).getAbsolutePath(), fileName, content);
                }
            } catch (Exception e2) {
                Log.e(TAG, StringDecoder._se_v1("").intern(), e2);
            }
        }
        if (!saved) {
            Log.e(TAG, StringDecoder._se_v1("").intern() + fileName);
        }
    }

    private boolean writeToFile(String dir, String fileName, String content) {
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                // If the directory still cannot be created, the stream constructor throws and the
                // method returns false.
                dirFile.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(new File(dirFile, fileName));
            fos.write(content.getBytes());
            fos.close();
            return true;
        } catch (Exception e) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    public void collectDeviceInfo(Context ctx) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            // If the package is not found, only the version entries are skipped; the Build fields
            // below are still collected.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 1);
            if (pi != null) {
                String versionName = pi.versionName;
                if (versionName == null) {
                    versionName = StringDecoder._se_v1("").intern();
                }
                this.deviceInfo.put(StringDecoder._se_v1("").intern(), versionName);
                this.deviceInfo.put(StringDecoder._se_v1("").intern(), "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, StringDecoder._se_v1("").intern(), e);
        }
        for (Field f : Build.class.getDeclaredFields()) {
            try {
                f.setAccessible(true);
                // Build fields are static, so get(null) reads them; requireNonNull turns a null
                // value into an exception that is logged for that field alone, and the loop
                // continues.
                this.deviceInfo.put(f.getName(), Objects.requireNonNull(f.get((Object) null)).toString());
                Log.d(TAG, f.getName() + StringDecoder._se_v1("").intern() + f.get((Object) null));
            } catch (Exception e2) {
                Log.e(TAG, StringDecoder._se_v1("").intern(), e2);
            }
        }
    }

    public void init(Context appContext) {
        // Saves the current default handler before replacing it, so it can be chained to later.
        this.contextRef = new WeakReference(appContext);
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        boolean boolean_crash_log_happened = true;
        // This branch is reached only by a null throwable, and only when a previous handler
        // exists; the crash is then passed on unchanged.
        if (!handleException(e) && this.defaultHandler != null) {
            this.defaultHandler.uncaughtException(t, e);
            return;
        }
        // The previous handler is only called again when its class name matches
        if (null == this.defaultHandler || !this.defaultHandler.getClass().getName().toLowerCase(Locale.ROOT).contains(StringDecoder._se_v1("").intern())) {
            boolean_crash_log_happened = false;
        }
        try {
            // Three seconds give the toast thread time to show its message before the process is
            // killed.
            Thread.sleep(3000);
        } catch (InterruptedException e2) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e2);
        }
        if (boolean_crash_log_happened) {
            try {
                this.defaultHandler.uncaughtException(t, e);
            } catch (Throwable th) {
            }
        }
        // The process is killed whether or not the previous handler ran; System.exit(1) follows as
        // a second stop.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
