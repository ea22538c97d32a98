package com.chat.uikit.contacts;

import androidx.appcompat.app.AppCompatActivity;

/** The new-friend requests screen, opened by tapping a friend-request notification (NotificationHelper.showFriendRequest). */
public class NewFriendsActivity extends AppCompatActivity {
}
