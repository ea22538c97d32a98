/*
 * Binds the red packet detail layout from a different layout file than the class name suggests. It
 * has a claim list and claim button, an error area with retry and error text, and a content area.
 * The content area shows sender, greeting, status, total, claimed and personal amounts, a
 * best-luck marker and a celebration view. inflate builds the tree and the constructor resolves
 * each id once, so callers switch between the content and error areas and fill the texts through
 * these fields.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_red_packet_detail.xml. */
public final class RedPacketDetailBinding implements ViewBinding {
    /**
     * The inflated root is cast to LinearLayout, so another root class throws ClassCastException.
     */
    private final LinearLayout rootView;
    public final RecyclerView claimRecyclerView;
    /**
     * Both claimButton and retryButton are typed TextView, so the layout may use TextView or any
     * subclass such as Button for them.
     */
    public final TextView claimButton;
    public final TextView retryButton;
    public final LinearLayout errorLayout;
    public final LinearLayout contentLayout;
    public final LinearLayout headerLayout;
    public final TextView avatarText;
    public final TextView greetingText;
    public final TextView senderNameText;
    public final TextView statusText;
    public final TextView claimSummaryText;
    public final TextView totalAmountText;
    public final TextView claimedAmountText;
    public final TextView statusNoteText;
    public final LinearLayout myClaimLayout;
    public final TextView myAmountText;
    /**
     * bestLuckView and celebrationView are plain View fields, so any view class is accepted and
     * only View methods are available to callers.
     */
    public final View bestLuckView;
    public final TextView errorText;
    public final View celebrationView;

    /**
     * Every lookup searches the whole tree and takes the first view with the id. An absent id
     * leaves null, and a class mismatch throws ClassCastException. The fields are final and are
     * never looked up again.
     */
    private RedPacketDetailBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        claimRecyclerView = rootView.findViewById(R.id.claimRecyclerView);
        claimButton = rootView.findViewById(R.id.claimButton);
        retryButton = rootView.findViewById(R.id.retryButton);
        errorLayout = rootView.findViewById(R.id.errorLayout);
        contentLayout = rootView.findViewById(R.id.contentLayout);
        headerLayout = rootView.findViewById(R.id.headerLayout);
        avatarText = rootView.findViewById(R.id.avatarText);
        greetingText = rootView.findViewById(R.id.greetingText);
        senderNameText = rootView.findViewById(R.id.senderNameText);
        statusText = rootView.findViewById(R.id.statusText);
        claimSummaryText = rootView.findViewById(R.id.claimSummaryText);
        totalAmountText = rootView.findViewById(R.id.totalAmountText);
        claimedAmountText = rootView.findViewById(R.id.claimedAmountText);
        statusNoteText = rootView.findViewById(R.id.statusNoteText);
        myClaimLayout = rootView.findViewById(R.id.myClaimLayout);
        myAmountText = rootView.findViewById(R.id.myAmountText);
        bestLuckView = rootView.findViewById(R.id.bestLuckView);
        errorText = rootView.findViewById(R.id.errorText);
        celebrationView = rootView.findViewById(R.id.celebrationView);
    }

    /**
     * Inflates with no parent and no attachment, producing a new tree on each call.
     */
    public static RedPacketDetailBinding inflate(LayoutInflater inflater) {
        return new RedPacketDetailBinding(inflater.inflate(R.layout.wallet_red_packet_detail, null, false));
    }

    /**
     * Narrowed to LinearLayout so callers need no cast.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
