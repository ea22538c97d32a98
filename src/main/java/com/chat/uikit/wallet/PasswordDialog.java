/*
 * Builds a modal dialog holding a title, an error line and a password input, and shows it through
 * the static show factory. When the input reports completion, the dialog closes and then passes
 * the entered string to the caller's listener. When the dialog appears, the input takes focus and
 * raises the keyboard. Cancel only dismisses, so the listener is not called in that case.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.res.IdRes;
import app.res.ResourceIdsTwo;
import app.res.StringRes;

public class PasswordDialog {
    public interface PasswordListener {
        void onPasswordEntered(String pwd);
    }

    private final TextView errorView;
    private final TxPwdInputView passwordInput;
    private final AlertDialog dialog;

    /**
     * The layout is inflated with no parent and then handed to the builder through setView, so the
     * builder owns placing it in the dialog window.
     */
    private PasswordDialog(Activity activity, String title, PasswordListener listener) {
        View contentView = LayoutInflater.from(activity).inflate(ResourceIdsTwo.passwordDialog, null);
        ((TextView) contentView.findViewById(IdRes.passwordTitle)).setText(title);
        errorView = contentView.findViewById(IdRes.passwordError);
        passwordInput = contentView.findViewById(IdRes.passwordInput);

        dialog = new AlertDialog.Builder(activity)
            .setView(contentView)
            .setNegativeButton(StringRes.cancel, (dialogInterface, which) -> dialogInterface.dismiss())
            .create();
        passwordInput.setOnCompleteListener(password -> finishInput(listener, password));
        dialog.setOnShowListener(this::onDialogShown);
    }

    /**
     * The dialog is dismissed before the listener runs, so any UI the listener opens is not
     * covered by this dialog.
     */
    private void finishInput(PasswordListener listener, String password) {
        dialog.dismiss();
        listener.onPasswordEntered(password);
    }

    private void onDialogShown(DialogInterface dialogInterface) {
        passwordInput.requestFocusAndShowKeyboard();
    }

    /**
     * The window's soft input mode is set after show, and only when the dialog has a window, so
     * the keyboard behaviour matches the focus request made in onDialogShown.
     */
    public static PasswordDialog show(Activity activity, String title, PasswordListener listener) {
        PasswordDialog passwordDialog = new PasswordDialog(activity, title, listener);
        passwordDialog.dialog.show();
        if (passwordDialog.dialog.getWindow() != null) {
            passwordDialog.dialog.getWindow().setSoftInputMode(5);
        }
        return passwordDialog;
    }
}
