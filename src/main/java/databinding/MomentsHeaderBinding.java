/*
 * Binds the moments header layout: a cover image, a content container, a name text, an avatar, a
 * notification count text and a search view. inflate builds the tree and the constructor resolves
 * every id once into final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moments_header.xml. */
public final class MomentsHeaderBinding implements ViewBinding {
    /**
     * The constructor casts the root to LinearLayout, which the layout's top element must be.
     */
    private final LinearLayout rootView;
    public final ImageView coverView;
    public final LinearLayout contentView;
    public final TextView nameText;
    public final ImageView avatarView;
    public final TextView notifyCount;
    public final TextView searchView;

    /**
     * An absent id yields a null field, and a view of another class throws ClassCastException
     * here.
     */
    private MomentsHeaderBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        coverView = rootView.findViewById(R.id.coverView);
        contentView = rootView.findViewById(R.id.contentView);
        nameText = rootView.findViewById(R.id.nameText);
        avatarView = rootView.findViewById(R.id.avatarView);
        notifyCount = rootView.findViewById(R.id.notifyCount);
        searchView = rootView.findViewById(R.id.searchView);
    }

    /**
     * Each call inflates a separate header with no parent, so root layout_ attributes apply only
     * once it is attached.
     */
    public static MomentsHeaderBinding inflate(LayoutInflater inflater) {
        return new MomentsHeaderBinding(inflater.inflate(R.layout.moments_header, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
