/*
 * Lists blocked users and lets the user unblock or block people through UserManager. The list
 * loads in onResume, so it refreshes each time the screen comes to the foreground. It also reloads
 * after every successful add or remove. Tapping a row asks for confirmation, then removes that
 * user. The title-bar right button opens a search dialog that sends the keyword to
 * SearchUserModel, and a found user is confirmed before being added. A failed search shows "user
 * not found"; other failures show a toast.
 */
package com.chat.uikit.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.setting.entity.BlacklistUser;

import app.net.ResultCallback;

import app.res.StringRes;

import app.image.ToastUtils;

import app.search.SearchUserModel;

import app.user.UserManager;

import app.adapter.BlacklistAdapter;

import java.util.List;

import ui2.BlacklistBinding;

/**
 * 黑名单页面
 */
public class BlacklistActivity extends WKBaseActivity<BlacklistBinding> {

    /**
     * Created in initView and filled by loadBlacklist, which assumes initView has already run.
     */
    private BlacklistAdapter adapter;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.blacklist);
    }

    @Override
    protected String getRightTvText(TextView tvRight) {
        return getString(StringRes.blacklist_add);
    }

    @Override
    protected void initView() {
        adapter = new BlacklistAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);

        // The lambda's adapter parameter shadows the field, so getItem is called on the adapter
        // that was clicked.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            BlacklistUser user = (BlacklistUser) adapter.getItem(position);
            // A null item opens no dialog.
            if (user == null) return;

            new android.app.AlertDialog.Builder(this)
                    .setTitle(user.name)
                    .setMessage(String.format(getString(StringRes.blacklist_remove_confirm), user.name))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        UserManager.getInstance().removeFromBlacklist(user.uid, (errCode, msg) -> {
                            // Only code 200 counts as success; any other code shows the returned
                            // message.
                            if (errCode == 200) {
                                ToastUtils.getInstance().showSuccess(getString(StringRes.blacklist_removed));
                                // Reloads from the server instead of removing the row locally, so
                                // the list matches what the server holds.
                                loadBlacklist();
                            } else {
                                showToast(msg);
                            }
                        });
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        });

    }

    @Override
    protected void rightLayoutClick() {
        // Runs the base behaviour first, then opens the search dialog.
        super.rightLayoutClick();
        showSearchDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in initView refreshes the list every time the screen resumes,
        // e.g. after returning from another page.
        loadBlacklist();
    }

    private void loadBlacklist() {
        UserManager.getInstance().getBlacklist(new ResultCallback<List<BlacklistUser>>() {
            @Override
            public void onSuccess(List<BlacklistUser> result) {
                // The result, null included, goes to the adapter before the empty check, and a
                // null or empty result also shows the empty text.
                adapter.setList(result);
                if (result == null || result.isEmpty()) {
                    wkVBinding.emptyView.setVisibility(View.VISIBLE);
                    wkVBinding.emptyView.setText(StringRes.blacklist_empty);
                } else {
                    wkVBinding.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                // On failure the rows already shown stay as they were.
                showToast(msg);
            }
        });
    }


    /** 弹出搜索用户对话框 */
    private void showSearchDialog() {
        EditText etInput = new EditText(this);
        etInput.setHint(StringRes.blacklist_search_hint);

        new android.app.AlertDialog.Builder(this)
                .setTitle(StringRes.blacklist_add)
                .setView(etInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String keyword = etInput.getText().toString().trim();
                    // An empty or whitespace-only keyword closes the dialog without searching.
                    if (TextUtils.isEmpty(keyword)) return;

                    SearchUserModel.getInstance().search(keyword, (code, msg, resp) -> {
                        // A user counts as found only when all four hold: code 200, a non-null
                        // response, exist equal to 1, and non-null data. Anything else is reported
                        // as not found.
                        if (code == 200 && resp != null && resp.exist == 1 && resp.data != null) {
                            // 找到用户，弹出确认添加对话框
                            new android.app.AlertDialog.Builder(this)
                                    .setTitle(resp.data.name)
                                    .setMessage(String.format(getString(StringRes.blacklist_add_confirm), resp.data.name))
                                    .setPositiveButton(android.R.string.ok, (d2, w) -> {
                                        // Uses the uid from the search response, not the typed
                                        // keyword.
                                        UserManager.getInstance().addToBlacklist(resp.data.uid, (errCode, errMsg) -> {
                                            if (errCode == 200) {
                                                ToastUtils.getInstance().showSuccess(getString(StringRes.blacklist_added));
                                                // Reloads the whole list so the new entry appears
                                                // and the empty view hides.
                                                loadBlacklist();
                                            } else {
                                                showToast(errMsg);
                                            }
                                        });
                                    })
                                    .setNegativeButton(android.R.string.cancel, null)
                                    .show();
                        } else {
                            showToast(getString(StringRes.user_not_found));
                        }
                    });
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

}
