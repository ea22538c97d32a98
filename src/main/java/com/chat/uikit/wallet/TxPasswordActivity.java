/*
 * Collects a six-character transaction password over several entries from a TxPwdInputView and
 * submits it through WalletRepository. An intent extra read in initView sets the mode. One mode
 * value runs three entries (old password, new password, repeat), and any other value runs two (new
 * password, repeat). onPasswordInput advances the step counter and stored passwords on each
 * completed entry, and updateHint picks the prompt for the current step. A failed request returns
 * to the first step, and a successful one sets RESULT_OK and closes the page.
 */
package com.chat.uikit.wallet;

import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;

import app.net.ResultCallback;

import app.res.StringRes;

import ui2.TxPasswordBinding;

import wallet.WalletRepository;

/**
 * 交易密码页：设置 / 修改
 */
public class TxPasswordActivity extends WKBaseActivity<TxPasswordBinding> {
    /**
     * Mode string compared in onPasswordInput and updateHint: a match selects the three-entry
     * flow, anything else the two-entry flow.
     */
    private String passwordStatus = StringDecoder._se_v1("").intern();
    /**
     * Current entry, starting at 1; it reaches 3 only in the three-entry flow, and resetSteps puts
     * it back to 1.
     */
    private int step = 1;
    private String oldPassword;
    private String newPassword;

    @Override
    protected TxPasswordBinding getViewBinding() {
        return TxPasswordBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.Gd);
    }

    @Override
    protected void initView() {
        passwordStatus = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        // A missing extra falls back to a default so the later equals checks always have a value
        // to compare.
        if (passwordStatus == null) {
            passwordStatus = StringDecoder._se_v1("").intern();
        }
        // Each entry that reaches six characters arrives here once, until the input is reset.
        wkVBinding.pwdInput.setOnCompleteListener(this::onPasswordInput);
        wkVBinding.forgotButton.setOnClickListener(this::onForgotClick);
        // Shows the step-1 prompt before the first entry.
        updateHint();
        wkVBinding.pwdInput.requestFocusAndShowKeyboard();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Asks for focus and the keyboard each time the window regains focus, so the input is
        // ready again after focus returns.
        if (hasFocus) {
            wkVBinding.pwdInput.requestFocusAndShowKeyboard();
        }
    }

    /**
     * Advances the flow by one entry. Example in the three-entry mode: entries 111111, 222222,
     * 222222 store old=111111 at step 1, new=222222 at step 2, and the third call submits all
     * three. The entries are never compared with each other here.
     */
    private void onPasswordInput(String password) {
        // 修改：旧密码 → 新密码 → 确认新密码
        if (StringDecoder._se_v1("").intern().equals(passwordStatus)) {
            if (step == 1) {
                oldPassword = password;
                step = 2;
                updateHint();
                // reset clears the field and re-arms the completion flag, so the next six
                // characters fire the listener again.
                wkVBinding.pwdInput.reset();
                return;
            }
            if (step == 2) {
                newPassword = password;
                step = 3;
                updateHint();
                wkVBinding.pwdInput.reset();
                return;
            }
            // Only step 3 gets here; the current entry is passed as the repeat together with the
            // two stored values.
            changePassword(oldPassword, newPassword, password);
            return;
        }

        // 设置：新密码 → 确认新密码
        if (step == 1) {
            newPassword = password;
            step = 2;
            updateHint();
            wkVBinding.pwdInput.reset();
            return;
        }
        // Any step other than 1 in the two-entry flow lands here.
        setNewPassword(newPassword, password);
    }

    private void changePassword(String oldPwd, String newPwd, String repeat) {
        // Sends old, new and repeat through the repository's submitWithdraw. On success the
        // callback toasts, sets RESULT_OK and finishes the page.
        WalletRepository.getInstance().submitWithdraw(oldPwd, newPwd, repeat, new ResultCallback() {
            public void onSuccessResult(JSONObject r) {
                showToast(getString(StringRes.wd));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSuccess(Object result) {
                // Casts the result to JSONObject; any other result type throws ClassCastException
                // here.
                onSuccessResult((JSONObject) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                // On failure the stored passwords are dropped and the prompt returns to step 1, so
                // the whole sequence must be entered again.
                resetSteps();
            }
        });
    }

    private void setNewPassword(String newPwd, String repeat) {
        // Two-entry counterpart: passes the new password and its repeat to verifyPassword, with
        // the same success and failure handling as changePassword.
        WalletRepository.getInstance().verifyPassword(newPwd, repeat, new ResultCallback() {
            public void onSuccessResult(JSONObject r) {
                showToast(getString(StringRes.Fd));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSuccess(Object result) {
                onSuccessResult((JSONObject) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                resetSteps();
            }
        });
    }

    private void onForgotClick(View v) {
        // Only requests the wallet summary; on success a fixed message is shown and nothing on
        // this page changes.
        WalletRepository.getInstance().loadWalletSummary(new ResultToastCallback(this));
    }

    /**
     * Static nested callback holding an explicit reference to the activity; the reference lasts as
     * long as the repository keeps the callback.
     */
    private static class ResultToastCallback implements ResultCallback {
        final TxPasswordActivity owner;

        ResultToastCallback(TxPasswordActivity owner) {
            this.owner = owner;
        }

        public void onSuccessResult(JSONObject r) {
            owner.showToast(owner.getString(StringRes.Dd));
        }

        @Override
        public void onSuccess(Object result) {
            onSuccessResult((JSONObject) result);
        }

        @Override
        public void onFailure(int code, String msg) {
            owner.showToast(msg);
        }
    }

    /**
     * Clears the step and both stored passwords so a fresh attempt starts from the first prompt.
     */
    private void resetSteps() {
        step = 1;
        oldPassword = null;
        newPassword = null;
        updateHint();
        wkVBinding.pwdInput.reset();
    }

    /**
     * Maps mode and step to a prompt: the three-entry mode uses Cd, Ad and xd for steps 1, 2 and
     * 3. The two-entry mode uses Ad then xd, so both flows share the new-password and repeat
     * prompts.
     */
    private void updateHint() {
        int titleRes;
        if (StringDecoder._se_v1("").intern().equals(passwordStatus)) {
            if (step == 1) {
                titleRes = StringRes.Cd;
            } else if (step == 2) {
                titleRes = StringRes.Ad;
            } else {
                titleRes = StringRes.xd;
            }
        } else {
            titleRes = step == 1 ? StringRes.Ad : StringRes.xd;
        }
        wkVBinding.titleText.setText(titleRes);
        // The forgot button is hidden on every prompt update, including the first one made in
        // initView.
        wkVBinding.forgotButton.setVisibility(View.GONE);
    }

}
