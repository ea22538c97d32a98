/*
 * Builds the form for sending a red packet to a group or to one user, reading the chat target from
 * the launching Intent and re-validating amount, count and note after every edit. Pressing send
 * passes a real-name check, then a fresh account load that requires a transaction password and
 * enough balance, then a password dialog, before WalletRepository submits the packet with a UUID
 * looked up from a key built from the request contents. The isGroup flag fixed in initView decides
 * whether the count field is shown and checked. countMode, maxCount and sending are shared by the
 * validation, submit and callback paths, and a successful send swaps the form for a success panel.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletAccount;
import com.chat.uikit.wallet.entity.WalletRedPacket;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

import databinding.WalletRedPacketSendBinding;

import app.net.ResultCallback;

import app.res.ColorRes;
import res.DrawableRes;
import app.res.StringRes;

import wallet.WalletRepository;

public class RedPacketSendActivity extends WKBaseActivity<WalletRedPacketSendBinding> {
    private String chatType = StringDecoder._se_v1("").intern();
    private String receiverUid;
    private String groupChannelId;
    private boolean isGroup;
    /**
     * True when the packet count field applies; setCountMode forces it to true for groups.
     */
    private boolean countMode;
    /**
     * Blocks requestSend while a submit request is in flight; set in sendRedPacket and cleared in
     * both of its callbacks.
     */
    private boolean sending;
    /**
     * Null until a send succeeds; the detail button passes it to RedPacketDetailActivity.
     */
    private String packetId;
    private String channelTitle = "";
    /**
     * Upper bound for the packet count, kept at 100 unless loadMemberCount finds a positive group
     * member count.
     */
    private int maxCount = 100;
    /**
     * Half the inner width of the mode switch, measured after layout; while it is 0, moveToggle
     * does nothing.
     */
    private int toggleWidth;

    @Override
    protected WalletRedPacketSendBinding getViewBinding() {
        return WalletRedPacketSendBinding.inflate(getLayoutInflater());
    }

    @Override
    protected int getRightIvResourceId(ImageView imageView) {
        return DrawableRes.ic_transaction_records;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.send_red_packet_title);
    }

    @Override
    protected void initView() {
        chatType = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        // A missing extra leaves chatType at a default value instead of null.
        if (chatType == null) chatType = StringDecoder._se_v1("").intern();
        receiverUid = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        groupChannelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        String passedName = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        isGroup = StringDecoder._se_v1("").intern().equals(chatType);
        // When the caller passes no name, the local channel cache supplies a remark or name;
        // getChannelDisplayName returns "" if none is found.
        if (passedName == null || passedName.isEmpty()) {
            passedName = getChannelDisplayName();
        }
        channelTitle = passedName == null ? "" : passedName;

        // The label is a group or user prefix chosen by isGroup, a separator, then the resolved
        // title.
        wkVBinding.targetNameTv.setText(getString(isGroup ? StringRes.red_packet_to_group : StringRes.red_packet_to_user) + StringDecoder._se_v1("").intern() + channelTitle);
        if (isGroup) {
            wkVBinding.avatarView.showAvatar(groupChannelId, WKChannelType.GROUP);
        } else if (receiverUid != null) {
            wkVBinding.avatarView.showAvatar(receiverUid, WKChannelType.PERSONAL);
        }

        wkVBinding.modeSwitchLayout.setVisibility(View.GONE); // 隐藏模式切换器，群聊和单聊都隐藏
        if (isGroup) {
            countMode = true; // 群聊固定为个数模式
            wkVBinding.countLayout.setVisibility(View.VISIBLE); // 显示个数输入框
            // Runs before any validation so maxCount and the hint text reflect the group size.
            loadMemberCount();
        } else {
            wkVBinding.countLayout.setVisibility(View.GONE); // 隐藏个数输入框
        }
        // The default note is set before the watcher is attached below, so this does not trigger
        // updateSendState.
        if (wkVBinding.noteEt.getText().length() == 0) wkVBinding.noteEt.setText(StringRes.red_packet_default_note);
        // Posted so the width is read after layout; a hidden switch has no width, which leaves
        // toggleWidth at 0 and the indicator untouched.
        wkVBinding.modeSwitchLayout.post(this::adjustToggleWidth);
        wkVBinding.normalModeTv.setOnClickListener(this::onNormalModeClick);
        wkVBinding.countModeTv.setOnClickListener(this::onCountModeClick);
        // One watcher shared by the amount, count and note fields re-runs updateSendState after
        // every edit.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendState();
            }
        };
        wkVBinding.amountEt.addTextChangedListener(watcher);
        wkVBinding.countEt.addTextChangedListener(watcher);
        wkVBinding.noteEt.addTextChangedListener(watcher);
        wkVBinding.amountEt.requestFocus();
        // 按钮点击反馈。
        WalletAnimations.addPressFeedback(wkVBinding.sendBtn);
        WalletAnimations.addPressFeedback(wkVBinding.detailBtn);
        WalletAnimations.addPressFeedback(wkVBinding.closeBtn);
        wkVBinding.sendBtn.setOnClickListener(this::onSendClick);
        wkVBinding.detailBtn.setOnClickListener(this::onPacketDetailClick);
        wkVBinding.closeBtn.setOnClickListener(this::onCloseClick);
        // Syncs the button state with the initial field contents before the user types anything.
        updateSendState();
        // Asynchronous; only a successful load with non-null data makes balanceTv visible.
        loadWalletBalance();
        // Runs last so the visibility decided above is settled; animateViewsIn skips views that
        // are not visible.
        animateViewsIn();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw text of the three fields plus the mode flag, which onRestoreInstanceState
        // reads back.
        outState.putString(StringDecoder._se_v1("").intern(), wkVBinding.amountEt.getText().toString());
        outState.putString(StringDecoder._se_v1("").intern(), wkVBinding.countEt.getText().toString());
        outState.putString(StringDecoder._se_v1("").intern(), wkVBinding.noteEt.getText().toString());
        outState.putBoolean(StringDecoder._se_v1("").intern(), countMode);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        wkVBinding.amountEt.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.countEt.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.noteEt.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        // Passing animate=false bypasses the early return in setCountMode, so colors and layout
        // are re-applied silently without a sound.
        setCountMode(savedInstanceState.getBoolean(StringDecoder._se_v1("").intern(), false), false);
    }

    @Override
    protected void rightLayoutClick() {
        super.rightLayoutClick();
        startActivity(new Intent(this, TransactionRecordActivity.class));
    }

    private void adjustToggleWidth() {
        ViewGroup.LayoutParams params = wkVBinding.modeIndicatorView.getLayoutParams();
        // For example, a 300 px wide switch with 10 px padding on each side gives (300 - 20) / 2 =
        // 140 px per half.
        toggleWidth = (wkVBinding.modeSwitchLayout.getWidth() - wkVBinding.modeSwitchLayout.getPaddingLeft() - wkVBinding.modeSwitchLayout.getPaddingRight()) / 2;
        if (toggleWidth > 0) {
            params.width = toggleWidth;
            wkVBinding.modeIndicatorView.setLayoutParams(params);
            // Snaps the indicator to the current mode without animation once its width is known.
            moveToggle(false);
        }
    }

    private void onNormalModeClick(View view) {
        setCountMode(false, true);
    }

    private void onCountModeClick(View view) {
        setCountMode(true, true);
    }

    private void onSendClick(View view) {
        requestSend();
    }

    private void onPacketDetailClick(View view) {
        Intent intent = new Intent(this, RedPacketDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), packetId);
        startActivity(intent);
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void setCountMode(boolean count, boolean animate) {
        if (isGroup) {
            // Groups always use count mode, whatever the caller asks for.
            count = true;
        }
        // Only skips repeated user clicks on the already selected mode; non-animated calls always
        // re-apply the state.
        if (countMode == count && animate) return;
        countMode = count;
        wkVBinding.normalModeTv.setTextColor(ContextCompat.getColor(this, count ? ColorRes.toggle_unselected : ColorRes.toggle_selected));
        wkVBinding.countModeTv.setTextColor(ContextCompat.getColor(this, countMode ? ColorRes.toggle_selected : ColorRes.toggle_unselected));
        // 只有群聊才显示个数输入框，单聊永远隐藏
        if (isGroup) {
            // 群聊模式切换
            WalletAnimations.toggleExpand(wkVBinding.countLayout, countMode);
        } else {
            // 单聊永远隐藏
            wkVBinding.countLayout.setVisibility(android.view.View.GONE);
        }
        moveToggle(animate);
        if (animate) SoundPlayer.playToggle(this);
        updateSendState();
    }

    private void moveToggle(boolean animate) {
        if (toggleWidth <= 0) return;
        // The indicator sits at 0 in normal mode and at toggleWidth in count mode, for example 140
        // px.
        float targetX = countMode ? toggleWidth : 0f;
        if (animate) {
            wkVBinding.modeIndicatorView.animate()
                    .translationX(targetX)
                    .setDuration(200)
                    .start();
        } else {
            wkVBinding.modeIndicatorView.setTranslationX(targetX);
        }
    }

    private void loadWalletBalance() {
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount data) {
                if (data != null) {
                    wkVBinding.balanceTv.setVisibility(View.VISIBLE);
                    wkVBinding.balanceTv.setText(getString(StringRes.wallet_balance_format, WalletTextUtils.formatAmount(data.balance_cents)));
                }
            }

            // A failed balance load is ignored and the balance text keeps its current visibility.
            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void requestSend() {
        if (sending) return;
        // submitRedPacket runs only through the RealNameGuard callback.
        RealNameGuard.runIfRealNameVerified(this, this::submitRedPacket);
    }

    private void submitRedPacket() {
        // Any amount that parses to zero cents or less is rejected before the count or note is
        // checked.
        long amountCents = parseAmount();
        if (amountCents <= 0) {
            SoundPlayer.playError(this);
            showToast(getString(StringRes.red_packet_amount_invalid));
            return;
        }

        // Single chats and normal mode always send one packet.
        int finalCount = 1;
        String finalRedpacketType;

        // 只有群聊才处理红包模式
        if (isGroup && countMode) {
            finalCount = parseCount();
            if (finalCount < 1 || finalCount > maxCount) {
                SoundPlayer.playError(this);
                showToast(getString(StringRes.red_packet_count_range, maxCount));
                return;
            }
            // The total in cents must be at least the count, so 5 packets need at least 5 cents
            // and an amount of 0.04 is refused.
            if (amountCents < finalCount) {
                SoundPlayer.playError(this);
                showToast(getString(StringRes.red_packet_amount_too_small));
                return;
            }
            finalRedpacketType = StringDecoder._se_v1("").intern();
        } else {
            finalRedpacketType = StringDecoder._se_v1("").intern();
        }

        String note = wkVBinding.noteEt.getText().toString().trim();
        // The note limit is checked after trimming, so surrounding spaces do not count toward the
        // 200 characters.
        if (note.length() > 200) {
            SoundPlayer.playError(this);
            showToast(getString(StringRes.red_packet_note_too_long));
            return;
        }

        // Effectively final copies so the anonymous callback below can capture them.
        final int finalCountInt = finalCount;
        final String finalType = finalRedpacketType;

        // Reloads the account at submit time rather than reusing the balance shown by
        // loadWalletBalance.
        WalletRepository.getInstance().loadAccount(new ResultCallback<WalletAccount>() {
            @Override
            public void onSuccess(WalletAccount data) {
                // With no account data or no transaction password, the user is sent to
                // TxPasswordActivity and this send is abandoned.
                if (data == null || !data.has_tx_password) {
                    showToast(getString(StringRes.tx_password_not_set));
                    Intent intent = new Intent(RedPacketSendActivity.this, TxPasswordActivity.class);
                    intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                    startActivity(intent);
                    return;
                }
                // Client-side balance check against the freshly loaded balance_cents.
                if (amountCents > data.balance_cents) {
                    SoundPlayer.playError(RedPacketSendActivity.this);
                    showToast(getString(StringRes.wallet_balance_insufficient));
                    return;
                }
                // The request goes out only after the user enters a password in the dialog.
                PasswordDialog.show(RedPacketSendActivity.this, getString(StringRes.tx_password_input_title), password -> {
                    sendRedPacket(amountCents, finalCountInt, finalType, note, password);
                });
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    private void sendRedPacket(long amountCents, int finalCount, String finalType, String note, String password) {
        // Set before the request so requestSend ignores further taps; the dimmed alpha matches the
        // disabled look used by updateSendState.
        sending = true;
        wkVBinding.sendBtn.setEnabled(false);
        wkVBinding.sendBtn.setAlpha(0.45f);
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        // Group keys combine group id, type, amount, count and note, and single-chat keys combine
        // receiver, amount and note. The key is removed from the cache only on success, so a retry
        // after an error with unchanged values passes the same key to getOrCreateUuid again, while
        // any changed field produces a different key.
        final String idempotencySource = StringDecoder._se_v1("").intern().equals(chatType)
                ? StringDecoder._se_v1("").intern() + groupChannelId + StringDecoder._se_v1("").intern() + finalType + StringDecoder._se_v1("").intern() + amountCents + StringDecoder._se_v1("").intern() + finalCount + StringDecoder._se_v1("").intern() + note
                : StringDecoder._se_v1("").intern() + receiverUid + StringDecoder._se_v1("").intern() + amountCents + StringDecoder._se_v1("").intern() + note;
        ResultCallback<WalletRedPacket> callback = new ResultCallback<WalletRedPacket>() {
            @Override
            public void onSuccess(WalletRedPacket data) {
                WalletRepository.removeCachedUuid(idempotencySource);
                sending = false;
                wkVBinding.sendBtn.setEnabled(true);
                wkVBinding.loadingView.setVisibility(View.GONE);
                wkVBinding.formLayout.setVisibility(View.GONE);
                wkVBinding.successLayout.setVisibility(View.VISIBLE);
                // Stored so the detail button on the success panel can open this packet.
                packetId = data.packet_id;
                WalletAnimations.playEntryAnimation(wkVBinding.successCheckView, wkVBinding.successAmountTv,
                        WalletTextUtils.formatAmount(amountCents), wkVBinding.detailBtn, wkVBinding.closeBtn);
                SoundPlayer.playSuccess(RedPacketSendActivity.this);
                // The completion sound follows the success sound 250 ms later.
                wkVBinding.successCheckView.postDelayed(() -> SoundPlayer.playComplete(RedPacketSendActivity.this), 250L);
            }

            @Override
            public void onError(int code, String message) {
                sending = false;
                wkVBinding.sendBtn.setEnabled(true);
                // Re-evaluates the current field values after re-enabling the button so its state
                // matches the input.
                updateSendState();
                wkVBinding.loadingView.setVisibility(View.GONE);
                SoundPlayer.playError(RedPacketSendActivity.this);
                showToast(message);
            }
        };

        // The group path sends the type and count; the other path sends only receiver, amount and
        // note.
        if (StringDecoder._se_v1("").intern().equals(chatType)) {
            WalletRepository.getInstance().sendRedPacket(groupChannelId, finalType, amountCents, finalCount, note, password,
                    WalletRepository.getOrCreateUuid(idempotencySource), callback);
        } else {
            WalletRepository.getInstance().createRedPacket(receiverUid, amountCents, note, password,
                    WalletRepository.getOrCreateUuid(idempotencySource), callback);
        }
    }

    private long parseAmount() {
        return WalletTextUtils.parseAmountToCents(wkVBinding.amountEt.getText().toString());
    }

    private int parseCount() {
        try {
            // Empty or non-numeric input returns -1, which fails the count >= 1 check in both
            // submitRedPacket and updateSendState.
            return Integer.parseInt(wkVBinding.countEt.getText().toString().trim());
        } catch (Exception ignored) {
            return -1;
        }
    }

    private void updateSendState() {
        long cents = parseAmount();
        boolean enabled = cents > 0;
        // Shows the formatted amount when it is positive, otherwise a placeholder.
        wkVBinding.totalAmountTv.setText(StringDecoder._se_v1("").intern() + (enabled ? WalletTextUtils.formatAmount(cents) : StringDecoder._se_v1("").intern()));
        if (enabled && isGroup && countMode) { // 只有群聊才检查红包个数
            int count = parseCount();
            // Mirrors the submit checks: 300 cents with count 5 and maxCount 100 enables the
            // button, while count 0, count 101, or 3 cents with count 5 disables it.
            enabled = count >= 1 && count <= maxCount && cents >= count;
        }
        // Only animates when the enabled state actually flips, so typing does not restart the fade
        // on every keystroke.
        if (wkVBinding.sendBtn.isEnabled() != enabled) {
            wkVBinding.sendBtn.setEnabled(enabled);
            wkVBinding.sendBtn.animate().alpha(enabled ? 1f : 0.45f).setDuration(150).start();
        }
    }

    private void animateViewsIn() {
        // 可见的区块依次错开 80ms 入场。
        View[] views = new View[]{wkVBinding.headerLayout, wkVBinding.amountLayout, wkVBinding.modeSwitchLayout, wkVBinding.noteLayout, wkVBinding.balanceLayout,
                wkVBinding.totalLayout, wkVBinding.sendBtn};
        for (int index = 0; index < views.length; index++) {
            final View view = views[index];
            if (view.getVisibility() != View.VISIBLE) continue;
            // The delay uses the array position, including skipped views, so with the hidden mode
            // switch the note block still starts at 3 × 80 = 240 ms.
            view.postDelayed(() -> WalletAnimations.fadeSlideIn(view), index * 80);
        }
    }

    private void loadMemberCount() {
        int count = 0;
        try {
            // A failure here is swallowed and leaves count at 0, which triggers the fallback
            // below.
            count = WKIM.getInstance().getChannelMembersManager().getMemberCount(groupChannelId, WKChannelType.GROUP);
        } catch (Exception ignored) {
        }
        // Falls back to a member count stored in the channel's remote extras, used only when it is
        // an Integer.
        if (count <= 0) {
            try {
                WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(groupChannelId, WKChannelType.GROUP);
                if (channel != null && channel.remoteExtraMap != null) {
                    Object memberCount = channel.remoteExtraMap.get(StringDecoder._se_v1("").intern());
                    if (memberCount instanceof Integer) {
                        count = (Integer) memberCount;
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // For example, 37 members give a limit of 37, and no usable count keeps the default of
        // 100.
        maxCount = count > 0 ? count : 100;
        wkVBinding.countHintTv.setText(getString(StringRes.red_packet_max_count_hint, maxCount));
    }

    private String getChannelDisplayName() {
        try {
            WKChannel channel = isGroup
                    ? WKIM.getInstance().getChannelManager().getChannel(groupChannelId, WKChannelType.GROUP)
                    : WKIM.getInstance().getChannelManager().getChannel(receiverUid, WKChannelType.PERSONAL);
            // A non-empty remark wins over the channel name; a missing channel or any exception
            // yields "".
            if (channel != null && channel.channelRemark != null && !channel.channelRemark.isEmpty())
                return channel.channelRemark;
            if (channel != null && channel.channelName != null) return channel.channelName;
        } catch (Exception ignored) {
        }
        return "";
    }
}
