/*
 * Shows the detail screen for one red packet: it reads the packet id from the launching intent,
 * loads the packet through WalletRepository and fills the header, the claim list, the claim button
 * and the status note from the result. A tap on the claim button sends a claim request. On success
 * it stores the amount and the best-luck flag, inserts a claim tip into the packet's chat channel,
 * plays sound and animations, and schedules a reload 700 ms later. The fields packet, amountText,
 * bestLuck and claimed carry state between a claim result and the next load, so the reload keeps
 * showing the user's own claim.
 */
package com.chat.uikit.wallet;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.uikit.chat.msgmodel.WKRedPacketClaimTipContent;
import com.chat.uikit.wallet.entity.WalletClaim;
import com.chat.uikit.wallet.entity.WalletClaimResult;
import com.chat.uikit.wallet.entity.WalletRedPacket;

import app.net.ResultCallback;

import app.res.ColorRes;

import app.res.StringRes;

import app.wallet.adapter.ClaimAdapter;

import databinding.RedPacketDetailBinding;

import wallet.WalletRepository;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailActivity extends WKBaseActivity<RedPacketDetailBinding> {

    /**
     * Set once in initView from the intent and used as the key for loading, for claiming and for
     * the tip insert.
     */
    private String packetId;
    /**
     * Last successfully loaded packet; claimRedPacket reads its channel, scope and sender, so a
     * claim before any load succeeds inserts no tip.
     */
    private WalletRedPacket packet;
    private ClaimAdapter claimAdapter;
    /**
     * Becomes true on the first successful load, so the guarded pop-in block runs only once.
     */
    private boolean firstLoaded;
    /**
     * Set by a successful claim and cleared by the next load, which fades the claim list in once.
     */
    private boolean claimed;
    /**
     * Bound to the main looper so the delayed reload runs on the UI thread; onDestroy clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Amount from this activity's last successful claim; while it is null, each load hides the
     * user's claim section.
     */
    private String amountText;
    private boolean bestLuck;

    @Override
    protected RedPacketDetailBinding getViewBinding() {
        return RedPacketDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView textView) {
        textView.setText(StringRes.red_packet_detail_title);
    }

    @Override
    protected void initView() {
        // Without a packet id nothing can be loaded or claimed, so the screen closes at once.
        packetId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (packetId == null) {
            finish();
            return;
        }
        claimAdapter = new ClaimAdapter();
        initAdapter(wkVBinding.claimRecyclerView, claimAdapter);
        WalletAnimations.addPressFeedback(wkVBinding.claimButton);
        wkVBinding.claimButton.setOnClickListener(this::onClaimClick);
        wkVBinding.retryButton.setOnClickListener(this::onReloadClick);
        loadPacketDetail();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed reload so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onClaimClick(View v) {
        claimRedPacket();
    }

    private void onReloadClick(View v) {
        loadPacketDetail();
    }

    private void loadPacketDetail() {
        WalletRepository.getInstance().loadRedPacket(packetId, new ResultCallback<WalletRedPacket>() {
            @Override
            public void onSuccess(WalletRedPacket result) {
                packet = result;
                wkVBinding.errorLayout.setVisibility(View.GONE);
                wkVBinding.contentLayout.setVisibility(View.VISIBLE);
                if (!firstLoaded) {
                    firstLoaded = true;
                    WalletAnimations.popIn(wkVBinding.headerLayout);
                }
                // The sender name falls back to the uid when it is null or empty, e.g. name "" and
                // uid "u42" show "u42" with avatar letter "u".
                String name = result.sender_name != null && !result.sender_name.isEmpty() ? result.sender_name : result.sender_uid;
                wkVBinding.avatarText.setText(firstChar(name));
                wkVBinding.greetingText.setText(result.greeting == null ? "" : result.greeting);
                wkVBinding.senderNameText.setText(name);
                wkVBinding.statusText.setText(WalletFormatter.normalizeText(result.status));
                wkVBinding.claimSummaryText.setText(getString(StringRes.red_packet_claimed_summary, result.claimed_count, WalletFormatter.formatAmount(result.claimed_cents)));
                WalletAnimations.animateNumberText(wkVBinding.totalAmountText, WalletFormatter.formatAmount(result.total_cents));
                String amountPrefix = StringDecoder._se_v1("").intern();
                wkVBinding.claimedAmountText.setText(amountPrefix + WalletFormatter.formatAmount(result.claimed_cents));
                WalletAnimations.popIn(wkVBinding.headerLayout);
                List<WalletClaim> claims = result.claims;
                claimAdapter.setCurrentUid(result.best_claimer_uid);
                // A null claim list is replaced by an empty one so the adapter always gets a list.
                claimAdapter.setClaims(claims == null ? new ArrayList<>() : claims);
                // Only the reload that follows a successful claim animates the list; the flag is
                // cleared so later reloads do not.
                if (claimed) {
                    claimed = false;
                    WalletAnimations.fadeSlideIn(wkVBinding.claimRecyclerView);
                }

                String me = AppConfig.getInstance().getUid();
                // This is true only if the list contains a claim whose claimer_uid equals the
                // current uid; a null list or a null uid leaves it false.
                boolean alreadyClaimed = claims != null && me != null;
                if (alreadyClaimed) {
                    alreadyClaimed = false;
                    for (WalletClaim claim : claims) {
                        if (me.equals(claim.claimer_uid)) {
                            alreadyClaimed = true;
                            break;
                        }
                    }
                }
                boolean isSender = me != null && me.equals(result.sender_uid);
                String claimableStatus = StringDecoder._se_v1("").intern();
                String refundableStatus = StringDecoder._se_v1("").intern();
                // The button is enabled only when the status equals claimableStatus, the user has
                // not claimed and is not the sender, e.g. a sender viewing their own claimable
                // packet sees a disabled button showing the status text.
                if (claimableStatus.equals(result.status) && !alreadyClaimed && !isSender) {
                    wkVBinding.claimButton.setEnabled(true);
                    wkVBinding.claimButton.setText(StringRes.red_packet_claim);
                    wkVBinding.claimButton.setTextColor(getColor(ColorRes.claim_enabled_text));
                } else {
                    wkVBinding.claimButton.setEnabled(false);
                    wkVBinding.claimButton.setTextColor(getColor(ColorRes.claim_disabled_text));
                    // The already-claimed label takes priority over any status text.
                    if (alreadyClaimed) {
                        wkVBinding.claimButton.setText(StringRes.red_packet_already_claimed);
                    } else if (StringDecoder._se_v1("").intern().equals(result.status)) {
                        wkVBinding.claimButton.setText(WalletFormatter.normalizeText(result.status));
                    } else if (refundableStatus.equals(result.status)) {
                        wkVBinding.claimButton.setText(WalletFormatter.normalizeText(result.status));
                    } else {
                        wkVBinding.claimButton.setText(WalletFormatter.normalizeText(result.status));
                    }
                }
                if (claimableStatus.equals(result.status)) {
                    wkVBinding.statusNoteText.setVisibility(View.VISIBLE);
                    wkVBinding.statusNoteText.setText(StringRes.red_packet_claimable_note);
                } else if (refundableStatus.equals(result.status) && result.refunded_cents > 0) {
                    wkVBinding.statusNoteText.setVisibility(View.VISIBLE);
                    wkVBinding.statusNoteText.setText(StringRes.red_packet_refunded_note);
                } else {
                    wkVBinding.statusNoteText.setVisibility(View.GONE);
                }

                // amountText survives reloads, so after a claim each refresh keeps the user's
                // amount and best-luck badge visible.
                if (amountText != null) {
                    wkVBinding.myClaimLayout.setVisibility(View.VISIBLE);
                    wkVBinding.myAmountText.setText(amountPrefix + amountText);
                    wkVBinding.bestLuckView.setVisibility(bestLuck ? View.VISIBLE : View.GONE);
                } else {
                    wkVBinding.myClaimLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                wkVBinding.contentLayout.setVisibility(View.GONE);
                wkVBinding.errorLayout.setVisibility(View.VISIBLE);
                // A null or empty server message is replaced by the generic load-failed string.
                wkVBinding.errorText.setText(msg == null || msg.isEmpty() ? getString(StringRes.load_failed) : msg);
            }
        });
    }

    private void claimRedPacket() {
        // The button is disabled while the request is in flight, so repeated taps cannot send it
        // twice; onFailure re-enables it, and after success the reload sets its state.
        wkVBinding.claimButton.setEnabled(false);
        // The request id is cached under this key and dropped once the claim succeeds
        String requestKey = StringDecoder._se_v1("").intern() + packetId;
        // The cached id is removed only in onSuccess, so a retry after onFailure asks for an id
        // under the same key.
        WalletRepository.getInstance().claimRedPacket(packetId, WalletRepository.getOrCreateUuid(requestKey), new ResultCallback<WalletClaimResult>() {
            @Override
            public void onSuccess(WalletClaimResult result) {
                WalletRepository.removeCachedUuid(requestKey);
                // The server's yuan string is used when present; otherwise the cent amount goes
                // through the shared formatter.
                amountText = result.amount_yuan != null ? result.amount_yuan : WalletFormatter.formatAmount(result.amount_cents);
                bestLuck = result.is_best_luck;
                // The tip needs a loaded packet with a non-empty channel id; otherwise it is
                // skipped, but the claim UI still updates.
                if (packet != null && packet.channel_id != null && !packet.channel_id.isEmpty()) {
                    // The chat type is 2 when the packet scope equals the decoded constant and 1
                    // otherwise, narrowed to a byte for insertTip.
                    int chatType = StringDecoder._se_v1("").intern().equals(packet.scope) ? 2 : 1;
                    // The claimer's display name falls back to the uid when user info or its name
                    // is missing or empty.
                    String currentName = AppConfig.getInstance().getUserInfo() != null ? AppConfig.getInstance().getUserInfo().name : null;
                    if (currentName == null || currentName.isEmpty()) {
                        currentName = AppConfig.getInstance().getUid();
                    }
                    WKRedPacketClaimTipContent.insertTip(packetId, packet.channel_id, (byte) chatType, AppConfig.getInstance().getUid(), currentName, packet.sender_uid, packet.sender_name);
                }
                SoundPlayer.playSoundOne(RedPacketDetailActivity.this);
                wkVBinding.myClaimLayout.setVisibility(View.VISIBLE);
                WalletAnimations.fadeSlideIn(wkVBinding.myClaimLayout);
                WalletAnimations.animateNumberText(wkVBinding.myAmountText, amountText);
                wkVBinding.bestLuckView.setVisibility(bestLuck ? View.VISIBLE : View.GONE);
                if (bestLuck) {
                    WalletAnimations.pulse(wkVBinding.bestLuckView);
                }
                WalletAnimations.pulse(wkVBinding.celebrationView);
                SoundPlayer.playSoundOne(RedPacketDetailActivity.this);
                WalletAnimations.emitSparkles(wkVBinding.celebrationView);
                claimed = true;
                // The delayed reload refreshes the counts and the list with the new claim; the
                // claimed flag set just before makes that reload fade the list in.
                handler.postDelayed(RedPacketDetailActivity.this::loadPacketDetail, 700);
            }

            @Override
            public void onFailure(int code, String msg) {
                // After a failure the button is re-enabled and the screen is reloaded, so the
                // button and status reflect the packet's current state.
                wkVBinding.claimButton.setEnabled(true);
                showToast(msg);
                loadPacketDetail();
            }
        });
    }

    /**
     * Returns the first UTF-16 char, e.g. "Alice" gives "A"; null or empty input gives an empty
     * string.
     */
    private static String firstChar(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.substring(0, 1);
    }
}
