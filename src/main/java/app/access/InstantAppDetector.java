package app.access;

import util.AndroidVersion2;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Detects whether the current app is running as an instant app, caching the result per
 * application context.
 *
 * <p>On newer platforms this delegates to {@link
 * android.content.pm.PackageManager#isInstantApp()}. On older versions, it checks whether a
 * marker class can be loaded.
 */
public abstract class InstantAppDetector {
  private static Boolean cachedResult = null;
  private static Context cachedAppContext = null;

  public static synchronized boolean isInstantApp2(Context context) {
    Context appContext = context.getApplicationContext();
    if (null != cachedAppContext
        && null != cachedResult
        && cachedAppContext == appContext) {

      return cachedResult;
    }
    cachedResult = null;

    if (AndroidVersion2.isAtLeastO()) {
      cachedResult = appContext.getPackageManager().isInstantApp();
    } else {
      try {
        context.getClassLoader().loadClass(StringDecoder._se_v1("").intern());
        cachedResult = true;
      } catch (ClassNotFoundException e) {
        cachedResult = false;
      }
    }
    cachedAppContext = appContext;
    return cachedResult;
  }
}
