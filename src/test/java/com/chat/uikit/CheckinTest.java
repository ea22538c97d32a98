package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chat.uikit.checkin.CheckinActivity;

import java.time.LocalDateTime;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import app.res.StringRes;
import checkin.api.CheckinManager;
import stub.CheckinHandler;
import stub.ServerClock;
import stub.WalletHandler;

/**
 * Daily check-in, from the start: the check-in screen as the Workplace tab opens it, against the
 * stand-in's CheckinHandler. The screen reads its config, status and calendar under hidden keys (""), so it
 * reads "not enabled" and keeps its sign button off; the sign-ins below are the screen's own call
 * (CheckinManager.sign), and the screen shows them in its list of the last 20.
 */
public class CheckinTest extends ScreenTest {

    @Before
    public void reset() {
        CheckinHandler.reset();
        WalletHandler.reset();
        Launcher.signIn();
    }

    @After
    public void resetClock() {
        ServerClock.reset();
    }

    private static Await.Outcome<Object> sign(int year, int month, int day) throws InterruptedException {
        ServerClock.set(LocalDateTime.of(year, month, day, 9, 0));
        return Await.call(cb -> CheckinManager.getInstance().sign(cb));
    }

    private static int records(Activity screen) {
        return ((RecyclerView) screen.findViewById(R.id.rvRecords)).getAdapter().getItemCount();
    }

    @Test
    public void checkinScreenReadsNotEnabledAndItsSignButtonStaysOff() throws Exception {
        ServerClock.set(LocalDateTime.of(2025, 3, 10, 9, 0));
        Activity screen = start("open " + CheckinActivity.class.getName());
        waitFor(() -> screen.getString(StringRes.checkin_unavailable).equals(text(screen, R.id.signBtn)));
        assertFalse(screen.findViewById(R.id.signBtn).isEnabled());
        tap(screen, R.id.signBtn);
        assertEquals(0, WalletHandler.balance(Launcher.UID));
        assertEquals("0", text(screen, R.id.streakTv));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.calendarEmptyView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tierEmptyView).getVisibility());
    }

    /** One sign a day, rewarded into the wallet as the streak reaches a tier; a second the same day refused. */
    @Test
    public void aSecondSignTheSameDayIsRefusedAndAMissedDayRestartsTheStreak() throws Exception {
        assertNull(sign(2025, 3, 10).failure);
        assertEquals(10, WalletHandler.balance(Launcher.UID));
        assertEquals("already signed today", sign(2025, 3, 10).failure);
        assertEquals(10, WalletHandler.balance(Launcher.UID));
        sign(2025, 3, 11);
        sign(2025, 3, 12);
        assertEquals(10 + 30, WalletHandler.balance(Launcher.UID));
        sign(2025, 3, 14);   // the 13th is missed: the streak starts again at day 1, rewarded again
        assertEquals(10 + 30 + 10, WalletHandler.balance(Launcher.UID));
        Activity screen = start("open " + CheckinActivity.class.getName());
        waitFor(() -> records(screen) == 4);
    }

    @Test
    public void historyComesAPageOf20AtATime() throws Exception {
        for (int day = 1; day <= 25; day++) sign(2025, 1, day);
        Activity screen = start("open " + CheckinActivity.class.getName());
        waitFor(() -> records(screen) == 20);
        assertEquals(View.GONE, screen.findViewById(R.id.recordEmptyView).getVisibility());
        Await.Outcome<List<?>> second = Await.call(cb -> CheckinManager.getInstance().getRecords(2, 20, cb));
        assertEquals(5, second.result.size());
    }
}
