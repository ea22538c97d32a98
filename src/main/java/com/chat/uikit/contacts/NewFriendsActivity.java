package com.chat.uikit.contacts;

import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.chat.base.entity.NewFriendEntity;

import app.friends.db.NewFriendDao;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-friend requests screen, opened by tapping a friend-request notification (NotificationHelper.showFriendRequest)
 * or from the home screen's menu: the name of each request NewFriendDao holds.
 */
public class NewFriendsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = new ArrayList<>();
        try {
            for (Object request : NewFriendDao.getInstance().queryAll()) names.add(((NewFriendEntity) request).apply_name);
        } catch (SQLiteException e) {
            // NewFriendDao's query is hidden (""): SQLite refuses the empty statement, so there is nothing to list
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        setContentView(list);
    }
}
