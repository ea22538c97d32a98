/*
 * Inflates the change_pwd layout and exposes only its root as a LinearLayout. No child view is
 * looked up, so callers must reach children through getRoot.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/change_pwd.xml. */
public final class ChangePwdBinding implements ViewBinding {
    private final LinearLayout rootView;

    private ChangePwdBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
    }

    public static ChangePwdBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the inflated root itself, detached and
        // ready to be cast.
        return new ChangePwdBinding(inflater.inflate(R.layout.change_pwd, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
