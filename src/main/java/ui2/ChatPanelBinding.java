/*
 * Data-binding class for the chat panel layout. The layout holds a message list, quote and banner
 * rows, an input row with voice, emoji, more and send icons, a toolbar list and a panel switcher.
 * The public constructor lets mapBindings fill a 30-slot array from the view tree, then casts each
 * slot and passes it to ChatPanelBaseBinding. Two slots hold included layouts and are turned into
 * AvatarBadgeBinding and ChatFooterBinding when present. mDirtyFlags tracks pending work:
 * invalidateAll sets it, hasPendingBindings reads it and executeBindings clears it, each under the
 * instance lock.
 */
package ui2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.ui.components.ContactEditText;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.content.RelativeContentContainer;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import app.res.IdRes;

public class ChatPanelBinding extends ChatPanelBaseBinding {
  /**
   * Null because no layout here goes through the data-binding include mechanism; the included
   * views are bound by their ViewBinding classes in the constructor.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Starts at -1, so every bit reads as dirty until the constructor's invalidateAll narrows it to
   * 1; any nonzero value means a rebind is pending.
   */
  private long mDirtyFlags = -1L;

  // Maps each view id to its slot in the bindings array.
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(IdRes.chatFooter, 2);
    sViewsWithIds.put(IdRes.avatarBadge, 3);
    sViewsWithIds.put(IdRes.panelSwitchLayout, 4);
    sViewsWithIds.put(IdRes.contentContainer, 5);
    sViewsWithIds.put(IdRes.panelToggleImage, 6);
    sViewsWithIds.put(IdRes.recyclerView, 7);
    sViewsWithIds.put(IdRes.recyclerFrame, 8);
    sViewsWithIds.put(IdRes.bottomLayout, 9);
    sViewsWithIds.put(IdRes.bannerLayout, 10);
    sViewsWithIds.put(IdRes.quoteLayout, 11);
    sViewsWithIds.put(IdRes.quoteText, 12);
    sViewsWithIds.put(IdRes.floatFrame, 13);
    sViewsWithIds.put(IdRes.actionLayout, 14);
    sViewsWithIds.put(IdRes.badgeFrame, 15);
    sViewsWithIds.put(IdRes.panelFrame, 16);
    sViewsWithIds.put(IdRes.toolbarLayout, 17);
    sViewsWithIds.put(IdRes.inputRowLayout, 18);
    sViewsWithIds.put(IdRes.inputLayout, 19);
    sViewsWithIds.put(IdRes.voiceImage, 20);
    sViewsWithIds.put(IdRes.contactEditText, 21);
    sViewsWithIds.put(IdRes.hintText, 22);
    sViewsWithIds.put(IdRes.emojiImage, 23);
    sViewsWithIds.put(IdRes.moreActionImage, 24);
    sViewsWithIds.put(IdRes.dividerView, 25);
    sViewsWithIds.put(IdRes.sendImage, 26);
    sViewsWithIds.put(IdRes.toolbarRecyclerView, 27);
    sViewsWithIds.put(IdRes.panelContainer, 28);
    sViewsWithIds.put(IdRes.panelView, 29);
  }

  public ChatPanelBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 30 is the array length. Slots 2 to 29 come from the id map, and slots 0 and 1, which the map
    // does not list, hold the root LinearLayout and a RelativeLayout.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
  }

  private ChatPanelBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots for included layouts (3 for the avatar badge, 2 for the footer) are null-checked,
    // because a view absent from the tree leaves its slot empty. The matching field is then null
    // instead of bind being called with null.
    super(bindingComponent, root, 0, (LinearLayout) bindings[14], (LinearLayout) bindings[10],
        (FrameLayout) bindings[15],
        bindings[3] != null ? AvatarBadgeBinding.bind((View) bindings[3]) : null,
        (LinearLayout) bindings[17],
        (RelativeContentContainer) bindings[5], (ContactEditText) bindings[21], (View) bindings[25],
        (AppCompatImageView) bindings[23], (FrameLayout) bindings[13], (TextView) bindings[22],
        (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[24],
        (AppCompatImageView) bindings[20], (LinearLayout) bindings[19], (LinearLayout) bindings[18],
        (PanelContainer) bindings[28], (PanelView) bindings[29], (PanelSwitchLayout) bindings[4],
        (FrameLayout) bindings[16], (LinearLayout) bindings[11], (RecyclerView) bindings[7],
        (FrameLayout) bindings[8], (RelativeLayout) bindings[1], (LinearLayout) bindings[0],
        (LinearLayout) bindings[9], (AppCompatImageView) bindings[26], (TextView) bindings[12],
        (RecyclerView) bindings[27],
        bindings[2] != null ? ChatFooterBinding.bind((View) bindings[2]) : null);
    // Clears the tags on these two views once they are mapped; setRootTag then attaches this
    // binding to the root.
    this.relativeLayout.setTag(null);
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the new binding dirty and requests a rebind, so executeBindings runs once for it.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 1 is the only dirty bit this class ever sets.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // Takes the same lock as the writers, so this read does not race executeBindings clearing the
    // flags.
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for every id without storing the value, so no variable reaches executeBindings.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so there is never a change to report.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Clearing the flags is all this method does; no views are updated, because no variable or
      // expression feeds them.
      mDirtyFlags = 0;
    }
  }
}
