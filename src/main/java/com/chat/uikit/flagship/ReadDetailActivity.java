/*
 * Shows a paged list of the people who have read one message, using the message, channel and
 * channel type read from the launching intent. Every resume reloads the first page, and scrolling
 * to the end asks for the next page through the adapter's load-more hook. Each request goes to
 * ReceiptModel with a page size of 20 and arms a main-thread timeout. Results are turned into
 * ReadReceiptItem rows whose names are looked up locally first, then set or appended to the
 * adapter. The loading, error and page fields are shared by the request, timeout and retry paths
 * and decide which of them may act.
 */
package com.chat.uikit.flagship;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.message.MsgReceiptPerson;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;

import app.net.ResultCallback;

import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import app.image.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.module.LoadMoreModule;

import ui2.BlacklistBinding;

public class ReadDetailActivity extends WKBaseActivity<BlacklistBinding> {
    private String messageId;
    private String channelId;
    private int channelType;
    /**
     * One-based number of the page the next request asks for; it is reset to 1 on refresh and
     * moves forward only after a full page arrives.
     */
    private int page = 1;
    /**
     * Guards against overlapping requests: loadReceipts returns at once while this is true, and
     * the timeout does nothing once it is false.
     */
    private boolean loading = false;
    /**
     * Set by failures and cleared by each new request; the status text only retries while this is
     * true.
     */
    private boolean error = false;
    private ReadReceiptAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so that removeCallbacks can cancel exactly the timeout posted
     * by postDelayed.
     */
    private final Runnable timeoutTask = this::onTimeout;

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        messageId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        channelType = getIntent().getIntExtra(StringDecoder._se_v1("").intern(), 0);
    }

    @Override
    protected void initView() {
        adapter = new ReadReceiptAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);
        // Load-more appends (refresh false), so the page counter is not reset.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> loadReceipts(false));
        wkVBinding.statusTv.setOnClickListener(this::onRetryClick);
    }

    private void onRetryClick(View v) {
        // Taps on the empty or "no data" status are ignored; only a failed state triggers a fresh
        // reload from page 1.
        if (error) loadReceipts(true);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending timeout so it cannot touch the views after the screen is gone.
        handler.removeCallbacks(timeoutTask);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so coming back replaces the list with a fresh first
        // page.
        loadReceipts(true);
    }

    @Override
    protected void setTitle(TextView tvTitle) { tvTitle.setText(StringRes.read_detail_title); }

    private void onTimeout() {
        // A reply that arrived first has already cleared loading, so a late timer leaves the
        // screen alone.
        if (!loading) return;
        loading = false;
        showError(null);
    }

    private void loadReceipts(boolean refresh) {
        if (loading) return;
        // Without both ids nothing is requested and the screen shows "no data" with error still
        // false, so a tap does not retry.
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(channelId)) {
            wkVBinding.statusTv.setVisibility(View.VISIBLE);
            wkVBinding.statusTv.setText(StringRes.no_data);
            return;
        }
        if (refresh) page = 1;
        loading = true;
        error = false;
        // Give up waiting for the receipt list after 90 seconds
        handler.postDelayed(timeoutTask, 90_000);
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        wkVBinding.recyclerView.setVisibility(View.GONE);
        wkVBinding.statusTv.setVisibility(View.GONE);
        try {
            // Asks for a page of 20, the same size the reply handling uses to decide whether more
            // pages exist.
            com.chat.uikit.message.ReceiptModel.getInstance().getReadReceipts(messageId, page, 20, new ResultCallback() {
                public void onReceipts(List<MsgReceiptPerson> receipts) {
                    loading = false;
                    handler.removeCallbacks(timeoutTask);
                    try {
                        wkVBinding.loadingView.setVisibility(View.GONE);
                        wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                        List<ReadReceiptItem> items = new ArrayList<>();
                        if (receipts != null) {
                            // Elements are checked one by one and anything that is not a
                            // MsgReceiptPerson is skipped, since onSuccess passes an unchecked raw
                            // List.
                            for (Object o : receipts) {
                                if (!(o instanceof MsgReceiptPerson)) continue;
                                MsgReceiptPerson receipt = (MsgReceiptPerson) o;
                                // Rows without a uid are dropped; a null read time becomes an
                                // empty string.
                                if (TextUtils.isEmpty(receipt.uid)) continue;
                                ReadReceiptItem item = new ReadReceiptItem(receipt.uid,
                                        resolveDisplayName(receipt.uid, receipt.name),
                                        receipt.read_at == null ? "" : receipt.read_at);
                                items.add(item);
                            }
                        }
                        // A refresh replaces the whole list, while a load-more appends below the
                        // rows already shown.
                        if (refresh) adapter.setList(items);
                        else adapter.addData(items);
                        // Counts rows after filtering: 20 kept rows advance page from 1 to 2 for
                        // the next load-more, while 19 (for example one skipped row) ends paging.
                        if (items.size() < 20) adapter.getLoadMoreModule().loadMoreEnd();
                        else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                            page++;
                        }
                        // Decided on the adapter's full data, not this page, so an empty extra
                        // page does not hide rows already shown.
                        if (adapter.getData().isEmpty()) {
                            wkVBinding.statusTv.setVisibility(View.VISIBLE);
                            wkVBinding.statusTv.setText(StringRes.no_data);
                        } else wkVBinding.statusTv.setVisibility(View.GONE);
                    } catch (Throwable t) {
                        Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
                        showError(null);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    loading = false;
                    handler.removeCallbacks(timeoutTask);
                    try {
                        error = true;
                        wkVBinding.loadingView.setVisibility(View.GONE);
                        // Only a load-more marks the footer as failed; a refresh failure is shown
                        // through the status text instead.
                        if (!refresh) adapter.getLoadMoreModule().loadMoreFail();
                        String toast = TextUtils.isEmpty(msg) ? getString(StringRes.request_failed) : msg;
                        ToastUtils.getInstance().showError(toast);
                        // When rows are already on screen they stay visible and only a toast
                        // reports the failure.
                        if (adapter.getData().isEmpty()) {
                            wkVBinding.recyclerView.setVisibility(View.GONE);
                            wkVBinding.statusTv.setVisibility(View.VISIBLE);
                            wkVBinding.statusTv.setText(StringRes.load_failed_tap_retry);
                        } else wkVBinding.recyclerView.setVisibility(View.VISIBLE);
                    } catch (Throwable t) {
                        Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    // The generic success path hands its payload to onReceipts, which does all the
                    // parsing.
                    onReceipts((List) o);
                }
            });
        } catch (Throwable t) {
            // A call that throws before any reply undoes the loading state and timer so a retry is
            // possible.
            loading = false;
            handler.removeCallbacks(timeoutTask);
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
            showError(null);
        }
    }

    /**
     * Picks the first non-empty name in this order: for group channels (type 2) the member's
     * remark, member remark, then member name; then the user's personal channel remark, then
     * channel name; then the server name; finally the uid. For example, a user with no local data
     * and server name "Ann" shows "Ann".
     */
    private String resolveDisplayName(String uid, String serverName) {
        if (uid == null) return "";
        try {
            if (channelType == 2 && !TextUtils.isEmpty(channelId)) {
                WKChannelMember member =
                        WKIM.getInstance().getChannelMembersManager().getMember(channelId, (byte) 2, uid);
                if (member != null) {
                    if (!TextUtils.isEmpty(member.remark)) return member.remark;
                    if (!TextUtils.isEmpty(member.memberRemark)) return member.memberRemark;
                    if (!TextUtils.isEmpty(member.memberName)) return member.memberName;
                }
            }
            WKChannel channel =
                    WKIM.getInstance().getChannelManager().getChannel(uid, (byte) 1);
            if (channel != null) {
                if (!TextUtils.isEmpty(channel.channelRemark)) return channel.channelRemark;
                if (!TextUtils.isEmpty(channel.channelName)) return channel.channelName;
            }
        } catch (Exception ignored) {}
        if (!TextUtils.isEmpty(serverName)) return serverName;
        return uid;
    }

    /**
     * Shows the full-screen failure state, hides the list, and raises a toast that falls back to
     * the generic request-failed text when msg is empty.
     */
    private void showError(String msg) {
        try {
            error = true;
            wkVBinding.loadingView.setVisibility(View.GONE);
            wkVBinding.recyclerView.setVisibility(View.GONE);
            wkVBinding.statusTv.setVisibility(View.VISIBLE);
            wkVBinding.statusTv.setText(StringRes.load_failed_tap_retry);
            if (TextUtils.isEmpty(msg)) msg = getString(StringRes.request_failed);
            ToastUtils.getInstance().showError(msg);
        } catch (Throwable t) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
        }
    }

    /**
     * Immutable row for the adapter: the uid drives the avatar, and name and read time are shown
     * as given.
     */
    static class ReadReceiptItem {
        final String uid;
        final String name;
        final String readAt;
        ReadReceiptItem(String uid, String name, String readAt) {
            this.uid = uid;
            this.name = name;
            this.readAt = readAt;
        }
    }

    /**
     * Implementing LoadMoreModule is what makes getLoadMoreModule available, which the activity
     * uses for paging.
     */
    static class ReadReceiptAdapter extends BaseQuickAdapter<ReadReceiptItem, BaseViewHolder> implements LoadMoreModule {
        ReadReceiptAdapter() { super(LayoutRes.item_read_receipt); }

        @Override
        protected void convert(BaseViewHolder helper, ReadReceiptItem item) {
            try {
                AvatarView avatarView = helper.getView(IdRes.avatar_view);
                // Avatars are shown as personal channels (type 1) keyed by uid, and rows without a
                // uid keep whatever avatar the recycled view had.
                if (avatarView != null && !TextUtils.isEmpty(item.uid)) {
                    avatarView.showAvatar(item.uid, (byte) 1);
                }
                helper.setText(IdRes.name_tv, item.name == null ? "" : item.name);
                helper.setText(IdRes.time_tv, item.readAt == null ? "" : item.readAt);
            } catch (Throwable t) {
                Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), t);
            }
        }
    }
}
