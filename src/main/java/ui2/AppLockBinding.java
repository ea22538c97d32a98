/*
 * Inflates app_lock and keeps its refresh container, three option rows and status text as fields.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

import refresh.RefreshLayout;

/** View binding of layout/app_lock.xml. */
public final class AppLockBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Typed as refresh.RefreshLayout, so the layout must declare that class under refreshLayout.
     */
    public final RefreshLayout refreshLayout;
    public final LinearLayout setPasswordLayout;
    public final LinearLayout changePasswordLayout;
    public final LinearLayout disableLayout;
    public final TextView statusText;

    private AppLockBinding(View rootView) {
        // Throws ClassCastException if the layout's root is not a LinearLayout.
        this.rootView = (LinearLayout) rootView;
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        setPasswordLayout = rootView.findViewById(R.id.setPasswordLayout);
        changePasswordLayout = rootView.findViewById(R.id.changePasswordLayout);
        disableLayout = rootView.findViewById(R.id.disableLayout);
        statusText = rootView.findViewById(R.id.statusText);
    }

    public static AppLockBinding inflate(LayoutInflater inflater) {
        // The root is returned unattached, so the caller must add it.
        return new AppLockBinding(inflater.inflate(R.layout.app_lock, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
