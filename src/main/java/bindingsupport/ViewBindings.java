package bindingsupport;

import android.view.View;

/** Finds a binding's child views: androidx's ViewBindings under the name the app's bindings use. */
public final class ViewBindings {
    private ViewBindings() {
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
    }
}
