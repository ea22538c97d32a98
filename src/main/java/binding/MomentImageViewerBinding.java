/*
 * Inflates the moment image-viewer layout and holds its pager and counter text, with the root
 * exposed as a FrameLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_image_viewer.xml. */
public final class MomentImageViewerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ViewPager viewPager;
    public final TextView counterText;

    private MomentImageViewerBinding(View rootView) {
        // This cast requires the layout's root element to be a FrameLayout; any other root throws
        // ClassCastException.
        this.rootView = (FrameLayout) rootView;
        viewPager = rootView.findViewById(R.id.viewPager);
        counterText = rootView.findViewById(R.id.counterText);
    }

    public static MomentImageViewerBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached; the caller places getRoot().
        return new MomentImageViewerBinding(inflater.inflate(R.layout.moment_image_viewer, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
