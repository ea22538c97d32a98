/*
 * Reads the installed app's version name from the package manager, through one shared instance.
 */
package app.image;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about the installed app. */
public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This lookup of the app's own package should not fail; if it does, callers get an
            // empty string instead of an exception.
            return "";
        }
    }
}
