package app.access;

import util.AndroidVersion2;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import apkmanager.stringen.v1.StringDecoder;

/**
 * Helper class for fetching
 *
 * <ul>
 *   <li>Identity of callers
 *   <li>Information about installed package
 *   <li>Self-permissions
 * </ul>
 */
public class PermissionChecker {
  protected final Context context;

  public PermissionChecker(final Context context) {
    this.context = context;
  }

  /**
   * Check whether the calling process of an IPC you are handling, or this process when not
   * handling an IPC, has been granted a particular permission.
   *
   * @param permission The name of the permission being checked.
   *
   * @return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
   */
  public int checkSelfPermission(final String permission) {
    return context.checkCallingOrSelfPermission(permission);
  }

  /**
   *
   * Check whether the given package has been granted a particular permission. Unlike {@link
   * PermissionChecker#checkSelfPermission(String)}, this method allows to query another
   * package's permission status, not only those of your own.
   *
   * @param permission The name of the permission being checked.
   * @param packageName The name of the package to query permission for.
   *
   * @return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED.
   *
   * @see PackageManager#checkPermission(String, String)
   */
  public int checkPackagePermission(final String permission, final String packageName) {
    return context.getPackageManager().checkPermission(permission, packageName);
  }

  public ApplicationInfo getApplicationInfo2(String packageName, int flag) throws PackageManager.NameNotFoundException {
    final PackageManager packageManager = context.getPackageManager();
    return packageManager.getApplicationInfo(packageName, flag);
  }

  public CharSequence getApplicationLabel2(String packageName) throws PackageManager.NameNotFoundException {
    return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
  }

  public PackageInfo getPackageInfo2(String packageName, int flag) throws PackageManager.NameNotFoundException {
    final PackageManager packageManager = context.getPackageManager();
    return packageManager.getPackageInfo(packageName, flag);
  }

  public boolean isCallerInstantApp() {
    if (Binder.getCallingUid() == android.os.Process.myUid()) {
      return InstantAppDetector.isInstantApp2(context);
    } else if (AndroidVersion2.isAtLeastO()) {
      String nameForUid = context.getPackageManager().getNameForUid(Binder.getCallingUid());
      if (null != nameForUid) {
        return context.getPackageManager().isInstantApp(nameForUid);
      }
    }

    return false;
  }

  /** Returns true if packageName belongs to the given UID. */
  public final boolean isCallerPackage(int uid, String packageName) {
    if (AndroidVersion2.isAtLeastKitKat()) {
      try {
        AppOpsManager appOps = (AppOpsManager)
            context.getSystemService(StringDecoder._se_v1("").intern());
        if (appOps == null) {
          throw new NullPointerException(StringDecoder._se_v1("").intern());
        }
        appOps.checkPackage(uid, packageName);
      } catch (SecurityException e) {
        return false;
      }
      return true;
    } else {
      String[] packages = context.getPackageManager().getPackagesForUid(uid);
      if (null != packageName && null != packages) {
        for(int i=0;i<packages.length;i++) {
          if (packageName.equals(packages[i])) {
            return true;
          }
        }
      }
      return false;
    }
  }
}
