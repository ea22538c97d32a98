package app.image;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupMenu;

import com.chat.base.entity.PopupMenuItem;

import java.util.List;

/** The app's dialogs: a message with a negative and a positive button, and popup menus. */
public class AnrMonitor {

    /** Hears which button closed the dialog: 1 the positive one, 0 the negative one. */
    public interface DialogListener {
        void onClick(int which);
    }

    private static final AnrMonitor instance = new AnrMonitor();

    private AnrMonitor() {
    }

    public static AnrMonitor getInstance() {
        return instance;
    }

    /**
     * Shows a dialog; empty button texts fall back to the platform's OK and Cancel. positiveColor is a colour
     * (0 for the theme's), theme a dialog theme (0 for the default).
     */
    public void showDialog(Context context, String title, String message, boolean showNegative, String negativeText,
                           String positiveText, int positiveColor, int theme, DialogListener listener) {
        AlertDialog.Builder builder = theme == 0 ? new AlertDialog.Builder(context) : new AlertDialog.Builder(context, theme);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(TextUtils.isEmpty(positiveText) ? context.getString(android.R.string.ok) : positiveText,
                (d, w) -> listener.onClick(1));
        if (showNegative) {
            builder.setNegativeButton(TextUtils.isEmpty(negativeText) ? context.getString(android.R.string.cancel) : negativeText,
                    (d, w) -> listener.onClick(0));
        }
        AlertDialog dialog = builder.show();
        if (positiveColor != 0) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(positiveColor);
    }

    public void showConfirmDialog(Context context, String title, String message, boolean showNegative, String negativeText,
                                  String positiveText, int positiveColor, int theme, DialogListener listener) {
        showDialog(context, title, message, showNegative, negativeText, positiveText, positiveColor, theme, listener);
    }

    public void showPopupMenu(View anchor, List<PopupMenuItem> items) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        for (int i = 0; i < items.size(); i++) menu.getMenu().add(0, i, i, items.get(i).text);
        menu.setOnMenuItemClickListener(item -> {
            items.get(item.getItemId()).onClick.onClick();
            return true;
        });
        menu.show();
    }
}
