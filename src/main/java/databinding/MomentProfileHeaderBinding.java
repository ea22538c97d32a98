/*
 * Binds the moment profile header layout: a cover image, a name text, an avatar, a stats row, a
 * description text and an action row. inflate builds the tree and the constructor resolves each id
 * once into final fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/moment_profile_header.xml. */
public final class MomentProfileHeaderBinding implements ViewBinding {
    /**
     * The constructor casts the inflated root, so the layout's top element must be a LinearLayout.
     */
    private final LinearLayout rootView;
    public final ImageView coverImage;
    public final TextView nameText;
    public final ImageView avatarImage;
    public final LinearLayout statsLayout;
    public final TextView descText;
    public final LinearLayout actionLayout;

    /**
     * A missing id leaves its field null, and a view of a different class throws
     * ClassCastException on assignment.
     */
    private MomentProfileHeaderBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        coverImage = rootView.findViewById(R.id.coverImage);
        nameText = rootView.findViewById(R.id.nameText);
        avatarImage = rootView.findViewById(R.id.avatarImage);
        statsLayout = rootView.findViewById(R.id.statsLayout);
        descText = rootView.findViewById(R.id.descText);
        actionLayout = rootView.findViewById(R.id.actionLayout);
    }

    /**
     * Each call inflates a fresh, unattached header, so the caller must add it to a parent before
     * root layout_ attributes apply.
     */
    public static MomentProfileHeaderBinding inflate(LayoutInflater inflater) {
        return new MomentProfileHeaderBinding(inflater.inflate(R.layout.moment_profile_header, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
