/*
 * Binds the label detail layout: an EditText for the label name, save, add and delete buttons, an
 * empty-state text, and a RecyclerView of members. inflate creates the tree and the constructor
 * stores each view once in a final field for the screen to use.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/label_detail.xml. */
public final class LabelDetailBinding implements ViewBinding {
    /**
     * Must be a LinearLayout, because the constructor casts the inflated root to that class.
     */
    private final LinearLayout rootView;
    public final EditText nameEdit;
    public final Button saveButton;
    public final Button addButton;
    public final Button deleteButton;
    public final TextView emptyView;
    public final RecyclerView memberList;

    /**
     * An id missing from the layout leaves its field null, and a view of the wrong class throws
     * ClassCastException here.
     */
    private LabelDetailBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        nameEdit = rootView.findViewById(R.id.nameEdit);
        saveButton = rootView.findViewById(R.id.saveButton);
        addButton = rootView.findViewById(R.id.addButton);
        deleteButton = rootView.findViewById(R.id.deleteButton);
        emptyView = rootView.findViewById(R.id.emptyView);
        memberList = rootView.findViewById(R.id.memberList);
    }

    /**
     * Returns a new, unattached tree on every call. Its root layout_ attributes apply only after
     * the caller adds it to a parent.
     */
    public static LabelDetailBinding inflate(LayoutInflater inflater) {
        return new LabelDetailBinding(inflater.inflate(R.layout.label_detail, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
