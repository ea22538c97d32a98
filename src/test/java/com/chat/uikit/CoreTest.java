/*
 * Checks the start, the module registry and the app info and auth code calls. The class starts the
 * server itself rather than extending the common server base. Its module and app entries are set
 * once in the class setup and shared by all three tests, each of which builds a new home screen
 * through Launcher. Replies to the AppModel calls arrive through listeners. Each listener writes
 * into a small array that the test polls with await.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chat.base.act.PlayVideoActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AppConfig2;
import com.chat.base.endpoint.entity.PlayVideoEvent;
import com.chat.base.entity.AppInfo;
import com.chat.base.entity.AuthInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.AppModel;
import app.core.AppManager;
import app.event.EventBus;
import app.startup.StartupLoader;
import stub.AppHandler;

/** The start, the module registry and app info / auth code, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CoreTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be running before the handler entries are set. Moments starts on (1),
        // wallet off (0), and app1 is the only app entry.
        Launcher.startServer();
        AppHandler.setModule("moments", "Moments", 1);
        AppHandler.setModule("wallet", "Wallet", 0);
        AppHandler.putApp("app1", "Mini app", "apps/app1/logo.png");
    }

    @AfterClass
    public static void stopServer() {
        Launcher.stopServer();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Every wait in this class goes through Await.until with 50 as its second argument.
        Await.until(done, 50);
    }

    @Test
    public void appStartInitsAppManagerAndThePlayVideoRoute() throws Exception {
        Activity home = new Launcher().play(List.of());
        AppManager manager = AppManager.getInstance();
        assertEquals(RuntimeEnvironment.getApplication(), manager.application);
        assertEquals(RuntimeEnvironment.getApplication(), manager.getContext());
        // All three configured directories must exist on disk once the start has run.
        for (String dir : new String[]{AppConfig2.primaryDir, AppConfig2.secondaryDir, AppConfig2.senaryDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        // Every key of the registry is hidden (""): AppManager subscribed first, so the first handler is its route.
        EventBus.getInstance().dispatchFirst("", new PlayVideoEvent(home, new View(home), "v.mp4", "t", "thumb.png"));
        // The intent is read right after the dispatch, with no looper idle, so the route must call
        // startActivity inside dispatchFirst.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), started.getComponent().getClassName());
        // The URL extra is checked against the constructor's last argument, thumb.png.
        assertEquals("thumb.png", started.getStringExtra(PlayVideoActivity.EXTRA_URL));
    }

    @Test
    public void moduleSwitchedInTheServerConfigChangesTheRegistry() throws Exception {
        new Launcher().play(List.of());
        AppManager manager = AppManager.getInstance();
        // The module config arrives from the start's load, so wallet being off is awaited rather
        // than asserted at once.
        await(() -> !manager.isModuleEnabledById("wallet"));
        assertTrue(manager.isModuleEnabledById("moments"));
        AppHandler.setModule("moments", "Moments", 0);
        // The assert follows load() with no wait, so the registry must already show the new module
        // state when load returns.
        StartupLoader.getInstance().load();
        assertFalse(manager.isModuleEnabledById("moments"));
        // Switching moments back on restores the shared server state for the other tests in the
        // class.
        AppHandler.setModule("moments", "Moments", 1);
        StartupLoader.getInstance().load();
        assertTrue(manager.isModuleEnabledById("moments"));
    }

    @Test
    public void appInfoAndAuthCodeComeFromTheServer() throws Exception {
        new Launcher().play(List.of());
        AppInfo[] info = new AppInfo[1];
        // A one-element array lets the listener lambda hand its result back to the test, which
        // polls until it is set.
        AppModel.getInstance().loadAppInfo("app1", (code, msg, data) -> info[0] = data);
        await(() -> info[0] != null);
        assertEquals("Mini app", info[0].app_name);

        Object[] auth = new Object[2];
        AppModel.getInstance().loadAuthCode("app1", (code, msg, data) -> { auth[0] = code; auth[1] = data; });
        await(() -> auth[0] != null);
        // A successful auth code reply reports code 200 and a non-empty authcode.
        assertEquals(200, auth[0]);
        assertTrue(((AuthInfo) auth[1]).authcode.length() > 0);

        // Signed out, the server refuses: the failure reaches the listener with the HTTP status.
        AppConfig.getInstance().loginOut();
        Object[] refused = new Object[2];
        AppModel.getInstance().loadAuthCode("app1", (code, msg, data) -> { refused[0] = code; refused[1] = data; });
        await(() -> refused[0] != null);
        assertEquals(401, refused[0]);
        // On the refused call the listener gets the HTTP status 401 as its code and null as its
        // data.
        assertNull(refused[1]);
    }
}
