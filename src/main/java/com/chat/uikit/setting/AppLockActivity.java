/*
 * Settings screen that manages a numeric app-lock PIN through AppLockUtils, with rows to set a
 * PIN, change it, or turn the lock off. The change and disable rows first check hasPassword and
 * show a "not set" toast instead of a dialog when no PIN is stored. Each dialog is built in code
 * as a vertical layout of password fields capped at six digits, and it validates when OK is
 * pressed. On success it saves or clears the PIN, then calls refreshLockToggle so the status text
 * matches the stored state. Pull-to-refresh, load-more and overscroll are switched off on the
 * container.
 */
package com.chat.uikit.setting;

import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;

import app.res.StringRes;

import app.image.ToastUtils;

import app.security.AppLockUtils;

import app.click.ClickDebouncer;

import ui2.AppLockBinding;

/**
 * 应用锁主界面
 */
public class AppLockActivity extends WKBaseActivity<AppLockBinding> {

    /**
     * The status is read from storage when the view is created. After that it changes only through
     * the success branches of the three dialogs.
     */
    @Override
    protected void initView() {
        // 刷新应用锁状态
        refreshLockToggle();
    }

    @Override
    protected void initListener() {
        // 设置应用锁
        ClickDebouncer.setOnClick(wkVBinding.setPasswordLayout, view -> showSetPasswordDialog());

        // 修改密码
        ClickDebouncer.setOnClick(wkVBinding.changePasswordLayout, v -> {
            // The change dialog asks for the old PIN, so it opens only once a PIN is stored.
            if (!AppLockUtils.hasPassword()) {
                showToast(getString(StringRes.app_lock_not_set));
                return;
            }
            showChangePasswordDialog();
        });

        // 关闭应用锁
        ClickDebouncer.setOnClick(wkVBinding.disableLayout, v -> {
            // Disabling also requires a stored PIN, because the dialog verifies the current one
            // before clearing it.
            if (!AppLockUtils.hasPassword()) {
                showToast(getString(StringRes.app_lock_not_set));
                return;
            }
            showDisableDialog();
        });
    }

    @Override
    protected void initPresenter() {
        // All pull gestures on the refresh container are turned off because nothing on this screen
        // reloads.
        wkVBinding.refreshLayout.setRefreshEnabled(false);
        wkVBinding.refreshLayout.setLoadMoreEnabled(false);
        wkVBinding.refreshLayout.setOverScrollEnabled(false);
    }

    @Override
    protected AppLockBinding getViewBinding() {
        return AppLockBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.app_lock);
    }

    /**
     * 显示设置密码对话框
     */
    private void showSetPasswordDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels rather than dp, so the inset looks different across screen
        // densities.
        layout.setPadding(50, 30, 50, 10);

        EditText etPassword = createPasswordInput();
        etPassword.setHint(StringRes.app_lock_new_hint);
        EditText etConfirm = createPasswordInput();
        etConfirm.setHint(StringRes.app_lock_confirm_hint);
        layout.addView(etPassword);
        layout.addView(etConfirm);

        new android.app.AlertDialog.Builder(this)
                .setTitle(StringRes.app_lock_set_password)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // AlertDialog dismisses itself after any positive-button click. Each early
                    // return below therefore closes the dialog, and the user has to reopen it and
                    // retype.
                    String password = etPassword.getText().toString().trim();
                    String confirm = etConfirm.getText().toString().trim();

                    // The format is checked before the match, so an invalid PIN shows the format
                    // error even when both entries agree.
                    if (!AppLockUtils.isValidPinFormat(password)) {
                        showToast(getString(StringRes.app_lock_invalid_format));
                        return;
                    }

                    // Reached only after the first entry passes the format check; any difference
                    // from the confirmation, such as one mistyped digit, aborts without saving.
                    if (!password.equals(confirm)) {
                        showToast(getString(StringRes.app_lock_mismatch));
                        return;
                    }

                    // Reached only when both checks pass; refreshLockToggle then switches the
                    // status to on.
                    AppLockUtils.savePassword(password);
                    ToastUtils.getInstance().showSuccess(getString(StringRes.app_lock_password_set));
                    refreshLockToggle();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 显示修改密码对话框
     */
    private void showChangePasswordDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 10);

        EditText etOld = createPasswordInput();
        etOld.setHint(StringRes.app_lock_old_hint);
        EditText etNew = createPasswordInput();
        etNew.setHint(StringRes.app_lock_new_hint);
        EditText etConfirm = createPasswordInput();
        etConfirm.setHint(StringRes.app_lock_confirm_hint);
        layout.addView(etOld);
        layout.addView(etNew);
        layout.addView(etConfirm);

        new android.app.AlertDialog.Builder(this)
                .setTitle(StringRes.app_lock_change_password)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String oldPwd = etOld.getText().toString().trim();
                    String newPwd = etNew.getText().toString().trim();
                    String confirm = etConfirm.getText().toString().trim();

                    // The old PIN is checked first, so a wrong old PIN reports that error even
                    // when the new entries are also invalid.
                    if (!AppLockUtils.checkPassword(oldPwd)) {
                        showToast(getString(StringRes.app_lock_wrong_password));
                        return;
                    }

                    // Applies the same format and match rules as setting a PIN, but to the new
                    // value.
                    if (!AppLockUtils.isValidPinFormat(newPwd)) {
                        showToast(getString(StringRes.app_lock_invalid_format));
                        return;
                    }

                    if (!newPwd.equals(confirm)) {
                        showToast(getString(StringRes.app_lock_mismatch));
                        return;
                    }

                    // Overwrites the stored PIN only after all three checks pass.
                    AppLockUtils.savePassword(newPwd);
                    ToastUtils.getInstance().showSuccess(getString(StringRes.app_lock_password_changed));
                    refreshLockToggle();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * 显示关闭应用锁对话框
     */
    private void showDisableDialog() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 30, 50, 10);

        EditText etPassword = createPasswordInput();
        etPassword.setHint(StringRes.app_lock_current_hint);
        layout.addView(etPassword);

        new android.app.AlertDialog.Builder(this)
                .setTitle(StringRes.app_lock_disable)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String password = etPassword.getText().toString().trim();
                    // A wrong current PIN leaves the lock and the stored PIN unchanged.
                    if (!AppLockUtils.checkPassword(password)) {
                        showToast(getString(StringRes.app_lock_wrong_password));
                        return;
                    }
                    // After clearing, hasPassword is false, so the change and disable rows show
                    // the "not set" toast until a new PIN is set.
                    AppLockUtils.clearPassword();
                    ToastUtils.getInstance().showSuccess(getString(StringRes.app_lock_disabled));
                    refreshLockToggle();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private EditText createPasswordInput() {
        EditText editText = new EditText(this);
        // Combines the number class with the password variation, which gives a digit keyboard with
        // masked input.
        editText.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter drops any typed or pasted characters past six, so a longer value never
        // reaches the checks.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        return editText;
    }

    private void refreshLockToggle() {
        // Reflects only whether a PIN exists, not its value.
        wkVBinding.statusText.setText(AppLockUtils.hasPassword() ? StringRes.app_lock_on : StringRes.app_lock_off);
    }
}
