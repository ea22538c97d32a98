package com.chat.uikit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.chat.base.config.AppConfig;
import com.chat.base.entity.UserInfoEntity;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet, check-in and team tests' base: the stand-in server, the app started by the launcher, and the
 * user's hand on its screens (taps that follow the screen they open, typing, the dialogs the code shows).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class ScreenTest extends ServerTest {

    /** Starts the app (TabActivity, signed in) and plays the launcher's steps; answers the screen on top. */
    static Activity start(String... steps) throws Exception {
        return new Launcher().play(List.of(steps));
    }

    /** Taps the view (a disabled one takes no tap), lets the app answer, and answers the screen the tap opened (or the same one). */
    static Activity tap(Activity a, int id) throws InterruptedException {
        View v = a.findViewById(id);
        if (v.isEnabled()) v.performClick();
        settle();
        return next(a);
    }

    /** The screen a started, built as Android would build it, or a itself when it started none. */
    static Activity next(Activity a) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent == null) return a;
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (time passing) for a while so the stand-in's answers and the animations land. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        Await.until(done, 50);
    }

    /** Waits until the toast has been shown: a later one (another screen's late answer) does not hide it. */
    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(android.app.Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the digits into the six-digit PIN view inside root (a screen's or the password dialog's). */
    static void pin(View root, String digits) throws InterruptedException {
        ((TextView) root.findViewById(R.id.w8)).setText(digits);
        settle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the pay password into the password dialog the screen shows. */
    static void payPassword(String digits) throws InterruptedException {
        waitFor(() -> dialog() != null && dialog().isShowing());
        pin(dialog().getWindow().getDecorView(), digits);
    }

    /** The signed-in user is staff: the real-name gate lets staff through (the status it accepts is hidden). */
    static void asStaff() {
        UserInfoEntity staff = new UserInfoEntity();
        staff.is_staff = 1;
        AppConfig.getInstance().saveUserInfo(staff);
    }

    static void as(String uid) {
        AppConfig.getInstance().setUid(uid);
        AppConfig.getInstance().setToken("token-" + uid);
    }
}
