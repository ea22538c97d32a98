/*
 * Binds a LinearLayout-rooted chat header layout to typed fields: a title and subtitle, a header
 * row, two buttons, a list, a text input and an included bar. inflate builds the view from
 * chatHeaderLayout and always ends in bind. bind resolves each child by id in a fixed order and
 * throws a NullPointerException carrying the resource name of the lookup that failed. The included
 * bar is found like any other child, then handed to IncludedBarBinding.bind, and the result is
 * kept in includedBinding. The fields are final and set once, in the private constructor called by
 * bind.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

public final class ChatHeaderBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView titleView;

  public final TextView subtitleView;

  public final LinearLayout headerLayout;

  public final Button actionButton;

  public final RecyclerView listView;

  public final Button sendButton;

  public final EditText inputText;

  /**
   * Nested binding for the included bar, produced by IncludedBarBinding.bind from the view found
   * under IdRes.includedBar.
   */
  public final IncludedBarBinding includedBinding;

  private ChatHeaderBinding(LinearLayout root, TextView titleView, TextView subtitleView,
      LinearLayout headerLayout, Button actionButton, RecyclerView listView, Button sendButton,
      EditText inputText, IncludedBarBinding includedBinding) {
    this.root = root;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.headerLayout = headerLayout;
    this.actionButton = actionButton;
    this.listView = listView;
    this.sendButton = sendButton;
    this.inputText = inputText;
    this.includedBinding = includedBinding;
  }

  public static ChatHeaderBinding bind(@NonNull View view) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Control leaves this block either through the return or through a break, after which id holds
    // the lookup that came back null. For example, a missing send button leaves id at
    // IdRes.sendButton, and the message names that resource.
    missingId: {
      id = IdRes.titleText;
      TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.subtitleText;
      TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = IdRes.headerLayout;
      LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = IdRes.actionButton;
      Button actionButton = (Button) ViewBindings.findChildViewById(view, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.recyclerView;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, id);
      if (listView == null) {
        break missingId;
      }

      id = IdRes.sendButton;
      Button sendButton = (Button) ViewBindings.findChildViewById(view, id);
      if (sendButton == null) {
        break missingId;
      }

      id = IdRes.messageEdit;
      EditText inputText = (EditText) ViewBindings.findChildViewById(view, id);
      if (inputText == null) {
        break missingId;
      }

      id = IdRes.includedBar;
      // Looked up as a plain View because only its presence is checked here; its own children are
      // resolved by IncludedBarBinding.bind.
      View includedBar = ViewBindings.findChildViewById(view, id);
      if (includedBar == null) {
        break missingId;
      }
      // Runs only after the included view was found, so this method never passes it null.
      IncludedBarBinding includedBinding = IncludedBarBinding.bind(includedBar);

      // The root cast requires a LinearLayout. Any other root type throws ClassCastException, even
      // after all children were found.
      return new ChatHeaderBinding((LinearLayout) view, titleView, subtitleView, headerLayout,
          actionButton, listView, sendButton, inputText, includedBinding);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder._se_v1("").intern().concat(missingId));
  }

  public static ChatHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached and the root's layout params are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  public static ChatHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, so the returned view is the layout
    // root rather than the parent, while the parent still supplies layout params.
    View root = inflater.inflate(ResourceIdsTwo.chatHeaderLayout, parent, false);
    if (attachToParent) {
      // Adds the root only after inflation, so parent must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    // Every inflate path ends here, so a layout missing a required id fails at this point.
    return bind(root);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received.
    return root;
  }
}
