/*
 * Drives the keep-alive service by hand against the test server. The WKIM client is initialised
 * and a status listener is attached before the service is created, so every status from the first
 * connect is captured. Main looper time then shows that the check after a disconnect runs at 30 s
 * and no sooner. Removing the task must queue a fresh start of the same service.
 */
package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.chat.push.service.KeepAliveForegroundService;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/** The keep-alive service runs in the foreground, checks the IM connection every 30 s, and starts itself again. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KeepAliveTest extends ServerTest {

    @Test
    public void runsInForegroundReconnectsWithin30sAndRestartsItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.signIn();
        WKIM im = WKIM.getInstance();
        im.init(app, Launcher.UID, Launcher.TOKEN);
        im.setServerAddress(Launcher.server.baseUrl());
        List<Integer> states = new ArrayList<>();
        // The listener is registered before the service starts so the first connect's statuses
        // land in the list.
        im.getConnectionManager().addOnConnectionStatusListener("test", (status, reason) -> states.add(status));

        KeepAliveForegroundService service = Robolectric.buildService(KeepAliveForegroundService.class).create().get();
        // The service returns START_STICKY for a null intent with start id 1.
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        // 1001 is the notification id the service uses to enter the foreground.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(KeepAliveForegroundService.isRunning());
        // Started, it connects the IM at once.
        awaitState(states, WKConnectStatus.SUCCESS);

        // Clearing the list after the disconnect leaves only statuses from the keeper's own
        // reconnect.
        im.getConnectionManager().disconnect(false);
        states.clear();
        // Paired with the next one-second step, this pins the check to the 30 s mark: nothing may
        // happen through 29 s.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertTrue(states.toString(), states.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        awaitState(states, WKConnectStatus.SUCCESS);

        // Its task removed, it starts itself again.
        service.onTaskRemoved(null);
        // The restart is recorded on the application's shadow, not the service's.
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveForegroundService.class.getName(), restart.getComponent().getClassName());
    }

    private static void awaitState(List<Integer> states, int state) throws InterruptedException {
        Await.until(() -> states.contains(state));
    }
}
