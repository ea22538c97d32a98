/*
 * Inflates the tx_password layout, casts its root to LinearLayout and looks up three children
 * once. They are a title, the TxPwdInputView password entry and a forgot-password text.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.chat.uikit.wallet.TxPwdInputView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/tx_password.xml. */
public final class TxPasswordBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TxPwdInputView pwdInput;
    public final TextView forgotButton;

    /**
     * findViewById casts to each field's type, including the wallet package's TxPwdInputView. An
     * absent id leaves its field null rather than failing construction.
     */
    private TxPasswordBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        titleText = rootView.findViewById(R.id.titleText);
        pwdInput = rootView.findViewById(R.id.pwdInput);
        forgotButton = rootView.findViewById(R.id.forgotButton);
    }

    public static TxPasswordBinding inflate(LayoutInflater inflater) {
        return new TxPasswordBinding(inflater.inflate(R.layout.tx_password, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
