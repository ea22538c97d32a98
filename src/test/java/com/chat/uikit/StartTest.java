/*
 * Runs the launcher's default script, a single "print" step, under Robolectric with a paused
 * looper, and checks that it ends on TabActivity and that the printed screen names that activity
 * and shows the workplace tab's label.
 */
package com.chat.uikit;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The start: the launcher's default run shows TabActivity with its home tabs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest extends ServerTest {

    @Test
    public void defaultRunShowsTheHomeTabs() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The print stream flushes on every write into the byte buffer, so the screen dump can be
        // read back whole as a string once play returns.
        Launcher launcher = new Launcher(new PrintStream(bytes, true));
        assertTrue(launcher.play(List.of("print")) instanceof TabActivity);
        String screen = bytes.toString();
        assertTrue(screen, screen.contains("== " + TabActivity.class.getName()));
        // current() is the activity on screen, and its resources turn the tab id into the label
        // the dump must contain.
        assertTrue(screen, screen.contains(launcher.current().getString(R.string.tab_workplace)));
    }
}
