/*
 * Contract for an input holder: report whether it is showing, hide it, focus it, toggle its
 * visibility, size it against an emoji panel, attach click and focus listeners, and expose its
 * EditText.
 */
package inputpanel;

import android.view.View;
import android.widget.EditText;

public interface InputActionImpl {

    boolean isShowing();

    void setInputClickListener(View.OnClickListener listener);

    void hideInput();

    void setSizeParams(boolean showEmojiPanel, int emojiPanelHeight, int emojiLayoutHeight);

    void setInputVisible(boolean inputVisible, boolean keepEmojiPanelHeight);

    void setFocusListener(View.OnFocusChangeListener attachListener);

    EditText getEditText();

    void focusInput();
}
