/*
 * Runs an action only for users who pass a real-name check. Staff users run it at once. Other
 * users have their wallet account fetched, and the action runs only if that account's status
 * matches the verified value; otherwise a dialog can send them to the real-name screen. A failed
 * fetch shows the error message as a toast and drops the action.
 */
package com.chat.uikit.wallet;

import android.app.Activity;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import app.image.AnrMonitor;
import app.image.ToastUtils;
import app.net.ResultCallback;
import app.res.StringRes;

import com.chat.base.config.AppConfig;
import com.chat.uikit.realname.RealNameActivity;
import com.chat.uikit.wallet.entity.WalletAccount;

import wallet.WalletRepository;

public abstract class RealNameGuard {
    public interface Action {
        void run();
    }

    /**
     * A null account counts as unverified; otherwise realname_status must equal a fixed decoded
     * status string.
     */
    public static boolean isRealNameVerified(WalletAccount account) {
        return account != null && StringDecoder._se_v1("").intern().equals(account.realname_status);
    }

    public static void runIfRealNameVerified(Activity activity, Action action) {
        // A null or finishing activity gets nothing: no action, no fetch and no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only is_staff == 1 skips the fetch; a null user info falls through to the normal check.
        if (AppConfig.getInstance().getUserInfo() != null && AppConfig.getInstance().getUserInfo().is_staff == 1) {
            if (action != null) {
                action.run();
            }
            return;
        }
        WalletRepository.getInstance().fetchWalletAccount(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                handleAccount((WalletAccount) result);
            }

            @Override
            public void onFailure(int code, String msg) {
                // The callback can arrive after the activity began finishing, so no toast or
                // dialog is shown then.
                if (activity.isFinishing()) return;
                ToastUtils.getInstance().showError(msg);
            }

            private void handleAccount(WalletAccount account) {
                if (activity.isFinishing()) return;
                if (!isRealNameVerified(account)) {
                    showRealNameDialogIfNeeded(activity);
                    return;
                }
                if (action != null) {
                    action.run();
                }
            }
        });
    }

    static void showRealNameDialogIfNeeded(Activity activity) {
        showRealNameDialog(activity);
    }

    private static void showRealNameDialog(Activity activity) {
        // The dialog has no title. Index 1 starts RealNameActivity; any other index does nothing
        // here.
        AnrMonitor.getInstance().showDialog(activity, null, activity.getString(StringRes.realNameDialogContent), true, activity.getString(StringRes.realNameDialogNegative), activity.getString(StringRes.realNameDialogPositive), 0, 0, index -> {
            if (index == 1) {
                activity.startActivity(new Intent(activity, RealNameActivity.class));
            }
        });
    }
}
