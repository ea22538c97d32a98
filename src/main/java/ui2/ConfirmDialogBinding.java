/*
 * Binds the views of the confirm dialog layout through view binding, with no data binding. inflate
 * and inflateInternal inflate Layouts.confirmDialog and pass the root to bind. bind looks up
 * twelve required children by id, one after another, and stops at the first one that is missing.
 * On success every reference goes into an immutable object whose getRoot returns the outer
 * LinearLayout; on failure bind throws NullPointerException with the missing id's resource name in
 * the message.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

import apkmanager.stringen.v1.StringDecoder;

public final class ConfirmDialogBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract.
     */
    private final LinearLayout rootLayout;
    public final LinearLayout topLayout;
    public final LinearLayout contentLayout;
    public final TextView titleText;
    public final TextView messageText;
    public final LinearLayout buttonLayout;
    public final Button confirmButton;
    /**
     * bind casts this lookup to TextView, so the view with this id in the layout must be a
     * TextView or binding throws ClassCastException.
     */
    public final TextView progressBar;
    public final ProgressBar rewardProgress;
    public final TextView hintText;
    public final TextView detailText;
    public final LinearLayout footerLayout;
    public final TextView cancelText;

    private ConfirmDialogBinding(
            LinearLayout rootLayout,
            LinearLayout topLayout,
            LinearLayout contentLayout,
            TextView titleText,
            TextView messageText,
            LinearLayout buttonLayout,
            Button confirmButton,
            TextView progressBar,
            ProgressBar rewardProgress,
            TextView hintText,
            TextView detailText,
            LinearLayout footerLayout,
            TextView cancelText
    ) {
        this.rootLayout = rootLayout;
        this.topLayout = topLayout;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
        this.messageText = messageText;
        this.buttonLayout = buttonLayout;
        this.confirmButton = confirmButton;
        this.progressBar = progressBar;
        this.rewardProgress = rewardProgress;
        this.hintText = hintText;
        this.detailText = detailText;
        this.footerLayout = footerLayout;
        this.cancelText = cancelText;
    }

    /**
     * rootView must be the LinearLayout inflated from the confirm dialog layout; it is cast
     * without a check at the end, so any other root type throws ClassCastException.
     */
    public static ConfirmDialogBinding bind(View rootView) {
        // id is reassigned before every lookup so that, when control falls out of the nested ifs,
        // it still holds the id that failed.
        int id = ViewIds.confirmTopLayout;
        LinearLayout topLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (topLayout != null) {
            id = ViewIds.confirmContentLayout;
            LinearLayout contentLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentLayout != null) {
                id = ViewIds.confirmTitleText;
                TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (titleText != null) {
                    id = ViewIds.confirmMessageText;
                    TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (messageText != null) {
                        id = ViewIds.confirmButtonLayout;
                        LinearLayout buttonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (buttonLayout != null) {
                            id = ViewIds.confirmButton;
                            Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
                            if (confirmButton != null) {
                                id = ViewIds.confirmProgressBar;
                                TextView progressBar = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (progressBar != null) {
                                    id = ViewIds.confirmHintText;
                                    TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (hintText != null) {
                                        id = ViewIds.confirmDetailText;
                                        TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (detailText != null) {
                                            id = ViewIds.confirmFooterLayout;
                                            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (footerLayout != null) {
                                                id = ViewIds.confirmCancelText;
                                                TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (cancelText != null) {
                                                    // This id comes from the uikit R class instead of
                                                    // ViewIds and is checked last, although its
                                                    // constructor argument sits before hintText.
                                                    id = com.chat.uikit.R.id.rewardProgress;
                                                    ProgressBar rewardProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                                                    if (rewardProgress != null) {
                                                        // The only success path, reached only when all
                                                        // twelve lookups returned non-null.
                                                        return new ConfirmDialogBinding((LinearLayout) rootView, topLayout, contentLayout, titleText, messageText, buttonLayout, confirmButton, progressBar, rewardProgress, hintText, detailText, footerLayout, cancelText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failed id into its package:type/name form, and throws
        // Resources.NotFoundException itself if the id has no name.
        String resourceName = rootView.getResources().getResourceName(id);
        // The StringDecoder result is interned and the resource name is appended to form the
        // exception message.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(resourceName));
    }

    public static ConfirmDialogBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout parameters are not resolved against any container.
        return inflateInternal(inflater, null, false);
    }

    public static ConfirmDialogBinding inflateInternal(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToParent false and adds the view separately, so the inflated
        // view itself is bound, not the parent. When attachToParent is true, parent must be
        // non-null or addView throws NullPointerException.
        View root = inflater.inflate(Layouts.confirmDialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind received as rootView.
        return rootLayout;
    }
}
