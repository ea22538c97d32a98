/*
 * Shows the team's invite tree as an expandable list in TeamTreeAdapter. loadTree runs once from
 * initView: it shows the loading view, fetches the root node and hands it to adapter.setRoot. The
 * rows the adapter then holds decide whether the empty view shows. Tapping a row with children
 * toggles it, while tapping a leaf, or a child view inside any row, opens that user's profile.
 */
package com.chat.uikit.teaminvite;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;
import com.chat.uikit.user.UserDetailActivity;
import com.chat.uikit.wallet.WalletAnimations;

import app.net.ResultCallback;

import app.res.StringRes;

import api.TeamApi;
import app.teaminvite.ui.TeamTreeAdapter;

import ui2.TeamTreeBinding;

public class TeamTreeActivity extends WKBaseActivity<TeamTreeBinding> {
    private TeamTreeAdapter adapter;

    @Override
    protected TeamTreeBinding getViewBinding() {
        return TeamTreeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.titleTeamTree);
    }

    @Override
    protected void initView() {
        adapter = new TeamTreeAdapter();
        initAdapter(wkVBinding.treeList, adapter);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        loadTree();
    }

    @Override
    protected void initListener() {

    }

    /**
     * A row with children expands or collapses instead of opening a profile. Only a leaf row opens
     * one on a plain tap.
     */
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TeamTreeAdapter.TreeItem item = (TeamTreeAdapter.TreeItem) this.adapter.getItem(position);
        if (item == null) return;
        if (item.node.hasChildren()) {
            this.adapter.toggleExpand(position);
        } else {
            openUserDetail(item.node.uid);
        }
    }

    /**
     * A child-view click always opens the profile, so users who have children in the tree can
     * still be reached.
     */
    private void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TeamTreeAdapter.TreeItem item = (TeamTreeAdapter.TreeItem) this.adapter.getItem(position);
        if (item != null) openUserDetail(item.node.uid);
    }

    private void loadTree() {
        // Before the request, the loading view is shown and the list, empty and error views are
        // hidden.
        wkVBinding.loadingView.getRoot().setVisibility(View.VISIBLE);
        wkVBinding.treeList.setVisibility(View.GONE);
        wkVBinding.emptyView.setVisibility(View.GONE);
        wkVBinding.errorView.setVisibility(View.GONE);
        TeamApi.getInstance().queryTree(new ResultCallback() {
            public void onTreeLoaded(TeamTreeNode result) {
                wkVBinding.loadingView.getRoot().setVisibility(View.GONE);
                wkVBinding.treeList.setVisibility(View.VISIBLE);
                adapter.setRoot(result);
                // The empty view follows the adapter's rows after setRoot, not the reply object
                // itself.
                wkVBinding.emptyView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                WalletAnimations.fadeSlideIn(wkVBinding.treeList);
            }

            @Override
            public void onSuccess(Object result) {
                onTreeLoaded((TeamTreeNode) result);
            }

            @Override
            public void onError(int code, String message) {
                // On failure the list is made visible together with the error text, which is the
                // message or emptyText if the message is empty.
                wkVBinding.loadingView.getRoot().setVisibility(View.GONE);
                wkVBinding.treeList.setVisibility(View.VISIBLE);
                wkVBinding.errorView.setVisibility(View.VISIBLE);
                wkVBinding.errorView.setText(TextUtils.isEmpty(message) ? getString(StringRes.emptyText) : message);
            }
        });
    }

    /**
     * An empty uid is ignored, so rows without a user open nothing.
     */
    private void openUserDetail(String uid) {
        if (TextUtils.isEmpty(uid)) return;
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), uid);
        startActivity(intent);
    }
}
