/*
 * Shows the list of live rooms in a RecyclerView, with pull-to-refresh as the only way to reload
 * it. initView sets up the adapter and refresh listener and then starts the first load. loadLives
 * shows the loading view and asks LiveRepository for all rooms. Its callback stops both the
 * loading view and the refresh spinner, then shows either the rows or the empty text. Tapping a
 * row opens LiveRoomActivity with that room's id.
 */
package com.chat.uikit.live;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.ui.list.ResultAdapter;
import app.live.LiveRepository;
import app.net.ResultCallback;
import app.res.StringRes;
import app.image.ToastUtils;

import com.chat.base.base.WKBaseActivity;

import app.live.model.LiveRoomInfo;

import refresh.RefreshLayout;

import ui2.LiveListBinding;

import java.util.List;

public class LiveListActivity extends WKBaseActivity<LiveListBinding> {

    private ResultAdapter adapter;

    @Override
    protected LiveListBinding getViewBinding() {
        return LiveListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The adapter gets openRoom as its click callback, so the LiveRoomInfo of each tapped row
        // reaches openRoom.
        adapter = new ResultAdapter(this::openRoom);
        wkVBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wkVBinding.recyclerView.setAdapter(adapter);
        // Load-more is turned off because listRooms takes no page or cursor and returns the whole
        // list in one call.
        wkVBinding.refreshLayout.setLoadMoreEnabled(false);
        wkVBinding.refreshLayout.setRefreshListener(this::onRefresh);
        loadLives();
    }

    @Override
    protected void setTitle(TextView tvTitle) {
        tvTitle.setText(StringRes.live_list_title);
    }

    private void openRoom(LiveRoomInfo room) {
        Intent intent = new Intent(this, LiveRoomActivity.class);
        // This extra key must match the one LiveRoomActivity.initView reads, where a missing or
        // non-positive id closes that screen at once.
        intent.putExtra(apkmanager.stringen.v1.StringDecoder.decode("").intern(), room.roomId);
        startActivity(intent);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        loadLives();
    }

    private void loadLives() {
        // Each load hides the empty text first, so a stale empty message is not left showing under
        // the spinner while a refresh runs.
        wkVBinding.loadingView.setVisibility(android.view.View.VISIBLE);
        wkVBinding.emptyTv.setVisibility(android.view.View.GONE);
        LiveRepository.getInstance().listRooms(new ResultCallback<List<LiveRoomInfo>>() {
            @Override
            public void onSuccess(List<LiveRoomInfo> data) {
                wkVBinding.loadingView.setVisibility(android.view.View.GONE);
                wkVBinding.refreshLayout.stopRefresh();
                // The items go to the adapter before the empty check, so an empty result replaces
                // the rows from an earlier load.
                adapter.setItems(data);
                if (data == null || data.isEmpty()) {
                    wkVBinding.emptyTv.setVisibility(android.view.View.VISIBLE);
                    wkVBinding.emptyTv.setText(StringRes.live_list_empty);
                } else {
                    wkVBinding.emptyTv.setVisibility(android.view.View.GONE);
                }
            }

            @Override
            public void onError(int code, String message) {
                wkVBinding.loadingView.setVisibility(android.view.View.GONE);
                wkVBinding.refreshLayout.stopRefresh();
                // On error the adapter is left alone, so the rows from the last successful load
                // stay on screen.
                ToastUtils.getInstance().showError(message);
            }
        });
    }

}
