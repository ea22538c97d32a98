/*
 * Lets the user choose a recharge amount and a manual payment channel, then submits a manual
 * recharge order and opens its detail screen. initView wires five preset buttons and a free-text
 * amount field, and loadChannels fetches channels from WalletRepository, building one row per
 * channel through addChannelView. The chosen channel is held in selectedType and
 * selectedChannelId, which refreshChannelSelection compares against each row's string tag to draw
 * the check marks. submitRecharge checks the amount and channel, uses the submitting flag to block
 * a second request while one is pending, and keys the request uuid on channel and amount.
 */
package com.chat.uikit.wallet;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.entity.WalletManualChannel;
import com.chat.uikit.wallet.entity.WalletManualRecharge;

import app.net.ResultCallback;

import app.res.Drawables;
import app.res.Ids;
import app.res.Strings;

import java.util.ArrayList;
import java.util.List;

import ui2.RechargeActivityBinding;
import ui2.WalletChannelItemBinding;

import wallet.WalletRepository;

public class RechargeActivity extends WKBaseActivity<RechargeActivityBinding> {

    /**
     * Channels from the latest successful load, in the order the repository returned them; its
     * first entry becomes the default selection.
     */
    private final List<WalletManualChannel> channels = new ArrayList<>();
    /**
     * Every row added to channelContainer, in the order it was added; refreshChannelSelection
     * walks this list, not the container.
     */
    private final List<View> channelViews = new ArrayList<>();
    /**
     * Null until a channel is clicked or defaulted, and with null no row is drawn as selected;
     * submitRecharge accepts only one fixed constant here.
     */
    private String selectedType;
    private String selectedChannelId;
    /**
     * True only while selectAmount writes the field, so the TextWatcher skips its clearing;
     * selectAmount clears and re-marks the presets itself right after.
     */
    private boolean amountUpdating;
    /**
     * True from the start of a submit request until either callback runs.
     */
    private boolean submitting;

    @Override
    protected RechargeActivityBinding getViewBinding() {
        return RechargeActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        InsetUtils.applyBottomInsetMargin(this, wkVBinding.bottomView);
        wkVBinding.presetAmount1.setOnClickListener(this::onPreset1Clicked);
        wkVBinding.presetAmount2.setOnClickListener(this::onPreset2Clicked);
        wkVBinding.presetAmount3.setOnClickListener(this::onPreset3Clicked);
        wkVBinding.presetAmount4.setOnClickListener(this::onPreset4Clicked);
        wkVBinding.presetAmount5.setOnClickListener(this::onPreset5Clicked);

        // A typed edit means the amount no longer comes from a preset, so every preset highlight
        // is dropped.
        wkVBinding.amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!amountUpdating) {
                    clearOptionSelection();
                }
            }
        });

        // The load is asynchronous, so channel rows and the default selection appear only when
        // onSuccess runs.
        loadChannels();

        wkVBinding.submitButton.setOnClickListener(this::onSubmitClicked);
        wkVBinding.recordButton.setOnClickListener(this::openRechargeRecord);
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(Strings.rc_title_activity_recharge);
    }

    private void loadChannels() {
        WalletRepository.getInstance().loadManualChannels(new ResultCallback<List<WalletManualChannel>>() {
            @Override
            public void onSuccess(List<WalletManualChannel> result) {
                // Only the data list is reset here; channelContainer and channelViews keep any
                // rows already added.
                channels.clear();
                // A null result leaves the list empty, so no rows are built and no default is
                // chosen.
                if (result != null) {
                    channels.addAll(result);
                }
                for (WalletManualChannel channel : channels) {
                    // A missing mask shows as an empty detail line.
                    String detail = channel.account_mask == null ? "" : channel.account_mask;
                    // The channel type picks the icon and label; a type matching neither constant
                    // falls to the last branch, whose label is the named prefix, a separator and
                    // display_name. Every row is added enabled.
                    if (StringDecoder._se_v1("").intern().equals(channel.channel_type)) {
                        addChannelView(Drawables.icon_channel_primary, getString(Strings.rc_channel_primary), detail,
                                StringDecoder._se_v1("").intern(), channel.channel_id, true);
                    } else if (StringDecoder._se_v1("").intern().equals(channel.channel_type)) {
                        addChannelView(Drawables.icon_channel_secondary, getString(Strings.rc_channel_secondary), detail,
                                StringDecoder._se_v1("").intern(), channel.channel_id, true);
                    } else {
                        addChannelView(Drawables.icon_channel_named, getString(Strings.rc_channel_named_prefix) + StringDecoder._se_v1("").intern() + channel.display_name, detail,
                                StringDecoder._se_v1("").intern(), channel.channel_id, true);
                    }
                }
                // A default is set only if nothing was chosen before the response arrived, so an
                // earlier click is kept. selectedType gets a fixed constant, not the first
                // channel's own type string.
                if (selectedType == null && !channels.isEmpty()) {
                    selectedType = StringDecoder._se_v1("").intern();
                    selectedChannelId = channels.get(0).channel_id;
                    refreshChannelSelection();
                }
            }

            @Override
            public void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Inflates one channel row, tags it for matching and appends it to both channelContainer and
     * channelViews; each call redraws all check marks so the new row reflects the current
     * selection.
     */
    private void addChannelView(int iconRes, String name, String detail, String type, String channelId, boolean enabled) {
        WalletChannelItemBinding binding = WalletChannelItemBinding.inflate(LayoutInflater.from(this));
        binding.channelIcon.setImageResource(iconRes);
        binding.channelName.setText(name);
        binding.channelDetail.setText(detail);
        View view = binding.getRoot();
        // The tag holds the channel type, followed by the channel id when there is one
        view.setTag(type + (channelId == null ? "" : StringDecoder._se_v1("").intern() + channelId));
        // A disabled row is dimmed but still clickable; its click only shows a toast.
        if (!enabled) {
            view.setAlpha(0.5f);
        }
        // The lambda captures this row's enabled flag, type and id, so each row reports its own
        // values.
        view.setOnClickListener(v -> onChannelClicked(enabled, type, channelId, v));
        wkVBinding.channelContainer.addView(view);
        channelViews.add(view);
        refreshChannelSelection();
    }

    /**
     * Stores the row's type and id as the selection and redraws every row, so exactly the matching
     * rows show the blue check.
     */
    private void onChannelClicked(boolean enabled, String type, String channelId, View view) {
        if (!enabled) {
            showToast(getString(Strings.rc_channel_not_implemented));
            return;
        }
        selectedType = type;
        selectedChannelId = channelId;
        refreshChannelSelection();
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        SoundPlayer.playSoundTwo(RechargeActivity.this);
    }

    /**
     * A row counts as selected when its tag equals selectedType, or when selectedType is the one
     * constant tested here and the tag equals a prefix constant plus selectedChannelId. For a row
     * with id c7, the second test compares its tag with that prefix followed by c7.
     */
    private void refreshChannelSelection() {
        for (View view : channelViews) {
            Object tag = view.getTag();
            boolean selected = false;
            // Rows whose tag is not a String stay unselected.
            if (tag instanceof String) {
                String value = (String) tag;
                selected = value.equals(selectedType)
                        || (StringDecoder._se_v1("").intern().equals(selectedType) && value.equals(StringDecoder._se_v1("").intern() + selectedChannelId));
            }
            ImageView selectView = view.findViewById(Ids.wallet_channel_select);
            selectView.setImageResource(selected ? Drawables.icon_check_blue : Drawables.icon_check_gray);
        }
    }

    /**
     * Each preset button passes its own fixed amount string to selectAmount.
     */
    private void onPreset1Clicked(View view) {
        selectAmount(view, StringDecoder._se_v1("").intern());
    }

    private void onPreset2Clicked(View view) {
        selectAmount(view, StringDecoder._se_v1("").intern());
    }

    private void onPreset3Clicked(View view) {
        selectAmount(view, StringDecoder._se_v1("").intern());
    }

    private void onPreset4Clicked(View view) {
        selectAmount(view, StringDecoder._se_v1("").intern());
    }

    private void onPreset5Clicked(View view) {
        selectAmount(view, StringDecoder._se_v1("").intern());
    }

    private void onSubmitClicked(View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        submitRecharge();
    }

    private void openRechargeRecord(View view) {
        startActivity(new Intent(RechargeActivity.this, RechargeRecordActivity.class));
    }

    /**
     * Fills the field with the preset amount, puts the cursor after its last character, then
     * clears all presets and marks only the tapped one.
     */
    private void selectAmount(View view, String amount) {
        // setText fires afterTextChanged before returning, so the flag must be set first and
        // cleared only after the write.
        amountUpdating = true;
        wkVBinding.amountInput.setText(amount);
        wkVBinding.amountInput.setSelection(amount.length());
        amountUpdating = false;
        clearOptionSelection();
        view.setSelected(true);
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }

    private void clearOptionSelection() {
        wkVBinding.presetAmount1.setSelected(false);
        wkVBinding.presetAmount2.setSelected(false);
        wkVBinding.presetAmount3.setSelected(false);
        wkVBinding.presetAmount4.setSelected(false);
        wkVBinding.presetAmount5.setSelected(false);
    }

    /**
     * Returns at once while a request is pending; the checks below run in order and the first
     * failure shows its toast without contacting the server.
     */
    private void submitRecharge() {
        if (submitting) {
            return;
        }
        // Any result of zero or less is treated as an invalid amount.
        long amountCents = AmountFormatter.parseAmountToCents(wkVBinding.amountInput.getText().toString());
        if (amountCents <= 0) {
            showToast(getString(Strings.rc_error_invalid_amount));
            return;
        }
        // Only the one channel type constant accepted here can be submitted, and a channel id is
        // required as well.
        if (!StringDecoder._se_v1("").intern().equals(selectedType) || selectedChannelId == null) {
            showToast(getString(Strings.rc_error_select_channel));
            return;
        }
        // The button and loading view are locked before the request; both callbacks undo them.
        submitting = true;
        wkVBinding.submitButton.setEnabled(false);
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        // The key joins fixed text, the channel id and the amount in cents, so retrying the same
        // channel and amount passes the same key while another amount gives a new one.
        final String requestKey = StringDecoder._se_v1("").intern() + selectedChannelId + StringDecoder._se_v1("").intern() + amountCents;
        String uuid = WalletRepository.getOrCreateUuid(requestKey);
        WalletRepository.getInstance().createManualRecharge(selectedChannelId, amountCents, uuid, new ResultCallback<WalletManualRecharge>() {
            @Override
            public void onSuccess(WalletManualRecharge result) {
                // The cached uuid is removed only on success; after an error it stays, so the next
                // try with the same pair uses the same key.
                WalletRepository.removeCachedUuid(requestKey);
                submitting = false;
                wkVBinding.submitButton.setEnabled(true);
                wkVBinding.loadingView.setVisibility(View.GONE);
                Intent intent = new Intent(RechargeActivity.this, RechargeDetailActivity.class);
                intent.putExtra(StringDecoder._se_v1("").intern(), result.order_no);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                startActivity(intent);
            }

            @Override
            public void onError(int code, String message) {
                submitting = false;
                wkVBinding.submitButton.setEnabled(true);
                wkVBinding.loadingView.setVisibility(View.GONE);
                showToast(message);
            }
        });
    }
}
