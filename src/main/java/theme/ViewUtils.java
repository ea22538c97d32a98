package theme;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.uikit.R;

/** Applies the app's theme colours to views; whether the theme is dark; its secondary text colour; its dialog theme. */
public final class ViewUtils {
    public static int secondaryTextColor = 0xFF999999;
    /** The theme dialogs are built with (0: AlertDialog's default). */
    public static int dialogTheme = 0;

    private ViewUtils() {
    }

    /** Gives the view the colour resource as its background. */
    public static void applyColor(Context context, View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    /** Draws an action's text in the theme colour. */
    public static void applyStyle(TextView view) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), R.color.tab_selected));
    }

    public static boolean isDarkMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
