/*
 * Lists moment notifications and lets the user mark them read one at a time or all at once.
 * Tapping a row sends a mark-read request for that notification's id, with a MarkReadCallback that
 * updates that row. The same tap opens the moment's detail screen right away, without waiting for
 * the request. The title-bar action marks everything read and then reloads the list from the
 * server.
 */
package com.chat.uikit.moments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.moments.ui.NotificationAdapter;

import apkmanager.stringen.v1.StringCipher;

import app.moments.api.ApiModel;
import ui2.BlacklistBinding;
import app.net.ResultCallback;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.moments.entity.MomentNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.res.StringRes;

/**
 * 朋友圈消息通知界面
 */
public class MomentNotificationsActivity extends WKBaseActivity<BlacklistBinding> {

    /**
     * Created in initView and read by MarkReadCallback through getAdapter, so it must not be
     * accessed before initView runs.
     */
    private NotificationAdapter adapter;

    // Lets MarkReadCallback refresh the clicked row
    static NotificationAdapter getAdapter(MomentNotificationsActivity activity) {
        return activity.adapter;
    }

    @Override
    protected BlacklistBinding getViewBinding() {
        return BlacklistBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView rightTv) {
        return getString(StringRes.mark_all_read);
    }

    @Override
    protected void initView() {
        adapter = new NotificationAdapter();
        initAdapter(wkVBinding.recyclerView, adapter);

        // The click position is passed on unchanged so that the later mark-read callback can
        // redraw that exact row.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> onNotificationClick(quickAdapter, view, position));

        loadNotifications();
    }

    private void onNotificationClick(BaseQuickAdapter adapter,
                                     View view, int position) {
        MomentNotification item = (MomentNotification) adapter.getItem(position);
        // A null item at the clicked position ends the handling, with no request sent and no
        // navigation.
        if (item == null) return;

        // 标记已读
        ApiModel.getInstance().updateVisibility(false,
                Collections.singletonList(item.notif_id),
                new MarkReadCallback(this, item, position));

        // 跳转到朋友圈动态详情
        Intent intent = new Intent(this, MomentDetailActivity.class);
        // The detail screen receives only the moment id, sent through a string-keyed extra.
        intent.putExtra(StringCipher._se_v1("").intern(), item.moment_id);
        startActivity(intent);
    }

    private void loadNotifications() {
        // Fetches with fixed arguments 1 and 50, so repeated calls reload the same request and
        // there is no paging beyond it.
        ApiModel.getInstance().fetchPageByType(1, 50, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                List list = (List) result;
                // A null result is treated as an empty list so the adapter is never given null.
                adapter.setList(list != null ? list : new ArrayList<>());
                // The empty view is toggled after every successful load, so it appears whenever
                // the list comes back empty.
                wkVBinding.emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                showToast(msg);
            }
        });
    }

    @Override
    protected void rightLayoutClick() {
        // Passing true with a null id list asks the server to mark all notifications read instead
        // of a chosen set.
        ApiModel.getInstance().updateVisibility(true, null,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        onAllMarkedAsRead((CommonResponse) result);
                    }

                    public void onAllMarkedAsRead(CommonResponse response) {
                        // The whole list is refetched instead of flipping each item locally, so
                        // read flags come from the server.
                        loadNotifications();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure the server message is shown and the list is left as it was.
                        showToast(msg);
                    }
                });
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.moment_notifications_title);
    }
}
