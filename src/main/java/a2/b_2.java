package a2;

import android.view.View;

import bindingsupport.ViewBindings;

/** Finds a binding's child views under its other name: {@link ViewBindings}. */
public final class b_2 {
    private b_2() {
    }

    public static <T extends View> T a(View rootView, int id) {
        return ViewBindings.findChildView(rootView, id);
    }
}
