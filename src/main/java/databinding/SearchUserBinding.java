/*
 * Binds the user search layout: an EditText for the query, a button, and a text for the result.
 * inflate builds the tree and the constructor stores the three views once.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/search_user.xml. */
public final class SearchUserBinding implements ViewBinding {
    /**
     * Must be a LinearLayout, since the constructor casts the root to that class.
     */
    private final LinearLayout rootView;
    public final EditText searchEt;
    public final Button searchBtn;
    public final TextView resultTv;

    /**
     * A missing id leaves a null field, and a view of the wrong class throws ClassCastException on
     * assignment.
     */
    private SearchUserBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        searchEt = rootView.findViewById(R.id.searchEt);
        searchBtn = rootView.findViewById(R.id.searchBtn);
        resultTv = rootView.findViewById(R.id.resultTv);
    }

    /**
     * Returns a new, unattached tree each time. Its root layout_ attributes apply once the caller
     * adds it to a parent.
     */
    public static SearchUserBinding inflate(LayoutInflater inflater) {
        return new SearchUserBinding(inflater.inflate(R.layout.search_user, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
