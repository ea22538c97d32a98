/*
 * Binds the real-name submission form: inputs for a name and an ID number, front and back images
 * with their hint and progress texts, a submit button, a loading ProgressBar, and the form and
 * tips containers. inflate builds the layout and the constructor resolves all ids once, so callers
 * change the screen only through these final fields and getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;

/** View binding of layout/activity_real_name_submit.xml. */
public final class ActivityRealNameSubmitBinding implements ViewBinding {
    /**
     * Requires a FrameLayout root, since the constructor casts the inflated view before any
     * lookup.
     */
    private final FrameLayout rootView;
    public final LinearLayout formLayout;
    public final LinearLayout tipsLayout;
    /**
     * Both inputs are EditText, so callers read their current contents with getText.
     */
    public final EditText nameInput;
    public final EditText idNumberInput;
    public final ImageView frontImage;
    public final ImageView backImage;
    public final TextView frontHintText;
    public final TextView backHintText;
    public final TextView frontProgressText;
    public final TextView backProgressText;
    public final Button submitButton;
    public final ProgressBar loadingView;

    /**
     * Every lookup searches the whole inflated tree and takes the first view with that id. An
     * absent id gives null, and a view of a different class throws ClassCastException on
     * assignment. The references are fixed here and never refreshed.
     */
    private ActivityRealNameSubmitBinding(View rootView) {
        this.rootView = (FrameLayout) rootView;
        formLayout = rootView.findViewById(R.id.formLayout);
        tipsLayout = rootView.findViewById(R.id.tipsLayout);
        nameInput = rootView.findViewById(R.id.nameInput);
        idNumberInput = rootView.findViewById(R.id.idNumberInput);
        frontImage = rootView.findViewById(R.id.frontImage);
        backImage = rootView.findViewById(R.id.backImage);
        frontHintText = rootView.findViewById(R.id.frontHintText);
        backHintText = rootView.findViewById(R.id.backHintText);
        frontProgressText = rootView.findViewById(R.id.frontProgressText);
        backProgressText = rootView.findViewById(R.id.backProgressText);
        submitButton = rootView.findViewById(R.id.submitButton);
        loadingView = rootView.findViewById(R.id.loadingView);
    }

    /**
     * Inflated with a null parent and no attachment, so the root has no layout params from a
     * parent until it is added.
     */
    public static ActivityRealNameSubmitBinding inflate(LayoutInflater inflater) {
        return new ActivityRealNameSubmitBinding(inflater.inflate(R.layout.activity_real_name_submit, null, false));
    }

    /**
     * The covariant FrameLayout return lets callers use frame-specific methods without casting.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }
}
