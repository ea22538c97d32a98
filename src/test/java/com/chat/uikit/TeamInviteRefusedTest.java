package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

/** A signed-in user the server keeps out of the team program (403) is told so, with nothing else shown. */
public class TeamInviteRefusedTest extends ScreenTest {

    @Test
    public void userOutsideTheProgramSeesNoPermission() throws Exception {
        Activity a = start("open com.chat.uikit.teaminvite.TeamInviteActivity");
        waitFor(() -> a.findViewById(R.id.errorLayout).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.teamInviteNoPermission), text(a, R.id.errorTv));
        assertTrue(a.findViewById(R.id.contentLayout).getVisibility() != View.VISIBLE);
    }
}
