package theme;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chat.uikit.R;

/** Applies the app's theme colours to views. */
public final class ViewUtils {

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
}
