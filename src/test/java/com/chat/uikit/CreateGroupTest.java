/*
 * Builds the create group screen directly from an intent that carries the member list, with the
 * home screen from Launcher as its context. It types a name, taps create and waits for the screen
 * to finish. It then checks the result code, the group record the server stored as g1 with its
 * name, members and settings, and the chat intent that the screen started for g1.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.group.CreateGroupActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stub.GroupHandler;

/** Create group: named, with the chosen members, members may invite; then its chat opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CreateGroupTest extends ServerTest {

    @Test
    public void groupIsCreatedWithItsMembersAndItsChatOpens() throws Exception {
        // Launcher signs the user in and gives the activity context the intent needs.
        Activity home = new Launcher().play(List.of());
        // the members' uids and names come under the same (hidden) key
        Intent intent = new Intent(home, CreateGroupActivity.class).putStringArrayListExtra("", new ArrayList<>(List.of("u2", "u3")));
        // Because this screen is built by hand rather than through a Launcher step, the activities
        // it starts are only recorded, not followed.
        CreateGroupActivity screen = Robolectric.buildActivity(CreateGroupActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.nameEt)).setText("Friends");
        screen.findViewById(R.id.createBtn).performClick();
        // The screen finishes only after the server's reply, so the test polls until then.
        Await.until(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("Friends", GroupHandler.groups.get("g1").getString("name"));
        assertEquals(List.of("u2", "u3"), GroupHandler.groups.get("g1").getJSONArray("members"));
        // A settings value of 1 is expected, stored as an int in the group's settings object.
        assertEquals(1, GroupHandler.groups.get("g1").getJSONObject("settings").getIntValue(""));
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry the same group id, g1, that the server stored.
        assertEquals("g1", chat.getStringExtra(""));
    }
}
