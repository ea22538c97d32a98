/*
 * Wraps an included view that must itself be a ProgressBar. bind casts it and throws
 * ClassCastException for any other view type, and no child is looked up.
 */
package ui2;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

/** Binding of the included loading bar (layout included_bar). */
public final class IncludedBarBinding implements ViewBinding {
    private final ProgressBar root;

    private IncludedBarBinding(ProgressBar root) {
        this.root = root;
    }

    public static IncludedBarBinding bind(View view) {
        return new IncludedBarBinding((ProgressBar) view);
    }

    @Override
    public ProgressBar getRoot() {
        return root;
    }
}
