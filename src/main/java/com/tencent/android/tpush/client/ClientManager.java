package com.tencent.android.tpush.client;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.android.tpush.logging.TLogger;

/** The apps the push service serves: a message's target is checked to be installed before it is handed over. */
public class ClientManager {
    private static volatile ClientManager instance;
    private final Context context;

    private ClientManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ClientManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClientManager.class) {
                if (instance == null) instance = new ClientManager(context);
            }
        }
        return instance;
    }

    /** Whether the app is installed (logged when it is not). */
    public boolean checkClient(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            TLogger.w("ClientManager", "not installed: " + packageName);
            return false;
        }
    }
}
