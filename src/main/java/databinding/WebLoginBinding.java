/*
 * Inflates the web-login layout and keeps its animation view, text views and copy button in fields
 * resolved once at construction. Create it only through inflate, which uses no parent, and attach
 * getRoot() yourself.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.chat.uikit.R;
import org.telegram.ui.Components.RLottieImageView;

/** View binding of layout/web_login.xml. */
public final class WebLoginBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RLottieImageView lottieView;
    public final TextView webUrlTv;
    public final TextView descTv;
    public final TextView tipsTv;
    public final Button copyBtn;
    public final TextView actionTv;

    private WebLoginBinding(View rootView) {
        // The cast requires the layout's root to be a LinearLayout; otherwise construction throws.
        this.rootView = (LinearLayout) rootView;
        lottieView = rootView.findViewById(R.id.lottieView);
        webUrlTv = rootView.findViewById(R.id.webUrlTv);
        descTv = rootView.findViewById(R.id.descTv);
        tipsTv = rootView.findViewById(R.id.tipsTv);
        copyBtn = rootView.findViewById(R.id.copyBtn);
        actionTv = rootView.findViewById(R.id.actionTv);
    }

    public static WebLoginBinding inflate(LayoutInflater inflater) {
        return new WebLoginBinding(inflater.inflate(R.layout.web_login, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
