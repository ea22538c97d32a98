package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.chat.uikit.checkin.entity.CheckinCalendar;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinSignResult;
import com.chat.uikit.checkin.entity.CheckinStatus;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.net.ResultCallback;
import checkin.api.CheckinManager;
import stub.CheckinHandler;
import stub.WalletHandler;
import stub.ServerClock;

/**
 * Issue 6, daily check-in, through CheckinManager (the check-in screen's data layer; the screen itself waits in
 * pending/ for the wallet's RealNameGuard and WalletActivity): config, status, the month's calendar, a sign-in
 * and its reward, a second one the same day refused, the history a page of 20 at a time.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CheckinTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerClock.reset();
        Launcher.stopServer();
    }

    @Before
    public void startTheApp() throws Exception {
        CheckinHandler.reset();
        WalletHandler.reset();
        new Launcher().play(List.of());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs one CheckinManager call; answers its result, or the failure's code and message. */
    private static Object[] call(Consumer<ResultCallback<Object>> request) throws InterruptedException {
        Object[] answer = new Object[2];
        request.accept(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
            }

            @Override
            public void onFailure(int code, String msg) {
                answer[0] = code;
                answer[1] = msg;
            }
        });
        await(() -> answer[0] != null);
        return answer;
    }

    private static Object[] sign() throws InterruptedException {
        return call(cb -> CheckinManager.getInstance().sign(cb));
    }

    @Test
    public void aSignInIsRewardedOnceADayAndTheStreakReachesTheNextTier() throws Exception {
        ServerClock.set(LocalDateTime.of(2025, 3, 10, 9, 0));
        assertTrue(call(cb -> CheckinManager.getInstance().getConfig(cb))[0] instanceof CheckinConfig);
        assertTrue(call(cb -> CheckinManager.getInstance().getStatus(cb))[0] instanceof CheckinStatus);
        assertTrue(call(cb -> CheckinManager.getInstance().getCalendar(2025, 3, cb))[0] instanceof CheckinCalendar);

        assertTrue(sign()[0] instanceof CheckinSignResult);
        assertEquals(10, WalletHandler.balance(Launcher.UID));
        Object[] again = sign();
        assertEquals(400, again[0]);
        assertEquals("already signed today", again[1]);
        assertEquals(10, WalletHandler.balance(Launcher.UID));

        ServerClock.set(LocalDateTime.of(2025, 3, 11, 9, 0));
        sign();
        ServerClock.set(LocalDateTime.of(2025, 3, 12, 9, 0));
        sign();
        assertEquals(10 + 30, WalletHandler.balance(Launcher.UID));
    }

    @Test
    public void historyComesAPageOf20AtATime() throws Exception {
        for (int day = 1; day <= 25; day++) {
            ServerClock.set(LocalDateTime.of(2025, 1, day, 9, 0));
            sign();
        }
        assertEquals(20, ((List<?>) call(cb -> CheckinManager.getInstance().getRecords(1, 20, cb))[0]).size());
        assertEquals(5, ((List<?>) call(cb -> CheckinManager.getInstance().getRecords(2, 20, cb))[0]).size());
    }
}
