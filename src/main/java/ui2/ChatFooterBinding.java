package ui2;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/** The chat screen's footer (included under footerInclude); no child of it is looked up. */
public final class ChatFooterBinding implements ViewBinding {
  private final View root;

  private ChatFooterBinding(View root) {
    this.root = root;
  }

  public static ChatFooterBinding bind(@NonNull View view) {
    return new ChatFooterBinding(view);
  }

  @NonNull
  @Override
  public View getRoot() {
    return root;
  }
}
