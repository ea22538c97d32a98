package com.chat.uikit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.tencent.android.tpush.XGPushConfig;

import com.tencent.bugly.proguard.CrashApi;

import stub.Handlers;
import stub.StubServer;

/**
 * The host's part: starts the stand-in server, lets Robolectric create the Application and TabActivity from
 * the manifest, then plays the script given with -Dscript=FILE, one step a line:
 * open CLASS [key=value key:int=1 key:long=1 ...] | tap ID (or ID/N: its child N, ID/N/M: that one's child M) |
 * menu ID (the action bar's menu item) | hold ID MS (press MS on the clock, then release) | grant [PERMISSION] (as
 * the user would; none given: the one named "") | pick FILE (the user's choice in the app the top screen last asked
 * for a result, such as a picker) | type ID TEXT | back | wait MS (for the server, and on the app's clock) | print |
 * png FILE.
 * Without a script it prints the home screen.  Run: mvn -q test -Dtest=Launcher [-Dscript=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    static StubServer server;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final PrintStream out;

    public Launcher() {
        this(System.out);
    }

    Launcher(PrintStream out) {
        this.out = out;
    }

    /** The stand-in server's user, signed in through AppConfig's uid and token. */
    public static final String UID = "u1";
    public static final String TOKEN = "token-u1";

    /** Starts the stand-in server and points the settings (API base URL and uploads, IM address) at it. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = Handlers.registerAll(StubServer.start());
        AvatarUrls.setBaseUrl(server.baseUrl());
        AppConfig.setImAddress(server.baseUrl().replaceFirst("^http://", "").replaceFirst("/$", ""));
        CrashApi.setServerUrl(server.baseUrl() + "crash");
    }

    /**
     * Signs the stand-in's user in; the launcher does it before TabActivity is built. The push SDK's server
     * setting lives in the app's preferences, so it is set here, where the Application exists.
     */
    public static void signIn() {
        AppConfig.getInstance().setUid(UID);
        AppConfig.getInstance().setToken(TOKEN);
        XGPushConfig.setServerUrl(RuntimeEnvironment.getApplication(), server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        play(script == null ? List.of("print") : Files.readAllLines(Paths.get(script)));
    }

    /** Opens TabActivity, as Android does for the launcher, and plays the steps on the screen on top. */
    public Activity play(List<String> steps) throws Exception {
        signIn();
        Await.untilStarted(); // the start's thread ends before the home screen shows, so every run sees the same start
        stack.push(Robolectric.buildActivity(TabActivity.class).setup());
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            step(new ArrayList<>(Arrays.asList(line.split("\\s+", 3))));
            settle();
        }
        return current();
    }

    public Activity current() {
        return stack.peek().get();
    }

    private void step(List<String> w) throws Exception {
        switch (w.get(0)) {
            case "open": {
                Intent intent = new Intent(current(), Class.forName(w.get(1)));
                if (w.size() > 2) {
                    for (String extra : w.get(2).split("\\s+")) {
                        String[] kv = extra.split("=", 2);
                        if (kv[0].endsWith(":int")) intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
                        else if (kv[0].endsWith(":long")) intent.putExtra(kv[0].substring(0, kv[0].length() - 5), Long.parseLong(kv[1]));
                        else intent.putExtra(kv[0], kv[1]);
                    }
                }
                current().startActivity(intent);
                break;
            }
            case "tap":
                view(w.get(1)).performClick();
                break;
            case "menu":
                ((Toolbar) view("action_bar")).getMenu().performIdentifierAction(
                        current().getResources().getIdentifier(w.get(1), "id", current().getPackageName()), 0);
                break;
            case "hold": {
                View v = view(w.get(1));
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
                ShadowLooper.idleMainLooper(Long.parseLong(w.get(2)), TimeUnit.MILLISECONDS);
                v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
                break;
            }
            case "grant":
                shadowOf(current().getApplication()).grantPermissions(w.size() > 1 ? w.get(1) : "");
                break;
            case "pick":
                shadowOf(current()).receiveResult(shadowOf(current()).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(w.get(1)))));
                break;
            case "type":
                ((TextView) view(w.get(1))).setText(w.size() > 2 ? w.get(2) : "");
                break;
            case "back":
                current().onBackPressed();
                break;
            case "wait":
                Thread.sleep(Long.parseLong(w.get(1)));
                ShadowLooper.idleMainLooper(Long.parseLong(w.get(1)), TimeUnit.MILLISECONDS);
                break;
            case "print":
                out.println("== " + current().getClass().getName());
                printTexts(current().getWindow().getDecorView());
                break;
            case "png":
                savePng(w.get(1));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + w);
        }
    }

    /**
     * Runs what the main looper has due, then follows the screens that were started or finished: as on Android,
     * the screen a new one covers is paused and stopped, and is restarted and resumed when the top one finishes.
     */
    private void settle() {
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                ActivityController<? extends Activity> covered = stack.peek().pause();
                try {
                    stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                covered.stop();
            } else if (current().isFinishing() && stack.size() > 1) {
                stack.pop().close();
                if (!current().isFinishing()) stack.peek().restart().resume();
            } else {
                return;
            }
        }
    }

    private View view(String idName) {
        int slash = idName.lastIndexOf('/');
        if (slash > 0) {
            return ((android.view.ViewGroup) view(idName.substring(0, slash))).getChildAt(Integer.parseInt(idName.substring(slash + 1)));
        }
        Activity a = current();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        return v;
    }

    void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.length() > 0) out.println(text);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }

    private void savePng(String file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        out.println("saved " + file);
    }
}
