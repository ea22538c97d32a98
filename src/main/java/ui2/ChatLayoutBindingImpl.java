/*
 * Builds the chat screen binding from an already inflated root view. A static table maps 41 view
 * ids to slots in a 43-entry array, and mapBindings fills that array by walking the view tree. The
 * private constructor then casts each slot to its widget type and hands it to ChatLayoutBinding in
 * parameter order. The binding declares no variables and observes no fields, so its rebinding
 * cycle only sets and clears a dirty flag: invalidateAll marks it, requestRebind schedules
 * executeBindings, and executeBindings resets it.
 */
package ui2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import res.ViewIds;

import com.chat.base.ui.components.ContactEditText;
import com.chat.uikit.view.voice.RecordAudioView;
import com.chat.uikit.view.voice.VoiceRecordWaveView;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

public class ChatLayoutBindingImpl extends ChatLayoutBinding {

    /**
     * Left null because the header and footer slots (3 and 2) are looked up by plain view id and
     * wrapped by hand in the constructor, not declared as included data binding layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;

    static {
        includedLayouts = null;
    }

    /**
     * Maps a view id to its index in the bindings array; indices 0 and 1 are absent because those
     * two views are found through their binding tags, not by id.
     */
    private static final SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        // Each index is a contract with the casts in the private constructor: changing a number
        // here without changing the matching bindings[...] read hands the wrong view to a field,
        // which fails with ClassCastException or, for views of the same type, binds silently.
        viewsWithIds.put(ViewIds.footerInclude, 2);
        viewsWithIds.put(ViewIds.headerInclude, 3);
        viewsWithIds.put(ViewIds.panelSwitchLayout, 4);
        viewsWithIds.put(ViewIds.contentContainer, 5);
        viewsWithIds.put(ViewIds.voiceButton, 6);
        // ViewIds.recyclerView lands in slot 7, which the constructor passes on as messageList.
        viewsWithIds.put(ViewIds.recyclerView, 7);
        viewsWithIds.put(ViewIds.listFrame, 8);
        viewsWithIds.put(ViewIds.replyContentLayout, 9);
        viewsWithIds.put(ViewIds.bottomContainer, 10);
        viewsWithIds.put(ViewIds.emptyStateLayout, 11);
        viewsWithIds.put(ViewIds.replyBodyText, 12);
        viewsWithIds.put(ViewIds.recordFrame, 13);
        viewsWithIds.put(ViewIds.topContainer, 14);
        viewsWithIds.put(ViewIds.contentFrame, 15);
        viewsWithIds.put(ViewIds.chatTitleText, 16);
        viewsWithIds.put(ViewIds.overlayFrame, 17);
        viewsWithIds.put(ViewIds.inputContainer, 18);
        viewsWithIds.put(ViewIds.panelRightLayout, 19);
        viewsWithIds.put(ViewIds.panelLeftLayout, 20);
        viewsWithIds.put(ViewIds.moreButton, 21);
        viewsWithIds.put(ViewIds.recordButton, 22);
        viewsWithIds.put(ViewIds.toolbarLayout, 23);
        viewsWithIds.put(ViewIds.messageInput, 24);
        viewsWithIds.put(ViewIds.recordHintText, 25);
        viewsWithIds.put(ViewIds.attachButton, 26);
        viewsWithIds.put(ViewIds.sendButton, 27);
        viewsWithIds.put(ViewIds.recordAudioView, 28);
        viewsWithIds.put(ViewIds.divider, 29);
        viewsWithIds.put(ViewIds.emojiButton, 30);
        viewsWithIds.put(ViewIds.cameraButton, 31);
        viewsWithIds.put(ViewIds.replyTitleText, 32);
        viewsWithIds.put(ViewIds.mentionList, 33);
        viewsWithIds.put(ViewIds.deleteLayout, 34);
        viewsWithIds.put(ViewIds.selectionBarLayout, 35);
        viewsWithIds.put(ViewIds.recordLayout, 36);
        viewsWithIds.put(ViewIds.deleteText, 37);
        viewsWithIds.put(ViewIds.waveView, 38);
        viewsWithIds.put(ViewIds.selectionLayout, 39);
        viewsWithIds.put(ViewIds.selectionCountText, 40);
        viewsWithIds.put(ViewIds.panelContainer, 41);
        viewsWithIds.put(ViewIds.panelView, 42);
    }

    /**
     * A bit set of pending work where any nonzero value means bindings are pending; it is read and
     * written only inside synchronized (this).
     */
    private long dirtyFlags;

    public ChatLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 43 is the array length and must exceed the largest index used, 42; mapBindings leaves a
        // slot null when its view is not found.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, includedLayouts, viewsWithIds));
    }

    private ChatLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The header (slot 3) and footer (slot 2) are wrapped through their own bind methods only
        // when non-null, so a missing include gives a null field instead of an exception. Every
        // other slot is cast directly, and a null slot just passes null.
        super(
                bindingComponent,
                root,
                0,
                (TextView) bindings[16],
                (LinearLayout) bindings[14],
                (LinearLayout) bindings[10],
                (FrameLayout) bindings[15],
                bindings[3] != null ? AvatarBadgeBinding.bind((View) bindings[3]) : null,
                (LinearLayout) bindings[18],
                (RelativeContentContainer) bindings[5],
                (ContactEditText) bindings[24],
                (AppCompatImageView) bindings[30],
                (View) bindings[29],
                (AppCompatImageView) bindings[26],
                (FrameLayout) bindings[13],
                (TextView) bindings[25],
                (RecordAudioView) bindings[28],
                (AppCompatImageView) bindings[6],
                (RelativeLayout) bindings[23],
                (AppCompatImageView) bindings[21],
                (LinearLayout) bindings[20],
                (LinearLayout) bindings[19],
                (AppCompatImageView) bindings[27],
                (PanelContainer) bindings[41],
                (PanelView) bindings[42],
                (PanelSwitchLayout) bindings[4],
                (FrameLayout) bindings[17],
                (LinearLayout) bindings[11],
                (AppCompatImageView) bindings[31],
                (RecyclerView) bindings[7],
                (FrameLayout) bindings[8],
                (RelativeLayout) bindings[1],
                (LinearLayout) bindings[0],
                (LinearLayout) bindings[9],
                (TextView) bindings[32],
                (TextView) bindings[12],
                (RecyclerView) bindings[33],
                bindings[2] != null ? ChatFooterBinding.bind((View) bindings[2]) : null,
                (LinearLayout) bindings[39],
                (LinearLayout) bindings[35],
                (TextView) bindings[40],
                (LinearLayout) bindings[34],
                (TextView) bindings[37],
                (VoiceRecordWaveView) bindings[38],
                (LinearLayout) bindings[36],
                (AppCompatImageView) bindings[22]
        );
        // Marks every bit dirty; invalidateAll below then overwrites the flags with 1.
        this.dirtyFlags = -1L;
        // Removes the binding tags on the two views that were located by tag (slots 1 and 0).
        footerLayout.setTag(null);
        replyLayout.setTag(null);
        // Stores this binding on the root view so that the data binding utilities can later look
        // it up from the view.
        setRootTag(root);
        // Runs last, after every field is set, because it schedules executeBindings.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until executeBindings next runs, because invalidateAll leaves
            // the flags at 1.
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns bit 1, the only flag this binding uses; the value is overwritten rather than
            // OR-ed, so any other bits are dropped.
            dirtyFlags = 1L;
        }
        // Called outside the synchronized block, so scheduling the rebind does not hold this
        // object's monitor.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int index) {
        // No observable fields are registered (localFieldCount is 0), so there is never a change
        // to report.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for every id without storing the value, so a caller checking the result
        // sees it as accepted although nothing is bound.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Only resets the dirty flag; there are no expressions to evaluate, so a rebind changes no
        // view.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
