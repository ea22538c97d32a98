package com.chat.uikit.user;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;

/**
 * A user's details, opened from the team screens with the user's uid: the uid, and the name the IM SDK
 * knows for them.
 */
public class UserDetailActivity extends WKBaseActivity<ViewBinding> {
    /** The extra the callers put the uid under (their key is a hidden string, so the empty string). */
    static final String EXTRA_UID = "";

    @Override
    protected ViewBinding getViewBinding() {
        View root = getLayoutInflater().inflate(R.layout.user_detail, null, false);
        return () -> root;
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.user_detail_title);
    }

    @Override
    protected void initView() {
        String uid = getIntent().getStringExtra(EXTRA_UID);
        WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(uid, WKChannelType.PERSONAL);
        ((TextView) findViewById(R.id.userUidTv)).setText(uid);
        ((TextView) findViewById(R.id.userNameTv)).setText(channel == null ? "" : channel.channelName);
    }
}
