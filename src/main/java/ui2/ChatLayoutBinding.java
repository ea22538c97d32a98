/*
 * Holds one final reference for each view of the chat screen layout, so callers reach each widget
 * directly instead of searching the view tree. It extends the data binding base class and has only
 * a protected constructor, so it is always created through a subclass. In this document that
 * subclass is ChatLayoutBindingImpl, which maps the inflated views and passes them in exactly the
 * order of the parameters below. Each field is assigned once in that constructor and never
 * reassigned, while the widgets it points to stay mutable.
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
import com.chat.uikit.view.voice.RecordAudioView;
import com.chat.uikit.view.voice.VoiceRecordWaveView;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

/**
 * Declares no binding logic of its own; dirty flags, rebinding and variable handling all come from
 * the subclass.
 */
public abstract class ChatLayoutBinding extends ViewDataBinding {
    /**
     * Filled by the subclass from the view it maps under ViewIds.chatTitleText, slot 16 of its
     * bindings array.
     */
    public final TextView titleText;
    public final LinearLayout topContainer;
    public final LinearLayout bottomContainer;
    public final FrameLayout contentFrame;
    /**
     * A nested binding for the included header layout rather than a plain view; the subclass
     * passes null when the include view was not found, so check it before use.
     */
    public final AvatarBadgeBinding headerInclude;
    public final LinearLayout inputContainer;
    public final RelativeContentContainer contentContainer;
    public final ContactEditText messageInput;
    public final AppCompatImageView emojiButton;
    public final View divider;
    public final AppCompatImageView attachButton;
    public final FrameLayout recordFrame;
    public final TextView recordHintText;
    public final RecordAudioView recordAudioView;
    public final AppCompatImageView voiceButton;
    public final RelativeLayout toolbarLayout;
    public final AppCompatImageView moreButton;
    public final LinearLayout panelLeftLayout;
    public final LinearLayout panelRightLayout;
    public final AppCompatImageView sendButton;
    /**
     * The panel container, the panel view and the switch layout are mapped from separate slots
     * (41, 42 and 4), so none of these references is derived from another.
     */
    public final PanelContainer panelContainer;
    public final PanelView panelView;
    public final PanelSwitchLayout panelSwitchLayout;
    public final FrameLayout overlayFrame;
    public final LinearLayout emptyStateLayout;
    public final AppCompatImageView cameraButton;
    /**
     * The subclass maps this from ViewIds.recyclerView, the same id name the contact and search
     * bindings use for their lists; each lookup is resolved only within its own root.
     */
    public final RecyclerView messageList;
    public final FrameLayout listFrame;
    /**
     * footerLayout and replyLayout are the two views the subclass gets from slots 1 and 0, which
     * are not in its id table; it clears their tags after binding.
     */
    public final RelativeLayout footerLayout;
    public final LinearLayout replyLayout;
    public final LinearLayout replyContentLayout;
    public final TextView replyTitleText;
    public final TextView replyBodyText;
    public final RecyclerView mentionList;
    /**
     * Like headerInclude, this is a nested binding that is null whenever the footer include view
     * is missing.
     */
    public final ChatFooterBinding footerInclude;
    public final LinearLayout selectionLayout;
    public final LinearLayout selectionBarLayout;
    public final TextView selectionCountText;
    public final LinearLayout deleteLayout;
    public final TextView deleteText;
    public final VoiceRecordWaveView waveView;
    public final LinearLayout recordLayout;
    public final AppCompatImageView recordButton;

    /**
     * component, root and localFieldCount go straight to ViewDataBinding; the subclass passes 0
     * for the count because it observes no fields. The parameter order must match the argument
     * order in ChatLayoutBindingImpl exactly. Many parameters share a type, such as the
     * LinearLayout and AppCompatImageView ones, so swapping two of them still compiles but binds
     * the wrong view to a field.
     */
    protected ChatLayoutBinding(Object component, View root, int localFieldCount,
                                TextView titleText, LinearLayout topContainer, LinearLayout bottomContainer,
                                FrameLayout contentFrame, AvatarBadgeBinding headerInclude,
                                LinearLayout inputContainer, RelativeContentContainer contentContainer,
                                ContactEditText messageInput, AppCompatImageView emojiButton,
                                View divider, AppCompatImageView attachButton, FrameLayout recordFrame,
                                TextView recordHintText, RecordAudioView recordAudioView,
                                AppCompatImageView voiceButton, RelativeLayout toolbarLayout,
                                AppCompatImageView moreButton, LinearLayout panelLeftLayout,
                                LinearLayout panelRightLayout, AppCompatImageView sendButton,
                                PanelContainer panelContainer, PanelView panelView,
                                PanelSwitchLayout panelSwitchLayout, FrameLayout overlayFrame,
                                LinearLayout emptyStateLayout, AppCompatImageView cameraButton,
                                RecyclerView messageList, FrameLayout listFrame,
                                RelativeLayout footerLayout, LinearLayout replyLayout,
                                LinearLayout replyContentLayout, TextView replyTitleText,
                                TextView replyBodyText, RecyclerView mentionList,
                                ChatFooterBinding footerInclude, LinearLayout selectionLayout,
                                LinearLayout selectionBarLayout, TextView selectionCountText,
                                LinearLayout deleteLayout, TextView deleteText,
                                VoiceRecordWaveView waveView, LinearLayout recordLayout,
                                AppCompatImageView recordButton) {
        // Java requires this call before any field assignment, so the base class is set up before
        // the view references exist.
        super(component, root, localFieldCount);
        // Plain assignments with no null checks, so a null argument stays null in its field.
        this.titleText = titleText;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.contentFrame = contentFrame;
        this.headerInclude = headerInclude;
        this.inputContainer = inputContainer;
        this.contentContainer = contentContainer;
        this.messageInput = messageInput;
        this.emojiButton = emojiButton;
        this.divider = divider;
        this.attachButton = attachButton;
        this.recordFrame = recordFrame;
        this.recordHintText = recordHintText;
        this.recordAudioView = recordAudioView;
        this.voiceButton = voiceButton;
        this.toolbarLayout = toolbarLayout;
        this.moreButton = moreButton;
        this.panelLeftLayout = panelLeftLayout;
        this.panelRightLayout = panelRightLayout;
        this.sendButton = sendButton;
        this.panelContainer = panelContainer;
        this.panelView = panelView;
        this.panelSwitchLayout = panelSwitchLayout;
        this.overlayFrame = overlayFrame;
        this.emptyStateLayout = emptyStateLayout;
        this.cameraButton = cameraButton;
        this.messageList = messageList;
        this.listFrame = listFrame;
        this.footerLayout = footerLayout;
        this.replyLayout = replyLayout;
        this.replyContentLayout = replyContentLayout;
        this.replyTitleText = replyTitleText;
        this.replyBodyText = replyBodyText;
        this.mentionList = mentionList;
        this.footerInclude = footerInclude;
        this.selectionLayout = selectionLayout;
        this.selectionBarLayout = selectionBarLayout;
        this.selectionCountText = selectionCountText;
        this.deleteLayout = deleteLayout;
        this.deleteText = deleteText;
        this.waveView = waveView;
        this.recordLayout = recordLayout;
        this.recordButton = recordButton;
    }

}
