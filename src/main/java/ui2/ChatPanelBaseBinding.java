/*
 * Holds the chat panel layout's views as final fields for a data-binding subclass to fill. The
 * subclass passes every view into the protected constructor. That constructor forwards the
 * component, root and field count to ViewDataBinding and then stores each view unchanged.
 * avatarBadge and chatFooter are nested bindings rather than views, so their included layouts are
 * reached through their own binding objects. The class looks nothing up and checks nothing, so a
 * null argument becomes a null field.
 */
package ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.chat.base.ui.components.ContactEditText;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

/** The chat panel layout's views (ChatPanelBinding binds them), each named by its id. */
public abstract class ChatPanelBaseBinding extends ViewDataBinding {
    public final LinearLayout actionLayout;
    public final LinearLayout bannerLayout;
    public final FrameLayout badgeFrame;
    /**
     * Nested binding for the included avatar badge layout; its views are reached through this
     * object, not through direct fields here.
     */
    public final AvatarBadgeBinding avatarBadge;
    public final LinearLayout toolbarLayout;
    public final RelativeContentContainer contentContainer;
    public final ContactEditText contactEditText;
    public final View dividerView;
    public final AppCompatImageView emojiImage;
    public final FrameLayout floatFrame;
    public final TextView hintText;
    public final AppCompatImageView panelToggleImage;
    public final AppCompatImageView moreActionImage;
    public final AppCompatImageView voiceImage;
    public final LinearLayout inputLayout;
    public final LinearLayout inputRowLayout;
    public final PanelContainer panelContainer;
    public final PanelView panelView;
    /**
     * PanelSwitchLayout, RelativeContentContainer, PanelContainer and PanelView come from the
     * imported panel library. This class only stores them and sets no behavior on them.
     */
    public final PanelSwitchLayout panelSwitchLayout;
    public final FrameLayout panelFrame;
    public final LinearLayout quoteLayout;
    public final RecyclerView recyclerView;
    public final FrameLayout recyclerFrame;
    public final RelativeLayout relativeLayout;
    public final LinearLayout rootLayout;
    public final LinearLayout bottomLayout;
    public final AppCompatImageView sendImage;
    public final TextView quoteText;
    public final RecyclerView toolbarRecyclerView;
    /**
     * Nested binding for the footer include. ChatFooterBinding only wraps the root view, so this
     * field gives the footer's root and nothing below it.
     */
    public final ChatFooterBinding chatFooter;

    /**
     * The views arrive by position, in the same order as the field declarations. Many share a type
     * (LinearLayout, FrameLayout, AppCompatImageView, RecyclerView), so swapping two arguments of
     * one type still compiles and binds the wrong view.
     */
    protected ChatPanelBaseBinding(Object component, View root, int localFieldCount,
                                   LinearLayout actionLayout, LinearLayout bannerLayout, FrameLayout badgeFrame,
                                   AvatarBadgeBinding avatarBadge, LinearLayout toolbarLayout,
                                   RelativeContentContainer contentContainer, ContactEditText contactEditText,
                                   View dividerView, AppCompatImageView emojiImage, FrameLayout floatFrame,
                                   TextView hintText, AppCompatImageView panelToggleImage,
                                   AppCompatImageView moreActionImage, AppCompatImageView voiceImage,
                                   LinearLayout inputLayout, LinearLayout inputRowLayout,
                                   PanelContainer panelContainer, PanelView panelView,
                                   PanelSwitchLayout panelSwitchLayout, FrameLayout panelFrame,
                                   LinearLayout quoteLayout, RecyclerView recyclerView, FrameLayout recyclerFrame,
                                   RelativeLayout relativeLayout, LinearLayout rootLayout, LinearLayout bottomLayout,
                                   AppCompatImageView sendImage, TextView quoteText,
                                   RecyclerView toolbarRecyclerView, ChatFooterBinding chatFooter) {
        // ViewDataBinding must be constructed first; localFieldCount tells it how many observable
        // local fields to track. Every view field is final, so each is assigned exactly once,
        // below.
        super(component, root, localFieldCount);
        this.actionLayout = actionLayout;
        this.bannerLayout = bannerLayout;
        this.badgeFrame = badgeFrame;
        this.avatarBadge = avatarBadge;
        this.toolbarLayout = toolbarLayout;
        this.contentContainer = contentContainer;
        this.contactEditText = contactEditText;
        this.dividerView = dividerView;
        this.emojiImage = emojiImage;
        this.floatFrame = floatFrame;
        this.hintText = hintText;
        this.panelToggleImage = panelToggleImage;
        this.moreActionImage = moreActionImage;
        this.voiceImage = voiceImage;
        this.inputLayout = inputLayout;
        this.inputRowLayout = inputRowLayout;
        this.panelContainer = panelContainer;
        this.panelView = panelView;
        this.panelSwitchLayout = panelSwitchLayout;
        this.panelFrame = panelFrame;
        this.quoteLayout = quoteLayout;
        this.recyclerView = recyclerView;
        this.recyclerFrame = recyclerFrame;
        this.relativeLayout = relativeLayout;
        this.rootLayout = rootLayout;
        this.bottomLayout = bottomLayout;
        this.sendImage = sendImage;
        this.quoteText = quoteText;
        this.toolbarRecyclerView = toolbarRecyclerView;
        this.chatFooter = chatFooter;
    }
}
