/*
 * Changes the login password through a three-step bottom dialog that asks for the old password,
 * then the new one, then a confirmation. The current step is kept in step and the typed values in
 * three string fields. showStep rebuilds the dialog from scratch for each step, dismissing the
 * previous one and refilling the field from the saved value. onNextStep validates and moves
 * forward, while the back button and hardware back save the input and move back one step. Once the
 * confirmation matches, submitChange disables the buttons and sends the old and new passwords to
 * UserManager. onSubmitResult then either finishes the screen or restarts at step 1 with the old
 * password cleared.
 */
package com.chat.uikit.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.chat.base.base.WKBaseActivity;
import com.google.android.material.button.MaterialButton;

import app.res.IdRes;
import app.res.ResourceIdsTwo;
import app.res.StringRes;

import app.core.StringIds2;
import app.core.StyleRes;

import ui2.ChangePwdBinding;

import app.user.UserManager;

/**
 * 修改登录密码页面
 */
public class ChangeLoginPwdActivity extends WKBaseActivity<ChangePwdBinding> {

    /**
     * The current step: 1, 2 or 3. Any value other than 1 or 2 is handled as the confirm step by
     * showStep, onNextStep and saveCurrentInput.
     */
    private int step;
    /**
     * These values outlive each dialog, which is discarded on every step change. They start empty
     * in initData.
     */
    private String oldPassword;
    private String newPassword;
    private String confirmPassword;
    private Dialog dialog;
    private TextView titleView;
    /**
     * Points to the field in the current dialog. It is null between dismissal and rebuild, which
     * onNextStep and saveCurrentInput check for.
     */
    private AppCompatEditText inputField;
    private MaterialButton backButton;
    private MaterialButton nextButton;
    /**
     * True while the update request is pending, so repeated clicks or IME actions cannot submit
     * twice.
     */
    private boolean submitting;

    @Override
    protected ChangePwdBinding getViewBinding() {
        return ChangePwdBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        // Only keeps the reference here, and initData sets the text on it, so setTitle must run
        // before initData.
        this.titleView = tvTitle;
    }


    @Override
    protected void initData() {
        super.initData();
        this.step = 1;
        this.oldPassword = "";
        this.newPassword = "";
        this.confirmPassword = "";
        this.titleView.setText(StringRes.change_login_password);
        // Opens the first step as soon as the state is reset; the dialog, not the layout, drives
        // the whole flow.
        showStep(1);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before super.onDestroy so its window does not outlive the activity
        // it is attached to.
        dismissDialog();
        super.onDestroy();
    }

    /**
     * 显示修改密码步骤弹窗
     *
     * @param nextStep 步骤
     */
    private void showStep(int nextStep) {
        // Sets step before configuring the views, because the branches below and every handler
        // read it.
        this.step = nextStep;
        // dismiss does not fire the cancel listener, so moving between steps never triggers the
        // finish in onDialogCancel.
        dismissDialog();
        View dialogView = getLayoutInflater().inflate(ResourceIdsTwo.dialog_change_password, null);
        TextView stepView = dialogView.findViewById(IdRes.step_title);
        TextView messageView = dialogView.findViewById(IdRes.step_message);
        this.inputField = dialogView.findViewById(IdRes.password_input);
        this.backButton = dialogView.findViewById(IdRes.back_button);
        this.nextButton = dialogView.findViewById(IdRes.next_button);
        // Puts the step number into the title, e.g. step 2 formats step_format with 2.
        stepView.setText(getString(StringRes.step_format, step));
        if (step == 1) {
            messageView.setText(StringRes.step_old_password);
            inputField.setHint(StringRes.old_password_hint);
            fillInput(oldPassword);
            // Step 1 hides back, since there is no earlier step to return to.
            backButton.setVisibility(View.GONE);
            nextButton.setText(StringRes.next_step);
            inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else if (step == 2) {
            messageView.setText(StringRes.step_new_password);
            inputField.setHint(StringRes.new_password_hint);
            fillInput(newPassword);
            backButton.setVisibility(View.VISIBLE);
            nextButton.setText(StringRes.next_step);
            inputField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        } else {
            messageView.setText(StringRes.step_confirm_password);
            inputField.setHint(StringRes.confirm_password_hint);
            fillInput(confirmPassword);
            backButton.setVisibility(View.VISIBLE);
            // The last step shows confirm and uses the IME done action; onNextStep handles both
            // the same way.
            nextButton.setText(StringIds2.confirm);
            inputField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
        // Listeners are attached again each time because every step inflates new views.
        inputField.setOnEditorActionListener((view, actionId, event) -> onEditorAction(view, actionId, event));
        backButton.setOnClickListener(this::onBackClick);
        nextButton.setOnClickListener(this::onNextClick);
        dialog = new Dialog(this);
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setWindowAnimations(StyleRes.bottom_dialog_anim);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        dialog.setCancelable(true);
        // Outside taps cancel only on step 1, where cancelling closes the screen; on later steps
        // they are ignored.
        dialog.setCanceledOnTouchOutside(step == 1);
        dialog.setOnCancelListener(this::onDialogCancel);
        // The key listener sees back presses before the dialog's own handling, so on steps 2 and 3
        // back is consumed and goes one step back.
        dialog.setOnKeyListener((view, keyCode, event) -> onDialogKey(view, keyCode, event));
        dialog.show();
        // Focus plus the SOFT_INPUT_STATE_VISIBLE mode brings up the keyboard as soon as a step
        // opens.
        inputField.requestFocus();
    }

    /**
     * 下一步
     *
     * @param view 点击控件
     */
    private void onNextClick(View view) {
        onNextStep();
    }

    /**
     * 处理软键盘动作
     *
     * @param view 输入控件
     * @param actionId 动作
     * @param event 按键事件
     * @return 消费状态
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // NEXT and DONE both advance. Other action ids, such as IME_NULL from a plain Enter key,
        // return false and fall through to default handling.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            onNextStep();
            return true;
        }
        return false;
    }

    /**
     * 验证并进入下一步或提交密码
     */
    private void onNextStep() {
        // Ignored while a submit is pending or when no dialog field is bound.
        if (submitting || inputField == null || inputField.getText() == null) {
            return;
        }
        // The value is not trimmed, so spaces count toward length and matching.
        String value = inputField.getText().toString();
        if (step == 1) {
            // The old password only has to be non-empty here; its only other use is being sent on
            // submit.
            if (TextUtils.isEmpty(value)) {
                showToast(StringRes.old_password_empty);
                return;
            }
            oldPassword = value;
            showStep(2);
            return;
        }
        if (step == 2) {
            // The new password must be 6 to 16 characters inclusive. "abc12" (5) fails, "abc123"
            // (6) passes, and 17 characters fail.
            if (value.length() < 6 || value.length() > 16) {
                showToast(StringRes.password_length_invalid);
                return;
            }
            // Rejects a new password identical to the one typed in step 1.
            if (value.equals(oldPassword)) {
                showToast(StringRes.password_same_as_old);
                return;
            }
            newPassword = value;
            showStep(3);
            return;
        }
        // At the confirm step the value must equal the new password exactly, including case and
        // spaces.
        if (!value.equals(newPassword)) {
            showToast(StringRes.password_mismatch);
            return;
        }
        confirmPassword = value;
        // confirmPassword is stored before submitting, so a failed submit refills step 3 with it.
        submitChange();
    }

    /**
     * 返回上一步
     *
     * @param view 点击控件
     */
    private void onBackClick(View view) {
        // Saving first keeps this step's input, so moving forward again refills it.
        saveCurrentInput();
        // Back is visible only on steps 2 and 3, so step - 1 never drops below 1.
        showStep(step - 1);
    }

    /**
     * 处理硬件返回键
     *
     * @param view 弹窗
     * @param keyCode 按键码
     * @param event 按键事件
     * @return 消费状态
     */
    private boolean onDialogKey(DialogInterface view, int keyCode, KeyEvent event) {
        // Acts on key-up only, once the down event has passed through. Steps above 1 go back
        // exactly as the back button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (step > 1) {
                saveCurrentInput();
                showStep(step - 1);
                return true;
            }
        }
        // On step 1, false lets the dialog's default back handling cancel it, which ends in
        // onDialogCancel.
        return false;
    }

    /**
     * 关闭弹窗
     *
     * @param view 弹窗
     */
    private void onDialogCancel(DialogInterface view) {
        // A cancel on step 1 means the user backed out of the whole flow, so the activity closes.
        if (step == 1) {
            finish();
        }
    }

    /**
     * 保存当前输入值
     */
    private void saveCurrentInput() {
        if (inputField == null || inputField.getText() == null) {
            return;
        }
        String value = inputField.getText().toString();
        // Writes to the field for the current step; step 3 or any other value maps to
        // confirmPassword.
        if (step == 1) {
            oldPassword = value;
        } else if (step == 2) {
            newPassword = value;
        } else {
            confirmPassword = value;
        }
    }

    /**
     * 填充输入框并将光标放到末尾
     *
     * @param value 输入内容
     */
    private void fillInput(String value) {
        inputField.setText(value);
        if (inputField.getText() != null) {
            // Moves the cursor to the end, e.g. "abc" gives selection 3, so typing appends.
            inputField.setSelection(inputField.getText().length());
        }
    }

    /**
     * 提交密码修改
     */
    private void submitChange() {
        // Set before the request so onNextStep ignores input until the result arrives.
        submitting = true;
        if (backButton != null) {
            backButton.setEnabled(false);
        }
        if (nextButton != null) {
            nextButton.setEnabled(false);
            nextButton.setText(StringIds2.loading);
        }
        // Only the old and new passwords are sent; the confirmation is checked locally.
        UserManager.getInstance().updatePassword(oldPassword, newPassword, (code, msg) -> onSubmitResult(code, msg));
    }

    /**
     * 处理提交结果
     *
     * @param code 状态码
     * @param msg 提示
     */
    private void onSubmitResult(int code, String msg) {
        // Cleared before the lifecycle check so the flag is reset on every path.
        submitting = false;
        // The result may arrive after the screen started closing; in that case no UI is touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (code == 200) {
            showToast(StringRes.password_changed);
            finish();
            return;
        }
        // Only the old password is cleared. The new and confirm values stay saved and refill steps
        // 2 and 3 when the user moves forward again.
        oldPassword = "";
        showToast(msg);
        // Rebuilding the dialog creates new, enabled buttons, which replaces the disabled ones
        // from the submit.
        showStep(1);
    }

    /**
     * 关闭弹窗
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // View references are cleared even when no dialog exists, so handlers never act on views
        // from a discarded dialog.
        inputField = null;
        backButton = null;
        nextButton = null;
    }
}
