package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import systemui.RomChecker;

/**
 * Battery whitelist and autostart for the keep-alive: is the app exempt from battery optimisation, ask the
 * system to exempt it, and open the ROM's permission page where the user allows autostart.
 */
public final class BatteryAutoStartHelper {
    private static final String TAG = "BatteryAutoStartHelper";

    private BatteryAutoStartHelper() {
    }

    public static boolean isIgnoringBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT < 23) return true;
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** Asks the system to exempt the app; the general battery settings when that screen is missing. */
    public static void requestIgnoreBatteryOptimization(Context context) {
        if (Build.VERSION.SDK_INT < 23) return;
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "no battery exemption screen", e);
            try {
                context.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception ignored) {
            }
        }
    }

    /** Opens the ROM's permission page of the app (autostart is set there); false when none opens. */
    public static boolean tryOpenAutoStart(Context context) {
        try {
            RomChecker.openPermissionPage(context, context.getPackageName());
            return true;
        } catch (Exception e) {
            Log.w(TAG, "no autostart page", e);
            return false;
        }
    }
}
