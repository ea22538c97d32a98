/*
 * Binds a LinearLayout-rooted input bar: a title, a text field and a submit button. inflate
 * creates the view from inputBarLayout and passes it to bind. bind resolves the three children in
 * order and throws a NullPointerException with the resource name of the id that came back null.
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

import apkmanager.stringen.v1.StringDecoder;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

public final class InputBarBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView titleView;

  public final EditText inputText;

  public final Button sendButton;

  private InputBarBinding(LinearLayout root, TextView titleView, EditText inputText,
      Button sendButton) {
    this.root = root;
    this.titleView = titleView;
    this.inputText = inputText;
    this.sendButton = sendButton;
  }

  public static InputBarBinding bind(@NonNull View view) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break leaves id at the failing lookup. For example, a missing text field stops at
    // IdRes.inputEdit, and the button is never searched.
    missingId: {
      id = IdRes.inputTitle;
      TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
      if (titleView == null) {
        break missingId;
      }

      id = IdRes.inputEdit;
      EditText inputText = (EditText) ViewBindings.findChildViewById(view, id);
      if (inputText == null) {
        break missingId;
      }

      id = IdRes.submitButton;
      // Found under IdRes.submitButton, although the field is named sendButton.
      Button sendButton = (Button) ViewBindings.findChildViewById(view, id);
      if (sendButton == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other type throws ClassCastException.
      return new InputBarBinding((LinearLayout) view, titleView, inputText, sendButton);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder._se_v1("").intern().concat(missingId));
  }

  public static InputBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InputBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the result is the layout root that bind expects.
    View root = inflater.inflate(ResourceIdsTwo.inputBarLayout, parent, false);
    if (attachToParent) {
      // Manual attach; parent must be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    // Returns the view passed to bind.
    return root;
  }
}
