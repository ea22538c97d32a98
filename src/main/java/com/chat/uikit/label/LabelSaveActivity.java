/*
 * Receives a list of uids and shows a dialog of existing labels plus a "new label" entry. Picking
 * a label adds the uids to it. Picking the new entry asks for a name, creates the label and then
 * adds the uids. Cancelling the name dialog or entering an invalid name fetches the labels again
 * and reopens the picker. Every other path, whether success, failure or cancel, ends in
 * saveSelection. It publishes the uids as type-1 channels through AppContext and finishes, and the
 * saved flag keeps that from running twice.
 */
package com.chat.uikit.label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.AppContext;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.xinbida.wukongim.entity.WKChannel;

import ui2.BlacklistBinding;
import app.image.ToastUtils;
import app.label.LabelModel;
import app.net.ResultCallback;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

//"保存到标签"入口：接收一个 uid 列表，拉取已有标签并弹出选择器：
//选已有标签 -> 加入其成员；"新建标签" -> 输入名称 -> 创建 -> 加入其成员。
//无论结果如何，最后都把 uid 列表作为频道交回并退出。
public class LabelSaveActivity extends WKBaseActivity<BlacklistBinding> {
    /**
     * Stays an empty list when the intent has no uid list; otherwise it is the intent's list as
     * received.
     */
    private List<String> selectedUids = new ArrayList<>();
    /**
     * Set on the first saveSelection call so later callbacks or back presses don't publish the
     * channels again or call finish twice.
     */
    private boolean saved;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.label_save_title);
    }

    @Override
    protected void initPresenter() {
        ArrayList<String> uids = getIntent().getStringArrayListExtra(StringDecoder._se_v1("").intern());
        if (uids != null) {
            selectedUids = uids;
        }
    }

    @Override
    protected void initView() {
        //选择器是对话框，本屏只作宿主；隐藏空态提示。
        wkVBinding.emptyView.setVisibility(View.GONE);
        loadLabels();
    }

    /**
     * super is not called; the screen closes through finish inside saveSelection, so a back press
     * after saving does nothing.
     */
    @Override
    public void onBackPressed() {
        //返回时交回选择并退出。
        saveSelection();
    }

    //交回选中的频道并退出；用 saved 标志防止重复执行。
    private void saveSelection() {
        if (saved) {
            return;
        }
        saved = true;
        List<WKChannel> channels = new ArrayList<>();
        // Empty or null uids are dropped; the rest become channels of type 1.
        for (String uid : selectedUids) {
            if (!TextUtils.isEmpty(uid)) {
                channels.add(new WKChannel(uid, (byte) 1));
            }
        }
        // The channels are published whether or not adding them to a label succeeded.
        AppContext.getInstance().setSelectedChannels(channels);
        finish();
    }

    private void loadLabels() {
        // Requests the first page of at most 50 labels; it runs again whenever the user returns
        // from the name dialog without creating a label.
        LabelModel.getInstance().getLabels(1, 50, new ResultCallback<List<Label>>() {
            @Override
            public void onSuccess(List<Label> labels) {
                //为空也可继续（可新建标签）。
                showLabelPicker(labels == null ? new ArrayList<>() : labels);
            }

            @Override
            public void onFailure(int code, String msg) {
                //加载标签失败 -> 直接交回并退出。
                showToast(msg);
                saveSelection();
            }
        });
    }

    //标签选择器：选已有标签 -> 加入；"新建" -> 输入框 -> 创建并加入。
    private void showLabelPicker(List<Label> labels) {
        // A null label name becomes a blank row; the "new label" entry is always appended last, so
        // its index equals labels.size().
        List<String> names = new ArrayList<>();
        for (Label l : labels) {
            names.add(l.name == null ? "" : l.name);
        }
        names.add(getString(StringRes.label_new));
        String[] items = names.toArray(new String[0]);

        new AlertDialog.Builder(this)
                .setTitle(StringRes.label_save_title)
                .setItems(items, (dialog, which) -> onLabelPicked(labels, dialog, which))
                .setOnCancelListener(this::onPickerCancel)
                .show();
    }

    private void onLabelPicked(List<Label> labels, DialogInterface dialog, int which) {
        // With labels [A, B], the items are [A, B, New]: which 0 or 1 picks a label, and which 2
        // opens the name dialog.
        if (which < labels.size()) {
            //选已有标签 -> 加入其成员。
            addSelectedToLabel(labels.get(which).label_id);
        } else {
            //"新建标签" -> 输入框 -> 创建后加入。
            showCreateDialog();
        }
    }

    private void onPickerCancel(DialogInterface d) {
        //取消选择 -> 直接交回并退出。
        saveSelection();
    }

    private void onCreateConfirm(EditText input, DialogInterface dialog, int which) {
        String name = input.getText() == null ? "" : input.getText().toString().trim();
        // Invalid names go back to the picker rather than ending the flow, so the user can try
        // again.
        if (name.isEmpty() || name.length() > 30) {
            ToastUtils.getInstance().showError(getString(StringRes.label_name_invalid));
            //名称无效 -> 重新拉取标签并回到选择器。
            loadLabels();
            return;
        }
        LabelModel.getInstance().createLabel(name, new ResultCallback<LabelCreateResult>() {
            @Override
            public void onSuccess(LabelCreateResult result) {
                // The new label's id goes through the same add path as picking an existing label.
                addSelectedToLabel(result.label_id);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                //创建失败 -> 交回并退出。
                saveSelection();
            }
        });
    }

    /**
     * The negative button only dismisses, so the cancel listener does not fire too and the picker
     * is reopened once.
     */
    private void onCreateCancel(DialogInterface d, int which) {
        //取消创建 -> 回标签菜单。
        loadLabels();
    }

    /**
     * Called for back or an outside tap on the name dialog; the picker reopens, and only
     * cancelling the picker itself ends the flow.
     */
    private void onCreateDismiss(DialogInterface d) {
        //对话框被取消（返回键/点外部）也回到标签菜单。
        loadLabels();
    }

    private void addSelectedToLabel(String labelId) {
        // With no label id or no uids, no request is made and the selection is published directly.
        if (TextUtils.isEmpty(labelId) || selectedUids.isEmpty()) {
            //无标签或无 uid -> 直接交回。
            saveSelection();
            return;
        }
        LabelModel.getInstance().addMembers(labelId, selectedUids, new ResultCallback<AddMembersResult>() {
            @Override
            public void onSuccess(AddMembersResult result) {
                ToastUtils.getInstance().showWarning(getString(StringRes.label_saved));
                //完成后交回并退出。
                saveSelection();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
                //加入失败 -> 仍交回并退出。
                saveSelection();
            }
        });
    }

    private void showCreateDialog() {
        final EditText input = new EditText(this);
        input.setHint(StringRes.label_name_hint);
        input.setSingleLine(true);
        // The positive button closes the dialog before onCreateConfirm runs, so every outcome
        // leads either to a new picker or to saveSelection.
        new AlertDialog.Builder(this)
                .setTitle(StringRes.label_new)
                .setView(input)
                .setPositiveButton(StringRes.label_create, (d, w) -> onCreateConfirm(input, d, w))
                .setNegativeButton(android.R.string.cancel, (d, w) -> onCreateCancel(d, w))
                .setOnCancelListener(this::onCreateDismiss)
                .show();
    }
}
