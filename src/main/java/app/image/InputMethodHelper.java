/*
 * Opens and closes the soft keyboard through the InputMethodManager system service, using one
 * shared instance.
 */
package app.image;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard. */
public class InputMethodHelper {
    private static final InputMethodHelper instance = new InputMethodHelper();

    private InputMethodHelper() {
    }

    public static InputMethodHelper getInstance() {
        return instance;
    }

    public void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of the focused view, so nothing happens when no view has
        // focus or the manager is missing.
        if (focus != null && imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void showSoftKeyboard(Context context, View view) {
        // The view takes focus first so the keyboard attaches to it; SHOW_IMPLICIT marks the
        // request as one the user did not make directly.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
