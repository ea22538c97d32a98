/*
 * Acts as the process-wide singleton that holds the Application, app key and module list, and
 * performs startup in init. init must run before the other methods, because getContext,
 * initCacheDirs and getImManager read the context it stores. It restores module flags from shared
 * preferences, registers a Glide URL loader, fills the AppConfig2 directory paths, starts
 * background initializers on a new thread and subscribes a handler that opens the video player.
 * Module checks go through findModule and isModuleEnabled, while getImManager lazily opens a
 * per-user database that disconnect closes.
 */
package app.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import apkmanager.stringen.v1.H61d49017;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chat.base.act.PlayVideoActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AppConfig2;
import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.endpoint.entity.PlayVideoEvent;
import com.chat.base.entity.AppModule;

import app.friends.db.DatabaseManager;
import app.event.EventBus;
import app.glide.UrlLoader;
import app.image.CollectionUtils;
import app.image.CrashHandler;
import app.image.DeviceInfo;
import app.image.DisplayUtils;
import app.image.MediaFileManager;
import com.bumptech.glide.load.model.GlideUrl;
import app.setup.ContextInitializer;
import app.startup.StartupLoader;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

/**
 * appkey管理类，一些初始化的东西也放这里
 */
public class AppManager {
    //Application实例
    public Application application;
    /**
     * Weak handle to the Application set in init; getContext and getImManager read through it, and
     * getContext returns null once the referent is cleared.
     */
    private WeakReference contextRef;
    /**
     * Handler bound to the main looper and replaced on every init call; volatile so that other
     * threads see the new instance.
     */
    public static volatile Handler mainHandler;

    private AppManager() {
    }

    /**
     * The JVM creates instance the first time getInstance touches this holder, and class
     * initialization makes that creation happen once without explicit locking.
     */
    private static abstract class InstanceHolder {
        static final AppManager instance = new AppManager();
    }

    public static AppManager getInstance() {
        return InstanceHolder.instance;
    }

    public String appKey;
    public String packageChannel;
    public boolean initialized = true;

    public String tag = H61d49017._se_v1("").intern();


    private String title = H61d49017._se_v1("").intern();

    private DatabaseManager imManager;

    /**
     * Parsed from the JSON stored in shared preferences; stays null until init or reloadModules
     * finds a non-empty stored value.
     */
    private List<AppModule> appModules;

    /**
     * 初始化
     */
    public void init(String appKey, Application application) {
        mainHandler = new android.os.Handler(application.getMainLooper());
        this.appKey = appKey;
        this.application = application;
        // contextRef must be set before initCacheDirs, which calls getContext; reversing these
        // steps would throw a NullPointerException.
        this.contextRef = new WeakReference<>(application);
        DisplayUtils.setDensity(application.getResources().getDisplayMetrics().density);

        // Modules are restored only when the preference key exists and holds a non-empty string.
        if (WKSharedPreferencesUtil.getInstance().contains(H61d49017._se_v1("").intern())) {
            String json = WKSharedPreferencesUtil.getInstance().getString(H61d49017._se_v1("").intern());
            if (!TextUtils.isEmpty(json))
                appModules = JSON.parseArray(json, AppModule.class);
            if (appModules != null)
                for (AppModule appModule : appModules) {
                    int module = appModule.getStatus();
                    // Any nonzero status forces the module checked, so status 2 becomes enabled;
                    // status 0 keeps its stored flag, which isModuleEnabled ignores anyway.
                    if (module != 0) {
                        appModule.setChecked(true);
                    }
                }
        }

        packageChannel = DeviceInfo.getInstance().getVersionName(application);
        // Swaps Glide's GlideUrl-to-InputStream loader so those loads go through UrlLoader's
        // factory.
        Glide.get(application).getRegistry().replace(GlideUrl.class, InputStream.class, new UrlLoader.Factory());
        initCacheDirs();

        // These three initializers run in this order on a separate thread, so init returns before
        // they finish and callers must not assume they are done.
        new Thread(() -> {
            StartupLoader.getInstance().load();

            ContextInitializer.init(application);

            CrashHandler.getInstance().init(application);
        }).start();

        // 播放视频事件
        EventBus.getInstance().subscribe(H61d49017._se_v1("").intern(), o -> {
            // Events of other types are ignored. The activity must be non-null, since
            // requireNonNull throws before the intent is built.
            if (o instanceof PlayVideoEvent) {
                PlayVideoEvent event = (PlayVideoEvent) o;
                Pair<View, String> videoPair = new Pair<>(event.view, H61d49017._se_v1("").intern());
                ActivityOptionsCompat videoOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(Objects.requireNonNull(event.activity), videoPair);
                Intent intent = new Intent(event.activity, PlayVideoActivity.class);
                intent.putExtra(H61d49017._se_v1("").intern(), event.url);
                intent.putExtra(H61d49017._se_v1("").intern(), event.title);
                intent.putExtra(H61d49017._se_v1("").intern(), event.thumbnail);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                event.activity.startActivity(intent, videoOptions.toBundle());
                // Custom enter and exit animations from AnimIds replace the default transition
                // right after startActivity.
                event.activity.overridePendingTransition(AnimIds.enterAnim, AnimIds.exitAnim);
            }
            return null;
        });

    }

    /**
     * 初始化下载目录
     */
    private void initCacheDirs() {
        // Each directory is the app-specific external files path for a type key plus the shared
        // suffix; requireNonNull throws when getExternalFilesDir returns null, as it does when
        // shared storage is unavailable.
        String primaryPath = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath();
        String suffix = H61d49017._se_v1("").intern();
        AppConfig2.primaryDir = primaryPath + suffix;
        MediaFileManager.getInstance().createDirectoryPath(AppConfig2.primaryDir);

        AppConfig2.secondaryDir = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath() + suffix;
        MediaFileManager.getInstance().createDirectoryPath(AppConfig2.secondaryDir);

        AppConfig2.tertiaryDir = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath() + suffix;
        MediaFileManager.getInstance().createDirectoryPath(AppConfig2.tertiaryDir);

        AppConfig2.quaternaryDir = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath() + suffix;
        MediaFileManager.getInstance().createDirectoryPath(AppConfig2.quaternaryDir);

        AppConfig2.quinaryDir = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath() + suffix;
        MediaFileManager.getInstance().createDirectoryPath(AppConfig2.quinaryDir);

        AppConfig2.senaryDir = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath() + suffix;
        MediaFileManager.getInstance().createDirectoryPath(AppConfig2.senaryDir);

        AppConfig2.septenaryDir = Objects.requireNonNull(getContext().getExternalFilesDir(H61d49017._se_v1("").intern())).getAbsolutePath() + suffix;
    }

    /**
     * Null, as for an unknown sid, counts as enabled; status 0 disables regardless of the checked
     * flag; any other status defers to getChecked.
     */
    public boolean isModuleEnabled(AppModule appModule) {
        if (appModule != null) {
            int status = appModule.getStatus();
            if (status == 0) {
                return false;
            }
            return appModule.getChecked();
        }
        return true;
    }

    /**
     * 断开连接
     */
    public void disconnect() {
        // Closing and nulling the manager lets the next getImManager call open a fresh one, for
        // example after the uid changes.
        if (imManager != null) {
            imManager.close();
            imManager = null;
        }
    }


    public AppModule findModule(String sid) {
        if (CollectionUtils.isNotEmpty(appModules)) {
            for (AppModule appModule : appModules) {
                // Returns the first module whose sid matches, so later duplicates are never
                // reached; a null or empty list yields null.
                if (appModule.getSid().equals(sid)) {
                    return appModule;
                }
            }
        }
        return null;

    }

    public Context getContext(){
        // Requires init to have run, since contextRef is null before that.
        return (Context) contextRef.get();
    }

    /**
     * Synchronized so concurrent first callers create only one manager. The result stays null
     * while the uid is empty or the context is gone, so callers must handle null.
     */
    public synchronized DatabaseManager getImManager() {
        if (imManager == null) {
            String db_uid = AppConfig.getInstance().getUid();
            if (!TextUtils.isEmpty(db_uid)) {
                if (contextRef != null && contextRef.get() != null) {
                    imManager = DatabaseManager.getInstance(((Context) this.contextRef.get()), db_uid);
                }
            }
        }
        return imManager;
    }

    public String getTitle() {
        // An empty title falls back to a default, then a present uid is formatted in alongside it;
        // without a uid the plain title is returned.
        if (TextUtils.isEmpty(title)) title = H61d49017._se_v1("").intern();
        if (!TextUtils.isEmpty(AppConfig.getInstance().getUid()))
            return String.format(H61d49017._se_v1("").intern(), title, AppConfig.getInstance().getUid());
        return title;
    }

    public boolean isModuleEnabledById(String sid) {
        return isModuleEnabled(findModule(sid));
    }

    public boolean isEnabled(String sid) {
        return isModuleEnabledById(sid);
    }

    /**
     * 重载模块
     */
    public void reloadModules() {
        // An empty stored value or a parse failure leaves the current list untouched, since the
        // exception is caught and dropped.
        String json = WKSharedPreferencesUtil.getInstance().getString(H61d49017._se_v1("").intern());
        if (!TextUtils.isEmpty(json)) {
            try {
                appModules = JSON.parseArray(json, AppModule.class);
            } catch (Exception e) {
            }
        }
    }
}
