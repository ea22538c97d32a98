/*
 * Binds the moment detail layout: author avatar and name, content text, a video block with cover
 * and duration, a RecyclerView of images, time and more-options views, a like area, a RecyclerView
 * of comments, and a bottom bar with a comment EditText and send button. inflate builds the tree
 * and the constructor resolves every id once. Callers then fill and show these views through the
 * final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_detail.xml. */
public final class MomentDetailBinding implements ViewBinding {
    /**
     * The inflated top view is cast to LinearLayout, so a layout with another root class throws
     * ClassCastException.
     */
    private final LinearLayout rootView;
    public final ImageView avatarIv;
    public final TextView nameTv;
    public final TextView contentTv;
    public final FrameLayout videoLayout;
    public final ImageView videoCoverIv;
    public final TextView durationTv;
    /**
     * There are two RecyclerViews here, one for images and one for comments. Each needs its own
     * adapter.
     */
    public final RecyclerView imageRecyclerView;
    public final TextView timeTv;
    public final ImageView moreIv;
    public final LinearLayout interactionLayout;
    public final TextView likeTv;
    public final View dividerView;
    public final RecyclerView commentRecyclerView;
    public final LinearLayout bottomLayout;
    public final EditText commentEt;
    public final Button sendBtn;

    /**
     * Lookups return the first match in depth-first order, or null for an absent id. A typed field
     * whose view has another class throws ClassCastException on assignment. Fields are final and
     * set only here, so views swapped in later are not seen.
     */
    private MomentDetailBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        avatarIv = rootView.findViewById(R.id.avatarIv);
        nameTv = rootView.findViewById(R.id.nameTv);
        contentTv = rootView.findViewById(R.id.contentTv);
        videoLayout = rootView.findViewById(R.id.videoLayout);
        videoCoverIv = rootView.findViewById(R.id.videoCoverIv);
        durationTv = rootView.findViewById(R.id.durationTv);
        imageRecyclerView = rootView.findViewById(R.id.imageRecyclerView);
        timeTv = rootView.findViewById(R.id.timeTv);
        moreIv = rootView.findViewById(R.id.moreIv);
        interactionLayout = rootView.findViewById(R.id.interactionLayout);
        likeTv = rootView.findViewById(R.id.likeTv);
        dividerView = rootView.findViewById(R.id.dividerView);
        commentRecyclerView = rootView.findViewById(R.id.commentRecyclerView);
        bottomLayout = rootView.findViewById(R.id.bottomLayout);
        commentEt = rootView.findViewById(R.id.commentEt);
        sendBtn = rootView.findViewById(R.id.sendBtn);
    }

    /**
     * Each call inflates a fresh tree with no parent and no attachment, so the root's layout_
     * attributes are deferred.
     */
    public static MomentDetailBinding inflate(LayoutInflater inflater) {
        return new MomentDetailBinding(inflater.inflate(R.layout.moment_detail, null, false));
    }

    /**
     * Returns the stored LinearLayout root, narrowed so no cast is needed.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
