/*
 * Inflates the real_name layout, casts its root to FrameLayout and looks up nine children once.
 * Nothing is checked, so an absent id leaves its field null.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/real_name.xml. */
public final class RealNameBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final LinearLayout contentLayout;
    public final TextView tvStatus;
    public final TextView tvStatusDesc;
    public final TextView tvName;
    public final TextView tvIdNumber;
    public final TextView tvSubmitTime;
    public final TextView tvRejectReason;
    public final Button btnSubmit;
    public final ProgressBar loadingView;

    /**
     * The FrameLayout cast runs before any lookup, so a different root type fails at once with
     * ClassCastException. Each findViewById then searches the root and all its descendants.
     */
    private RealNameBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        contentLayout = rootView.findViewById(R.id.contentLayout);
        tvStatus = rootView.findViewById(R.id.tvStatus);
        tvStatusDesc = rootView.findViewById(R.id.tvStatusDesc);
        tvName = rootView.findViewById(R.id.tvName);
        tvIdNumber = rootView.findViewById(R.id.tvIdNumber);
        tvSubmitTime = rootView.findViewById(R.id.tvSubmitTime);
        tvRejectReason = rootView.findViewById(R.id.tvRejectReason);
        btnSubmit = rootView.findViewById(R.id.btnSubmit);
        loadingView = rootView.findViewById(R.id.loadingView);
    }

    public static RealNameBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes have no parent to apply to until the
        // caller adds the root to a container.
        return new RealNameBinding(inflater.inflate(R.layout.real_name, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
