/*
 * Lists up to MAX_LABELS labels from the first page returned by LabelModel, reloading on every
 * resume. An intent boolean chooses the mode. In normal mode a tap opens LabelDetailActivity and
 * the title-bar button opens a dialog that creates a label and then reloads the list. In pick mode
 * a tap fetches the label's member uids and hands MessageSender one send for each member and each
 * message content passed in the intent, then closes.
 */
package com.chat.uikit.label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.chat.uikit.label.entity.LabelMembers;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKSendOptions;
import com.xinbida.wukongim.msgmodel.WKMessageContent;

import adapter.LabelAdapter;
import ui2.BlacklistBinding;
import app.image.ToastUtils;
import app.label.LabelModel;
import app.net.ResultCallback;
import app.res.StringRes;
import app.message.sender.MessageSender;
import app.message.sender.DrawableIds;

import java.util.ArrayList;
import java.util.List;

//标签列表。
//
//- 默认模式：点行进详情；右上角按钮新建。
//
//- 选择模式：点标签把传入的消息内容转发给该标签的全部成员。
public class LabelListActivity extends WKBaseActivity<BlacklistBinding> {
    /**
     * Used as the page size for the single page-1 request, so at most this many labels are
     * requested.
     */
    private static final int MAX_LABELS = 50;

    private LabelAdapter labelAdapter;
    /**
     * Set from an intent boolean that defaults to false; it chooses the title, hides the create
     * action and redirects row taps to forwarding.
     */
    private boolean pickMode;
    //要转发的消息内容（由 intent 传入）。为空时选标签只提示并退出。
    private List selectedContents;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView tvRight) {
        // Returning null in pick mode keeps the create label off the bar; rightLayoutClick also
        // checks pickMode.
        return pickMode ? null : getString(StringRes.label_create);
    }

    @Override
    protected void initPresenter() {
        pickMode = getIntent().getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String contentsKey = StringDecoder._se_v1("").intern();
        // Read only when the extra is present; otherwise the list stays null and every forward
        // attempt shows the nothing-to-forward error.
        if (getIntent().hasExtra(contentsKey)) {
            selectedContents = getIntent().getParcelableArrayListExtra(contentsKey);
        }
    }

    @Override
    protected void initView() {
        labelAdapter = new LabelAdapter();
        initAdapter(wkVBinding.listView, labelAdapter);
        labelAdapter.setOnItemClickListener(this::onLabelClick);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadLabels();
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(pickMode ? StringRes.label_pick_title : StringRes.label_list_title);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        if (pickMode) {
            return;
        }
        showCreateDialog();
    }

    private void onLabelClick(BaseQuickAdapter adapter, View view, int position) {
        Label label = (Label) adapter.getItem(position);
        if (label == null) {
            return;
        }
        if (pickMode) {
            forwardToLabel(label);
            return;
        }
        // The detail screen reads the id back under the same key; a null or empty id makes it
        // close immediately.
        Intent intent = new Intent(LabelListActivity.this, LabelDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), label.label_id);
        startActivity(intent);
    }

    private void onCreateLabelConfirm(EditText input, DialogInterface dialog, int which) {
        String name = input.getText() == null ? "" : input.getText().toString().trim();
        // Same trimmed 1–30 character rule as the detail screen's rename, checked before any
        // request.
        if (name.isEmpty() || name.length() > 30) {
            ToastUtils.getInstance().showError(getString(StringRes.label_name_invalid));
            return;
        }
        LabelModel.getInstance().createLabel(name, new ResultCallback<LabelCreateResult>() {
            @Override
            public void onSuccess(LabelCreateResult result) {
                ToastUtils.getInstance().showWarning(getString(StringRes.label_created));
                // Reloads so the new label appears without leaving the screen.
                loadLabels();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void loadLabels() {
        LabelModel.getInstance().getLabels(1, MAX_LABELS, new ResultCallback<List<Label>>() {
            @Override
            public void onSuccess(List<Label> labels) {
                labelAdapter.setList(labels);
                // Null and empty results both show the empty view with the no-data text; the
                // adapter receives the list as it is, including null.
                if (labels == null || labels.isEmpty()) {
                    wkVBinding.emptyView.setVisibility(View.VISIBLE);
                    wkVBinding.emptyView.setText(StringRes.no_data);
                } else {
                    wkVBinding.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void forwardToLabel(Label label) {
        if (TextUtils.isEmpty(label.label_id)) {
            return;
        }
        // Checked before fetching members so no request is made when there is nothing to send; the
        // screen closes.
        if (selectedContents == null || selectedContents.isEmpty()) {
            ToastUtils.getInstance().showError(getString(StringRes.label_nothing_to_forward));
            finish();
            return;
        }
        LabelModel.getInstance().getLabelMembers(label.label_id, new ResultCallback<LabelMembers>() {
            @Override
            public void onSuccess(LabelMembers members) {
                List<String> uids = members == null ? null : members.member_uids;
                // A label without members keeps the screen open, so another label can be picked.
                if (uids == null || uids.isEmpty()) {
                    ToastUtils.getInstance().showError(getString(StringRes.label_nothing_to_forward));
                    return;
                }
                //出错的成员直接跳过（不卡整批）。
                List<DrawableIds> sends = new ArrayList<>();
                // Counts members whose loop body finished without an exception; it is the number
                // shown in the success toast.
                int pending = 0;
                for (String uid : uids) {
                    if (TextUtils.isEmpty(uid)) {
                        continue;
                    }
                    try {
                        // Each member gets its own channel of type 1, paired with every content
                        // item.
                        WKChannel c = new WKChannel(uid, (byte) 1);
                        for (Object o : selectedContents) {
                            WKMessageContent content = (WKMessageContent) o;
                            if (content != null) {
                                // One DrawableIds per member per non-null content: 3 members and 2
                                // contents give 6 sends, and pending ends at 3.
                                sends.add(new DrawableIds(c, content, new WKSendOptions()));
                            }
                        }
                        pending++;
                    } catch (Exception e) {
                    }
                }
                // If every member was skipped or every content was null, nothing is scheduled and
                // the screen stays open.
                if (sends.isEmpty()) {
                    ToastUtils.getInstance().showError(getString(StringRes.label_nothing_to_forward));
                    return;
                }
                // All sends are handed over in one batch, then the screen closes without waiting
                // for delivery.
                MessageSender.getInstance().scheduleSends(sends);
                ToastUtils.getInstance().showWarning(getString(StringRes.label_forwarded, pending));
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void showCreateDialog() {
        final EditText input = new EditText(this);
        input.setHint(StringRes.label_name_hint);
        input.setSingleLine(true);
        // AlertDialog buttons close the dialog on click, so an invalid name shows the error and
        // the user has to reopen the dialog.
        new AlertDialog.Builder(this)
                .setTitle(StringRes.label_new)
                .setView(input)
                .setPositiveButton(StringRes.label_create, (dialog, which) -> onCreateLabelConfirm(input, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
