package widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

/** The app's confirm dialog: a title, a message, cancel and confirm buttons; the listener hears 1 for confirm, 0 for cancel. */
public class DialogHelper {

    public interface OnDialogClickListener {
        void onClick(int index);
    }

    private static final DialogHelper instance = new DialogHelper();

    public static DialogHelper getInstance() {
        return instance;
    }

    /** Empty button texts stand for the system's OK and Cancel; a colour of 0 keeps the button's own. */
    public void showDialog(Context context, String title, String content, boolean showCancel, String cancelText,
                           String confirmText, int cancelColor, int confirmColor, OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(TextUtils.isEmpty(confirmText) ? context.getString(android.R.string.ok) : confirmText,
                        (dialog, which) -> listener.onClick(1));
        if (showCancel) {
            builder.setNegativeButton(TextUtils.isEmpty(cancelText) ? context.getString(android.R.string.cancel) : cancelText,
                    (dialog, which) -> listener.onClick(0));
        }
        AlertDialog dialog = builder.show();
        if (confirmColor != 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(confirmColor);
        if (cancelColor != 0 && showCancel) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
    }
}
