package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** Issue 6: a signed-in user the server keeps out of the team program (403) is told so, with nothing else shown. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TeamInviteRefusedTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    @Test
    public void userOutsideTheProgramSeesNoPermission() throws Exception {
        Activity a = new Launcher().play(List.of("open com.chat.uikit.teaminvite.TeamInviteActivity"));
        for (int i = 0; i < 100 && a.findViewById(R.id.errorLayout).getVisibility() != View.VISIBLE; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorLayout).getVisibility());
        assertEquals(a.getString(R.string.teamInviteNoPermission), ((TextView) a.findViewById(R.id.errorTv)).getText().toString());
        assertTrue(a.findViewById(R.id.contentLayout).getVisibility() != View.VISIBLE);
    }
}
