/*
 * Builds its list once in onCreate from the SDK's conversations, keeping each listed
 * conversation's channel id in uids at the same index as its display name. A tap returns that id
 * with RESULT_OK and closes the screen. Backing out returns no uid.
 */
package com.chat.uikit.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import apkmanager.stringen.v1.StringDecoder;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKUIConversationMsg;

import java.util.ArrayList;
import java.util.List;

/** Picks one contact (a person the user has a conversation with) and hands its uid back as the result. */
public class ChooseContactsActivity extends AppCompatActivity {
    /**
     * Index-aligned with the adapter's names, so a tapped position maps straight to a uid.
     */
    private final List<String> uids = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        for (WKUIConversationMsg msg : WKIM.getInstance().getConversationManager().getAll()) {
            // Only conversations of channel type 1 are listed.
            if (msg.channelType != 1) continue;
            WKChannel channel = WKIM.getInstance().getChannelManager().getChannel(msg.channelID, msg.channelType);
            uids.add(msg.channelID);
            // Falls back to the channel id when the channel is unknown or its name is null or
            // empty.
            names.add(channel != null && channel.channelName != null && !channel.channelName.isEmpty() ? channel.channelName : msg.channelID);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            // The uid at the tapped position goes into the result Intent.
            data.putExtra(StringDecoder._se_v1("").intern(), uids.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        setContentView(list);
    }
}
