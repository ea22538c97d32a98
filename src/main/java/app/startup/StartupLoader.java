package app.startup;

import android.util.Log;

import com.chat.base.base.WKBaseModel;
import com.chat.base.config.WKSharedPreferencesUtil;

import app.core.AppManager;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/**
 * Loads what the start needs from the server, on AppManager's start-up thread: the module config, kept in
 * the preferences where AppManager reads it, then reloaded into the module registry.
 */
public class StartupLoader extends WKBaseModel {

    /** The preference key AppManager reads the module config under (hidden in its code: the empty string). */
    private static final String MODULES_KEY = "";

    interface ModuleService {
        @GET("common/appmodule")
        Observable<String> getModules();
    }

    private static final StartupLoader instance = new StartupLoader();

    private StartupLoader() {
    }

    public static StartupLoader getInstance() {
        return instance;
    }

    public void load() {
        try {
            String json = createService(ModuleService.class).getModules().blockingFirst();
            WKSharedPreferencesUtil.getInstance().putString(MODULES_KEY, json);
            AppManager.getInstance().reloadModules();
        } catch (RuntimeException e) {
            Log.w("StartupLoader", "module config not loaded", e);
        }
    }
}
