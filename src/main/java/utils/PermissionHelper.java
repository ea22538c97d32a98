package utils;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.chat.base.utils.rxpermissions.RxPermissions;

import app.image.AnrMonitor;

/**
 * Runtime permissions: when one is missing the user is told why (the description) and then asked; the
 * answer goes to the callback.
 */
public class PermissionHelper {
    private static final PermissionHelper instance = new PermissionHelper();

    public interface PermissionCallback {
        void onResult(boolean granted);

        /** For permissions granted in the system settings rather than asked for. */
        default void onManageResult(boolean isManage) {
        }

        /** The explaining dialog closed, confirmed or not. */
        default void onDialogResult(boolean confirmed) {
        }
    }

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    public void requestPermission(PermissionCallback callback, FragmentActivity activity, String description, String... permissions) {
        checkPermissions(callback, activity, description, permissions);
    }

    public void checkPermissions(PermissionCallback callback, FragmentActivity activity, String description, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true);
            return;
        }
        AnrMonitor.getInstance().showDialog(activity, "", description, true, "", "", 0, 0, which -> {
            callback.onDialogResult(which == 1);
            if (which != 1) {
                callback.onResult(false);
                return;
            }
            new RxPermissions(activity).request(permissions).subscribe(result -> callback.onResult(Boolean.TRUE.equals(result)));
        });
    }
}
