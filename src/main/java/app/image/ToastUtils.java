/*
 * Singleton that shows brief text toasts through the AppManager context. Every public method ends
 * in the same short toast anchored at the top of the screen with a 400 px vertical offset.
 */
package app.image;

import android.widget.Toast;

import app.core.AppManager;

public class ToastUtils {
    private ToastUtils() {
    }

    public static ToastUtils getInstance() {
        return ToastUtilsHolder.getInstance();
    }

    private void showToastWithType(String message, int type) {
        Toast toast = Toast.makeText(AppManager.getInstance().getContext(), message, 0);
        // Gravity 48 is TOP; the duration 0 above is LENGTH_SHORT.
        toast.setGravity(48, 0, 400);
        toast.show();
    }

    public void showShort(String message) {
        Toast toast = Toast.makeText(AppManager.getInstance().getContext(), message, 0);
        toast.setGravity(48, 0, 400);
        toast.show();
    }

    public void showError(String message) {
        showToastWithType(message, 2);
    }

    public void showWarning(String message) {
        showToastWithType(message, 3);
    }

    public void showInfo(String message) {
        showToastWithType(message, 1);
    }

    public void showSuccess(String message) {
        showToastWithType(message, 0);
    }

    public void showToast(String message) {
        showShort(message);
    }

    /**
     * Creates the instance on the first getInstance call.
     */
    private static abstract class ToastUtilsHolder {
        private static final ToastUtils instance = new ToastUtils();

        static ToastUtils getInstance() {
            return instance;
        }
    }
}
