/*
 * Inflates the wallet_recharge layout, casts its root to LinearLayout and looks up eleven children
 * once with unchecked findViewById.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/** View binding of layout/wallet_recharge.xml. */
public final class RechargeActivityBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final View bottomView;
    /**
     * The five preset amount entries are held as plain View. Clicks and visibility work directly,
     * but text or other type-specific calls need a cast to the real view class.
     */
    public final View presetAmount1;
    public final View presetAmount2;
    public final View presetAmount3;
    public final View presetAmount4;
    public final View presetAmount5;
    public final EditText amountInput;
    public final TextView submitButton;
    public final TextView recordButton;
    /**
     * channelContainer is a LinearLayout, so callers can add or remove child views in it at run
     * time.
     */
    public final LinearLayout channelContainer;
    public final View loadingView;

    /**
     * Each lookup yields null for an absent id. The presets are looked up one by one,
     * presetAmount1 through presetAmount5, with no array holding them, so adding a sixth needs a
     * new field and lookup.
     */
    private RechargeActivityBinding(View rootView) {
        this.rootView = (LinearLayout) rootView;
        bottomView = rootView.findViewById(R.id.bottomView);
        presetAmount1 = rootView.findViewById(R.id.presetAmount1);
        presetAmount2 = rootView.findViewById(R.id.presetAmount2);
        presetAmount3 = rootView.findViewById(R.id.presetAmount3);
        presetAmount4 = rootView.findViewById(R.id.presetAmount4);
        presetAmount5 = rootView.findViewById(R.id.presetAmount5);
        amountInput = rootView.findViewById(R.id.amountInput);
        submitButton = rootView.findViewById(R.id.submitButton);
        recordButton = rootView.findViewById(R.id.recordButton);
        channelContainer = rootView.findViewById(R.id.channelContainer);
        loadingView = rootView.findViewById(R.id.loadingView);
    }

    public static RechargeActivityBinding inflate(LayoutInflater inflater) {
        return new RechargeActivityBinding(inflater.inflate(R.layout.wallet_recharge, null, false));
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
