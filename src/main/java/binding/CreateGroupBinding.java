/*
 * Inflates the create-group layout and looks up each of its views once, exposing them as public
 * fields. Screen code can then use the views without calling findViewById again. The only way to
 * get an instance is inflate, which keeps the fields tied to this one layout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chat.base.ui.components.SwitchView;
import com.chat.uikit.R;

/** View binding of layout/create_group.xml (the create-group screen). */
public final class CreateGroupBinding implements ViewBinding {
    private final View root;
    public final EditText nameEt;
    public final SwitchView switchView;
    public final RecyclerView recyclerView;
    /**
     * Typed as a plain View, so only View methods such as click listeners are available without a
     * cast.
     */
    public final View closeBtn;
    public final TextView createBtn;
    public final View avatarLayout;
    public final ImageView avatarIv;
    public final TextView countTv;

    /**
     * Each field comes from findViewById on the inflated root; an id that is missing from the
     * layout leaves its field null.
     */
    private CreateGroupBinding(View root) {
        this.root = root;
        nameEt = root.findViewById(R.id.nameEt);
        switchView = root.findViewById(R.id.switchView);
        recyclerView = root.findViewById(R.id.recyclerView);
        closeBtn = root.findViewById(R.id.closeBtn);
        createBtn = root.findViewById(R.id.createBtn);
        avatarLayout = root.findViewById(R.id.avatarLayout);
        avatarIv = root.findViewById(R.id.avatarIv);
        countTv = root.findViewById(R.id.countTv);
    }

    public static CreateGroupBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the root's layout_* attributes are not
        // applied. The caller attaches getRoot() itself, for example through setContentView.
        return new CreateGroupBinding(inflater.inflate(R.layout.create_group, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
