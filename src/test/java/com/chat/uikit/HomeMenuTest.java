package com.chat.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chat.uikit.contacts.NewFriendsActivity;
import com.chat.uikit.group.CreateGroupActivity;
import com.chat.uikit.label.LabelSaveActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/**
 * The home screen's menu opens the screens nothing else opens (the settings, web login and team screens are opened
 * through it by their own tests). New friends lists nothing: NewFriendDao's query is hidden ("").
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeMenuTest extends ServerTest {

    @Test
    public void menuOpensItsScreens() throws Exception {
        assertEquals(CreateGroupActivity.class, new Launcher().play(List.of("menu menu_create_group")).getClass());
        assertEquals(LabelSaveActivity.class, new Launcher().play(List.of("menu menu_label_save")).getClass());
        Activity friends = new Launcher().play(List.of("menu menu_new_friends"));
        assertEquals(NewFriendsActivity.class, friends.getClass());
        assertEquals(0, ((ListView) ((ViewGroup) friends.findViewById(android.R.id.content)).getChildAt(0)).getCount());
    }
}
