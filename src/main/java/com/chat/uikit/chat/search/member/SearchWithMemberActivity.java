/*
 * Searches the messages one member sent in one channel and shows them as a paged list that can be
 * tapped to open the chat at that message. initPresenter reads the channel id and member uid from
 * the intent. initView works out a display name and avatar key for the adapter. initListener uses
 * that adapter and starts the first search, so it relies on initView having run first. Each search
 * answer comes back through onSearchResult, which shares the page counter with the load-more
 * listener.
 */
package com.chat.uikit.chat.search.member;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import app.chat.list.GlobalMessageAdapter;
import app.event.EventBus;
import app.image.CollectionUtils;
import app.res.StringRes;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.endpoint.entity.OutboundMessage;
import com.chat.base.entity.GlobalMessage;
import com.chat.base.entity.GlobalSearch;
import com.chat.base.entity.GlobalSearchReq;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelMember;

import repository.SearchRepository;

import kotlin.Unit;

import refresh.RefreshLayout;

import listener.RefreshListener;

import ui2.LiveListBinding;

import java.util.ArrayList;

public class SearchWithMemberActivity extends WKBaseActivity<LiveListBinding> {
    private String channelId;
    private String memberUid;
    GlobalMessageAdapter adapter;
    /**
     * One-based page number shared by search and onSearchResult; it is changed before each
     * load-more request and rolled back if that request fails.
     */
    private int page = 1;

    @Override
    protected LiveListBinding getViewBinding() {
        return LiveListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh is switched off, so new pages are only ever requested through load-more.
        wkVBinding.refreshLayout.setRefreshEnabled(false);
        wkVBinding.refreshLayout.setRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

            }

            // Loads the next page of results
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request is sent; if the server answers with a
                // non-200 code, onSearchResult steps it back again.
                page++;
                search();
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        // The first search runs here, after the click listener is set, with page still at 1.
        search();
    }
    private void search() {

        // ms is a fixed list sent with every request, alongside channelId, memberUid and the
        // current page.
        ArrayList<Integer> ms = new ArrayList<>();
        ms.add(1);
        ms.add(8);
        SearchRepository.INSTANCE.search(new GlobalSearchReq(1, "", channelId, (byte) 2, memberUid, "", ms, page, 20, 0L, 0L), this::onSearchResult);
    }

    /**
     * Both loading indicators are stopped first, so the spinner ends whatever the outcome; the
     * Kotlin Unit return is satisfied with null.
     */
    private Unit onSearchResult(Short code, String msg, GlobalSearch data) {
        wkVBinding.refreshLayout.stopRefresh();
        wkVBinding.refreshLayout.stopLoadMore();
        if (code != 200) {
            // Example: if loading page 3 fails, page drops back to 2, and the next load-more asks
            // for page 3 again; page 1 is never lowered.
            if (page > 1) page--;
            showToast(msg);
            return null;
        }
        // An empty answer after the first page means there is nothing more, so load-more is turned
        // off; an empty first page leaves the list as it is.
        if (data == null || CollectionUtils.isEmpty(data.messages)) {
            if (page != 1) {
                wkVBinding.refreshLayout.setLoadMoreEnabled(false);
            }
            return null;
        }
        // Page 1 replaces the whole list, and later pages are appended to it.
        if (page == 1)
            adapter.setList(data.messages);
        else
            adapter.addData(data.messages);
        return null;
    }

    @Override
    protected void initPresenter() {
        channelId = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        memberUid = getIntent().getStringExtra(StringDecoder._se_v1("").intern());
    }

    @Override
    protected void initView() {
        // The name is chosen in steps: the member's remark in this channel, else the member name,
        // and then the user channel's remark if it is set. For example, a remark of "Boss" on the
        // user channel wins over a member name of "Li".
        WKChannelMember channelMember = WKIM.getInstance().getChannelMembersManager().getMember(channelId, (byte) 2, memberUid);
        String name = "";
        if (channelMember != null) {
            name = channelMember.memberRemark;
            if (TextUtils.isEmpty(name))
                name = channelMember.memberName;
        }
        String avatarKey = "";
        WKChannel userChannel = WKIM.getInstance().getChannelManager().getChannel(memberUid, (byte) 1);
        if (userChannel != null) {
            avatarKey = userChannel.avatarCacheKey;
            if (!TextUtils.isEmpty(userChannel.channelRemark))
                name = userChannel.channelRemark;
        }

        // The same name and avatar key are given to every row, because all results come from this
        // one member.
        adapter = new GlobalMessageAdapter(name, avatarKey);
        initAdapter(wkVBinding.recyclerView, adapter);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View v, int index) {
        GlobalMessage message = (GlobalMessage) baseQuickAdapter.getData().get(index);
        if (message == null)
            return;
        // The order sequence is looked up from the message's own seq and channel, then sent with
        // this activity's channel id so that channel opens at that message.
        long orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(message.getMessage_seq(), message.getChannel().getChannel_id(), message.getChannel().getChannel_type());
        EventBus.getInstance().dispatchFirst("", new OutboundMessage(this, channelId, (byte) 2, orderSeq, false));
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.searchWithMemberTitle);
    }


}
