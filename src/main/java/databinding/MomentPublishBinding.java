/*
 * Binds the moment publishing layout: an EditText for the text, a RecyclerView for selected media,
 * and video, visibility and status labels. inflate creates the tree and the constructor stores
 * each view once for the screen to read and update.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_publish.xml. */
public final class MomentPublishBinding implements ViewBinding {
    /**
     * The root must be a LinearLayout, or the constructor's cast throws ClassCastException.
     */
    private final LinearLayout rootView;
    public final EditText contentInput;
    public final RecyclerView mediaRecycler;
    public final TextView videoLabel;
    public final TextView visibilityLabel;
    public final TextView publishStatus;

    /**
     * Each id resolves to the first view with that id in the tree. An absent id gives a null
     * field.
     */
    private MomentPublishBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        contentInput = rootView.findViewById(R.id.contentInput);
        mediaRecycler = rootView.findViewById(R.id.mediaRecycler);
        videoLabel = rootView.findViewById(R.id.videoLabel);
        visibilityLabel = rootView.findViewById(R.id.visibilityLabel);
        publishStatus = rootView.findViewById(R.id.publishStatus);
    }

    /**
     * Inflated with no parent and without attaching, so a new detached tree comes back on each
     * call.
     */
    public static MomentPublishBinding inflate(LayoutInflater inflater) {
        return new MomentPublishBinding(inflater.inflate(R.layout.moment_publish, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
