package ui2;

import android.view.View;
import android.widget.ProgressBar;

import bindingsupport.RootBinding;

/** Binding of the included loading bar (layout included_bar). */
public final class IncludedBarBinding implements RootBinding {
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
