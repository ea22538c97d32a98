package com.chat.uikit.workplace;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.uikit.Await;
import com.chat.uikit.Launcher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.UserHandler;

/** The stand-in server for the workplace tests, the launcher, and waiting on the app's answers. */
public abstract class WorkplaceTestBase {

    protected Launcher launcher;

    @BeforeClass
    public static void startServer() throws Exception {
        Launcher.startServer();
        UserHandler.putUser(Launcher.UID, "Alice", Launcher.TOKEN, "secret1");
        UserHandler.putUser("u2", "Bob", null, null);
        UserHandler.putUser("u3", "Carol", null, null);
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    /** Starts the app from TabActivity and opens the screen as the launcher's script would. */
    protected Activity open(String step) throws Exception {
        launcher = new Launcher();
        return launcher.play(List.of(step));
    }

    protected static void await(BooleanSupplier done) throws InterruptedException {
        Await.until(done, 50);
    }

    /** Lets the app's click throttling pass. */
    protected static void pause() {
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /** Until the toast has been shown: a later one (another screen's late answer) does not hide it. */
    protected static void awaitToast(String text) throws InterruptedException {
        await(() -> ShadowToast.showedToast(text));
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the texts into the latest dialog's inputs, in order, and presses its OK button. */
    protected static void fillAndConfirm(String... texts) {
        AlertDialog dialog = latestDialog();
        List<EditText> inputs = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), inputs);
        for (int i = 0; i < texts.length; i++) inputs.get(i).setText(texts[i]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void collect(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
