package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKConnectStatus;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The connection keeper the start runs reconnects an IM connection that has gone quiet. Its heartbeat timestamp is read from a WKConnection field named by a hidden (empty) string, so
 * no timestamp is ever found and the stale-heartbeat branch cannot run: the branch that runs is the one for a
 * connection without a timestamp, a screen in front and nothing heard for ten minutes.
 * app.connection is instrumented so that its System.currentTimeMillis follows Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(instrumentedPackages = "app.connection")
public class ConnectionKeeperTest extends ServerTest {

    @Test
    public void quietConnectionIsReconnected() throws Exception {
        Launcher.signIn();
        WKIM im = WKIM.getInstance();
        im.init(RuntimeEnvironment.getApplication(), Launcher.UID, Launcher.TOKEN);
        im.setServerAddress(Launcher.server.baseUrl());
        List<Integer> states = new ArrayList<>();
        im.getConnectionManager().addOnConnectionStatusListener("test", (status, reason) -> states.add(status));
        Robolectric.buildActivity(TabActivity.class).setup();
        im.getConnectionManager().connection();
        awaitState(states, WKConnectStatus.SYNC_COMPLETED);

        // Nine minutes without a message: the keeper checks each minute and leaves the connection alone.
        states.clear();
        ShadowLooper.idleMainLooper(9, TimeUnit.MINUTES);
        assertTrue(states.toString(), states.isEmpty());

        // Past ten minutes the next check reconnects.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        awaitState(states, WKConnectStatus.SUCCESS);
        assertEquals(WKConnectStatus.FAIL, (int) states.get(0));
        long reconnects = states.stream().filter(s -> s == WKConnectStatus.FAIL).count();
        assertEquals(1, reconnects);
    }

    private static void awaitState(List<Integer> states, int state) throws InterruptedException {
        Await.until(() -> states.contains(state));
    }
}
