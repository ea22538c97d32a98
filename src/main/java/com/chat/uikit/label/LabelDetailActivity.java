/*
 * Lets the user rename a label, add or remove its members, or delete it, all through LabelModel
 * calls keyed by the label id read from the intent. loadDetail fetches the label's name and member
 * uids and rebuilds the member list. It runs on every onResume and again after each successful add
 * or remove, so the list always reflects the server. Member rows show a local channel remark or
 * name, falling back to the raw uid. Failures from any call show the server message as a toast and
 * leave the screen as it was.
 */
package com.chat.uikit.label;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.SelectContactsRequest;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.LabelDetail;
import com.chat.uikit.label.entity.LabelMember;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import adapter.LabelMemberAdapter;
import databinding.LabelDetailBinding;
import event.EndpointDispatcher;
import app.image.ToastUtils;
import app.label.LabelModel;
import app.net.ResultCallback;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;

//标签详情页：改名、添加/移除成员、删除。进入时拉取成员列表，
//添加/移除后重新拉取。
public class LabelDetailActivity extends WKBaseActivity<LabelDetailBinding> {
    /**
     * Read from the intent in initPresenter; if it is null or empty, loadDetail closes the screen
     * instead of querying.
     */
    private String labelId;
    /**
     * Holds the last name loaded from the server or successfully saved; saveName reads the edit
     * field, not this value.
     */
    private String labelName = "";
    private LabelMemberAdapter memberAdapter;
    /**
     * Makes loadDetail fill the name field only on the first successful load, so later reloads
     * (resume, add, remove) don't overwrite text the user is typing.
     */
    private boolean nameShown;

    @Override
    protected LabelDetailBinding getViewBinding() {
        return LabelDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.label_detail_title);
    }

    @Override
    protected void initListener() {
        wkVBinding.saveButton.setOnClickListener(this::onSaveClick);
        wkVBinding.addButton.setOnClickListener(this::onAddClick);
        wkVBinding.deleteButton.setOnClickListener(this::onDeleteClick);
    }

    private void onSaveClick(View v) {
        saveName();
    }

    private void onAddClick(View v) {
        pickContacts();
    }

    private void onDeleteClick(View v) {
        showDeleteConfirm();
    }

    private void onMemberRemove(LabelMember member, int position) {
        removeMember(member);
    }

    /**
     * deleteLabel runs only from the positive button; cancel just closes the dialog.
     */
    private void showDeleteConfirm() {
        new AlertDialog.Builder(this)
                .setTitle(StringRes.confirm_title)
                .setMessage(StringRes.label_delete_confirm)
                .setPositiveButton(StringRes.label_delete, this::deleteLabel)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void deleteLabel(DialogInterface dialog, int which) {
        LabelModel.getInstance().deleteLabel(labelId, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                ToastUtils.getInstance().showWarning(getString(StringRes.label_deleted));
                // The label no longer exists, so the screen closes; on failure it stays open with
                // a toast.
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void initPresenter() {
        labelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected void initView() {
        memberAdapter = new LabelMemberAdapter();
        initAdapter(wkVBinding.memberList, memberAdapter);
        // Row removal goes straight to the server with no confirmation; the list updates only when
        // the follow-up reload returns.
        memberAdapter.setOnRemoveListener(this::onMemberRemove);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list when returning from the contact picker or any
        // other screen.
        loadDetail();
    }

    private void loadDetail() {
        if (TextUtils.isEmpty(labelId)) {
            finish();
            return;
        }
        LabelModel.getInstance().getLabelDetail(labelId, new ResultCallback<LabelDetail>() {
            @Override
            public void onSuccess(LabelDetail detail) {
                // A null detail leaves the current name and list untouched.
                if (detail == null) {
                    return;
                }
                labelName = detail.name == null ? "" : detail.name;
                if (!nameShown) {
                    wkVBinding.nameEdit.setText(labelName);
                    nameShown = true;
                }

                // TextUtils.isEmpty also treats null as empty, so uids ["a", "", null, "b"]
                // produce two rows.
                List<LabelMember> members = new ArrayList<>();
                List<String> uids = detail.member_uids;
                if (uids != null) {
                    for (String uid : uids) {
                        if (TextUtils.isEmpty(uid)) {
                            continue;
                        }
                        members.add(new LabelMember(uid, resolveDisplayName(uid)));
                    }
                }
                memberAdapter.setList(members);
                // The empty view is shown when no usable uid remains, even if the server list was
                // non-empty.
                wkVBinding.emptyView.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void pickContacts() {
        // The picked contacts come back as channels through addMembers.
        EndpointDispatcher.getInstance().dispatchFirst(StringDecoder._se_v1("").intern(), new SelectContactsRequest(-1, true, false, null, this::addMembers));
    }

    private void addMembers(List<WKChannel> members) {
        List<String> uids = new ArrayList<>();
        if (members != null) {
            for (WKChannel channel : members) {
                // Only channel IDs are sent, and null channels or empty IDs are dropped; if
                // nothing remains, no request is made.
                if (channel != null && !TextUtils.isEmpty(channel.channelID)) {
                    uids.add(channel.channelID);
                }
            }
        }
        if (uids.isEmpty()) {
            return;
        }
        LabelModel.getInstance().addMembers(labelId, uids, new ResultCallback<AddMembersResult>() {
            @Override
            public void onSuccess(AddMembersResult result) {
                // The toast reports the server's added and skipped counts, then the list is
                // reloaded rather than patched locally.
                ToastUtils.getInstance().showWarning(getString(StringRes.label_members_added, result.added, result.skipped));
                loadDetail();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void removeMember(LabelMember member) {
        LabelModel.getInstance().removeMember(labelId, member.uid, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                // Reloads the whole list instead of removing the row, so the adapter and empty
                // view come from server state.
                loadDetail();
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void saveName() {
        // The name is trimmed before the 1–30 character check: "  Friends  " becomes "Friends" (7)
        // and passes, while blank input or 31 characters shows an error with no request.
        String newName = wkVBinding.nameEdit.getText() == null ? "" : wkVBinding.nameEdit.getText().toString().trim();
        if (newName.isEmpty() || newName.length() > 30) {
            ToastUtils.getInstance().showError(getString(StringRes.label_name_invalid));
            return;
        }
        LabelModel.getInstance().updateLabel(labelId, newName, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                labelName = newName;
                // Writes the trimmed form back so the field matches what the server stored.
                wkVBinding.nameEdit.setText(newName);
                ToastUtils.getInstance().showWarning(getString(StringRes.label_renamed));
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Tries the local channel's remark first, then its name, then the uid itself; any exception
     * during the lookup also falls back to the uid.
     */
    private String resolveDisplayName(String uid) {
        try {
            WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, (byte) 1);
            if (channel != null) {
                if (!TextUtils.isEmpty(channel.channelRemark)) {
                    return channel.channelRemark;
                }
                if (!TextUtils.isEmpty(channel.channelName)) {
                    return channel.channelName;
                }
            }
        } catch (Exception ignored) {
        }
        return uid;
    }
}
