/*
 * Guides the user through notification permission and battery-optimization settings, with wording
 * chosen from the detected ROM. tryShowGuide checks a stored flag and the current grants, stores
 * its flag, and shows a first dialog. Choosing button 1 there leads to requestPermission, which
 * asks for the runtime permission on API 33 and above and then calls promptIfNeeded.
 * promptIfNeeded either shows the brand-specific settings dialog or stores a flag and requests the
 * battery-optimization exemption. resumeGuide shows that dialog when its own stored flag is set.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.config.WKSharedPreferencesUtil;
import com.chat.base.utils.rxpermissions.RxPermissions;

import ui.ViewUtils;

import app.image.ToastUtils;
import app.image.AnrMonitor;
import device2.RomDetector;

/**
 * 通知权限引导工具类
 */
public abstract class NotifyPermissionGuide {

    /**
     * 根据品牌代码返回对应文案
     */
    public static String getBrandTip() {
        // Codes 1 to 5 each have their own text, and the default covers code 0 and any other
        // value.
        int code = getBrandCode();
        switch (code) {
            case 1:
                return StringDecoder._se_v1("").intern();
            case 2:
                return StringDecoder._se_v1("").intern();
            case 3:
                return StringDecoder._se_v1("").intern();
            case 4:
                return StringDecoder._se_v1("").intern();
            case 5:
                return StringDecoder._se_v1("").intern();
            default:
                return StringDecoder._se_v1("").intern();
        }
    }

    /**
     * 根据 RomDetector 识别的 ROM 判断品牌类别
     */
    private static int getBrandCode() {
        String manufacturer = RomDetector.INSTANCE.getRomInfo().getRomName();
        // A null ROM name becomes an empty string, so no group matches and the code is 0.
        // Lowercasing means the ROM name's reported case does not matter.
        String m = manufacturer == null ? "" : manufacturer.toLowerCase();
        // Groups are tested in order and the first match wins, so a name matching patterns of two
        // groups gets the lower code.
        if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) return 1;
        if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) return 2;
        if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) return 3;
        if (m.contains(StringDecoder._se_v1("").intern()) || m.contains(StringDecoder._se_v1("").intern())) return 4;
        if (m.contains(StringDecoder._se_v1("").intern())) return 5;
        return 0;
    }

    private static String getBrandName() {
        int code = getBrandCode();
        switch (code) {
            case 1: return StringDecoder._se_v1("").intern();
            case 2: return StringDecoder._se_v1("").intern();
            case 3: return StringDecoder._se_v1("").intern();
            case 4: return StringDecoder._se_v1("").intern();
            case 5: return StringDecoder._se_v1("").intern();
            default:
                // An unrecognised ROM falls back to Build.MANUFACTURER, and to a fixed text when
                // that is empty or null.
                String m = Build.MANUFACTURER;
                return android.text.TextUtils.isEmpty(m) ? StringDecoder._se_v1("").intern() : m;
        }
    }

    /**
     * 检查是否已授予权限（API 33 以下视为已授予）
     */
    private static boolean isPermissionGranted(Context context) {
        // Below API 33 the check is skipped and reported as granted, so on those devices only
        // battery optimization can trigger the guide.
        if (Build.VERSION.SDK_INT >= 33) { // 33 = Android 13
            return ContextCompat.checkSelfPermission(context, StringDecoder._se_v1("").intern()) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * 检查权限并显示引导
     * @param activity 宿主Activity
     * @return true=显示了弹窗；false=无需弹窗
     */
    public static boolean tryShowGuide(FragmentActivity activity) {
        final String key = StringDecoder._se_v1("").intern();
        // Returning here happens before any preference is touched, so a later call can still show
        // the guide.
        if (activity == null || activity.isFinishing()) return false;
        try {
            if (WKSharedPreferencesUtil.getInstance().getBoolean(key)) {
                return false; // 已处理过，不再弹窗
            }
            // Both grants must already be present to skip the guide. Storing the flag then makes
            // every later call return early at the check above.
            if (isPermissionGranted(activity) && BatteryAutoStartHelper.isIgnoringBatteryOptimization(activity)) {
                WKSharedPreferencesUtil.getInstance().putBoolean(key, true);
                return false; // 两项都已授予，不需要引导
            }
            // The flag is stored before the dialog is built. If showDialog throws, the guide is
            // still treated as handled, and the method returns false.
            WKSharedPreferencesUtil.getInstance().putBoolean(key, true);
            String msg = StringDecoder._se_v1("").intern()
                    + getBrandName() + StringDecoder._se_v1("").intern();
            AnrMonitor.getInstance().showDialog(activity, StringDecoder._se_v1("").intern(), msg, false, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 0, ViewUtils.DEFAULT_STYLE, (which) -> {
                // Button index 1 continues to the permission request, and any other result only
                // shows a warning toast.
                if (which == 1) {
                    requestPermission(activity);
                } else {
                    ToastUtils.getInstance().showWarning(StringDecoder._se_v1("").intern());
                }
            });
            return true;
        } catch (Exception e) {
            android.util.Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return false;
        }
    }

    /**
     * 若标志已置位，则清除标志并显示设置弹窗
     *
     * @param activity 宿主Activity
     */
    public static void resumeGuide(FragmentActivity activity) {
        final String key = StringDecoder._se_v1("").intern();
        if (activity == null || activity.isFinishing()) return;
        try {
            // The flag is cleared before the dialog is shown, so each time the flag is set it
            // yields at most one settings dialog from here.
            if (WKSharedPreferencesUtil.getInstance().getBoolean(key)) {
                WKSharedPreferencesUtil.getInstance().putBoolean(key, false);
                showSettingsDialog(activity);
            }
        } catch (Exception e) {
            android.util.Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * API 33 及以上且未授权时先请求权限，之后继续处理
     */
    private static void requestPermission(FragmentActivity activity) {
        try {
            if (Build.VERSION.SDK_INT >= 33 && !isPermissionGranted(activity)) {
                // The callback ignores the granted value and continues to promptIfNeeded whether
                // or not the user allowed the permission.
                new RxPermissions(activity).request(StringDecoder._se_v1("").intern()).subscribe((granted) -> promptIfNeeded(activity));
            } else {
                promptIfNeeded(activity);
            }
        } catch (Exception e) {
            android.util.Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            // A failed request still continues to promptIfNeeded, so the battery step is not lost.
            promptIfNeeded(activity);
        }
    }

    private static void showSettingsDialog(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) return;
        try {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(StringDecoder._se_v1("").intern());
            msgBuilder.append(getBrandTip());
            // The extra battery text is appended only while the app is not yet exempt from battery
            // optimization.
            if (!BatteryAutoStartHelper.isIgnoringBatteryOptimization(activity)) {
                msgBuilder.append(StringDecoder._se_v1("").intern());
                msgBuilder.append(StringDecoder._se_v1("").intern());
            }
            msgBuilder.append(StringDecoder._se_v1("").intern()).append(StringDecoder._se_v1("").intern());

            final String title = StringDecoder._se_v1("").intern() + getBrandName() + StringDecoder._se_v1("").intern();

            AnrMonitor.getInstance().showDialog(activity, title, msgBuilder.toString(), true, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), 0, ViewUtils.DEFAULT_STYLE, (which) -> {
                if (which == 1) {
                    // Button 1 tries to open the auto-start settings, and a warning toast is shown
                    // when no screen could be opened.
                    boolean opened = BatteryAutoStartHelper.tryOpenAutoStart(activity);
                    if (!opened) {
                        ToastUtils.getInstance().showWarning(StringDecoder._se_v1("").intern());
                    }
                }
            });
        } catch (Exception e) {
            android.util.Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * 记录时间；已忽略电池优化时显示设置弹窗，否则置位标志并请求忽略电池优化
     */
    private static void promptIfNeeded(FragmentActivity activity) {
        try {
            // The current time in milliseconds is stored before branching, whichever branch
            // follows.
            WKSharedPreferencesUtil.getInstance().putLong(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
            // An app that is already exempt goes straight to the settings dialog. Otherwise a flag
            // is stored and the exemption request is made instead of showing the dialog now.
            if (BatteryAutoStartHelper.isIgnoringBatteryOptimization(activity)) {
                showSettingsDialog(activity);
            } else {
                WKSharedPreferencesUtil.getInstance().putBoolean(StringDecoder._se_v1("").intern(), true);
                BatteryAutoStartHelper.requestIgnoreBatteryOptimization(activity);
            }
        } catch (Exception e) {
            android.util.Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            // On failure the code falls back to the settings dialog, which checks for a null or
            // finishing activity itself.
            showSettingsDialog(activity);
        }
    }
}
