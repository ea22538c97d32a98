// Stand-in for the WuKongIM SDK's (com.xinbida.wukongim) application holder: context, login, IM address, database, network check.
package com.xinbida.wukongim;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.xinbida.wukongim.db.WKDBHelper;

public class WKIMApplication {
    private static final WKIMApplication INSTANCE = new WKIMApplication();

    private Context context;
    private WKDBHelper dbHelper;
    private Handler mainHandler;
    volatile String uid;
    volatile String token;
    volatile String serverAddress;

    private WKIMApplication() {
    }

    public static WKIMApplication getInstance() {
        return INSTANCE;
    }

    synchronized void init(Context context, String uid, String token) {
        if (dbHelper != null) dbHelper.close();
        this.context = context.getApplicationContext();
        this.uid = uid;
        this.token = token;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.dbHelper = new WKDBHelper(this.context, uid);
    }

    public boolean isNetworkConnected() {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** The IM address: base URL of the IM server ("http://host:port/"), or null when none is set. */
    public String getServerAddress() {
        return serverAddress;
    }

    public WKDBHelper getDbHelper() {
        if (dbHelper == null) throw new IllegalStateException("WKIM.init was not called");
        return dbHelper;
    }

    /** Runs r on the main thread (at once when already there). */
    public void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    public void logout() {
        token = null;
    }
}
