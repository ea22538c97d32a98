/*
 * Lets the user name a new group, trim a preselected member list and optionally choose a cropped
 * avatar, then creates the group on the server. Member IDs and display names arrive as parallel
 * string lists in the launching intent. They become channels of type 1 in selectedChannels, a list
 * the grid adapter shares and removals change. Creation chains callbacks in order: the create
 * request, then a group setting update when the switch is on, then an optional avatar upload.
 * Last, it registers an outbound handler, sets RESULT_OK and finishes. The creating flag and the
 * disabled create button block a second submission while this chain runs.
 */
package com.chat.uikit.group;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import apkmanager.stringen.v1.H61d49017;

import binding.CreateGroupBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chat.base.act.WKCropImageActivity;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.OutboundMessage;
import com.chat.base.glide.ChooseMimeType;
import com.chat.base.net.ud.UploadManager;
import com.chat.base.ui.components.SwitchView;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;

import manager.OutboundManager;

import model.GroupManager;

import picker.MediaPicker;
import picker.MediaItem;

import app.res.ColorRes;
import app.res.StringRes;

import app.image.CollectionUtils;
import app.image.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CreateGroupActivity extends WKBaseActivity<CreateGroupBinding> {

    /**
     * MemberAdapter is given this same list, so removeMember changes it and then notifies the
     * adapter at the same position to keep the grid in sync.
     */
    private final List<WKChannel> selectedChannels = new ArrayList<>();
    private MemberAdapter memberAdapter;
    /**
     * Starts true to match the switch checked in initView, and is read only when the create
     * request succeeds, to decide whether the setting update runs.
     */
    private boolean switchOn = true;
    /**
     * Set by the crop screen's result; while null or empty, no avatar upload follows creation.
     */
    private String avatarPath;
    /**
     * Cleared only when creation fails; on success the screen finishes instead, so the button
     * stays disabled until then.
     */
    private boolean creating = false;

    /**
     * Created as a field initializer, so the launcher is registered before the activity starts, as
     * the Activity Result API requires.
     */
    private final ActivityResultLauncher<Intent> cropLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onCropResult);

    @Override
    protected CreateGroupBinding getViewBinding() {
        return CreateGroupBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        // Names pair with IDs by index; with three IDs and two names, the third channel keeps no
        // name, and a null names list leaves every name unset.
        java.util.ArrayList<String> uids = getIntent().getStringArrayListExtra(H61d49017._se_v1("").intern());
        java.util.ArrayList<String> names = getIntent().getStringArrayListExtra(H61d49017._se_v1("").intern());
        if (CollectionUtils.isNotEmpty(uids)) {
            for (int i = 0; i < uids.size(); i++) {
                WKChannel ch = new WKChannel(uids.get(i), (byte) 1);
                if (names != null && i < names.size()) ch.channelName = names.get(i);
                selectedChannels.add(ch);
            }
        }
    }

    @Override
    protected void initView() {
        // Optional prefilled group name; an absent or empty extra leaves the field blank.
        String name = getIntent().getStringExtra(H61d49017._se_v1("").intern());
        if (!TextUtils.isEmpty(name))
            wkVBinding.nameEt.setText(name);
        wkVBinding.switchView.setChecked(true);

        // Five member cells per row.
        wkVBinding.recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        memberAdapter = new MemberAdapter(selectedChannels, this::removeMember);
        wkVBinding.recyclerView.setAdapter(memberAdapter);
        // Sets the count label and button state for the prefilled name and members before any edit
        // happens.
        updateMemberCount();
        updateCreateButton();
    }

    @Override
    protected void initListener() {
        wkVBinding.closeBtn.setOnClickListener(this::onCloseClick);
        wkVBinding.createBtn.setOnClickListener(this::onCreateClick);
        wkVBinding.avatarLayout.setOnClickListener(this::onAvatarClick);
        wkVBinding.switchView.setOnCheckedChangeListener(this::onSwitchChanged);

        wkVBinding.nameEt.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checks on every edit, so a name of only spaces keeps the button disabled.
                updateCreateButton();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
            }
        });
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onCreateClick(View v) {
        createGroup();
    }

    private void onAvatarClick(View v) {
        pickAvatar();
    }

    private void onSwitchChanged(SwitchView sv, boolean isChecked) {
        // Only user interaction changes the stored value, not programmatic setChecked calls
        if (sv.isPressed()) switchOn = isChecked;
    }

    private void removeMember(int position) {
        // Out-of-range positions are ignored, leaving the list and adapter untouched.
        if (position < 0 || position >= selectedChannels.size()) return;
        selectedChannels.remove(position);
        memberAdapter.notifyItemRemoved(position);
        updateMemberCount();
        updateCreateButton();
    }

    private void onCropResult(ActivityResult result) {
        // A cancelled crop or empty path keeps any avatar chosen earlier.
        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            String p = result.getData().getStringExtra(H61d49017._se_v1("").intern());
            if (!TextUtils.isEmpty(p)) {
                avatarPath = p;
                ((RequestBuilder) Glide.with(this).load(new File(avatarPath)).circleCrop()).into(wkVBinding.avatarIv);
            }
        }
    }

    private void onGroupCreated(int code, String msg, GroupEntity groupEntity) {
        // Success needs both code 200 and a non-null entity; anything else re-enables the button
        // and shows the server message.
        if (code == 200 && groupEntity != null) {
            if (switchOn) {
                // The setting update runs before the avatar step, and its callback continues to
                // the avatar step whatever the outcome.
                GroupManager.getInstance().updateGroupSetting(groupEntity.group_no, H61d49017._se_v1("").intern(), 1,
                        (addCode, addMsg) -> onMembersAdded(groupEntity, addCode, addMsg));
            } else {
                applyAvatarAndFinish(groupEntity.group_no);
            }
        } else {
            creating = false;
            updateCreateButton();
            showToast(msg);
        }
    }

    private void onMembersAdded(GroupEntity groupEntity, int addCode, String addMsg) {
        // A failed update only warns with the server message; the avatar step and finish still
        // follow.
        if (addCode != 200)
            showToast(getString(StringRes.group_invite_incomplete, addMsg));
        applyAvatarAndFinish(groupEntity.group_no);
    }

    private void createGroup() {
        if (creating) return;
        // Trimmed, so a name of only spaces is rejected like an empty one.
        String name = wkVBinding.nameEt.getText() == null ? "" : wkVBinding.nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.getInstance().showError(getString(StringRes.group_name_empty));
            return;
        }
        if (selectedChannels.isEmpty()) {
            ToastUtils.getInstance().showError(getString(StringRes.group_member_empty));
            return;
        }

        // Set before the request is built, so the button greys out at once.
        creating = true;
        updateCreateButton();

        // Kept in the same order as selectedChannels; a name entry is null for a channel that got
        // no name from the intent.
        List<String> uids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (WKChannel ch : selectedChannels) {
            uids.add(ch.channelID);
            names.add(ch.channelName);
        }
        GroupManager.getInstance().createGroup(name, uids, names, (code, msg, groupEntity) ->
                onGroupCreated(code, msg, groupEntity));
    }

    private void applyAvatarAndFinish(String groupNo) {
        // With an avatar, both upload success and failure still return the result, failure adding
        // only a toast; without one the result returns at once.
        if (!TextUtils.isEmpty(avatarPath)) {
            GroupManager.getInstance().uploadAvatar(groupNo, avatarPath, new UploadManager.UploadListener() {
                @Override
                public void onSuccess(String url) {
                    // After a successful upload, a new random cache key built from a UUID is
                    // stored for the group channel, type 2.
                    String cacheKey = UUID.randomUUID().toString().replace(H61d49017._se_v1("").intern(), "");
                    WKIM.getInstance().getChannelManager().updateAvatarCacheKey(groupNo, (byte) 2, cacheKey);
                    returnResultWithGroup(groupNo);
                }

                @Override
                public void onError() {
                    showToast(getString(StringRes.group_avatar_upload_failed));
                    returnResultWithGroup(groupNo);
                }
            });
        } else {
            returnResultWithGroup(groupNo);
        }
    }

    private void returnResultWithGroup(String groupNo) {
        // Registers an outbound message for the new group channel, type 2, before the result is
        // set and the screen closes.
        OutboundManager.getInstance().addOutboundHandler(new OutboundMessage(this, groupNo, (byte) 2, 0L, true, null));
        setResult(RESULT_OK);
        finish();
    }

    private void pickAvatar() {
        // Asks for one image; the picked file goes to the crop screen, and cancelling leaves the
        // avatar unchanged.
        MediaPicker.getInstance().choose(this, 1, true, ChooseMimeType.img, false, false,
                new MediaPicker.OnPickListener() {
                    @Override
                    public void onResult(List list) {
                        if (CollectionUtils.isNotEmpty(list)) {
                            // Only the first picked item is used.
                            String path = ((MediaItem) list.get(0)).path;
                            if (!TextUtils.isEmpty(path)) {
                                Intent intent = new Intent(CreateGroupActivity.this, WKCropImageActivity.class);
                                intent.putExtra(H61d49017._se_v1("").intern(), path);
                                cropLauncher.launch(intent);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void updateCreateButton() {
        // Enabled only when no request is pending, at least one member remains and the trimmed
        // name is non-empty; the text colour mirrors this state.
        boolean enabled = !creating
                && !selectedChannels.isEmpty()
                && !TextUtils.isEmpty(wkVBinding.nameEt.getText())
                && !TextUtils.isEmpty(wkVBinding.nameEt.getText().toString().trim());
        wkVBinding.createBtn.setEnabled(enabled);
        wkVBinding.createBtn.setTextColor(ContextCompat.getColor(this,
                enabled ? ColorRes.colorAccent : ColorRes.colorDisabled));
    }

    private void updateMemberCount() {
        // The span runs from the prefix length for the count's length; a 5-character prefix and
        // count 12 colour characters 5 up to 7, exclusive.
        String prefix = getString(StringRes.group_members_count_prefix) + H61d49017._se_v1("").intern();
        String countStr = String.valueOf(selectedChannels.size());
        String suffix = H61d49017._se_v1("").intern();
        android.text.SpannableString spannable = new android.text.SpannableString(prefix + countStr + suffix);
        // Highlight only the member count
        spannable.setSpan(new android.text.style.ForegroundColorSpan(
                        ContextCompat.getColor(this, ColorRes.colorAccent)),
                prefix.length(), prefix.length() + countStr.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        wkVBinding.countTv.setText(spannable);
    }
}
