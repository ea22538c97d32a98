package com.chat.uikit;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.chat.push.push.SelfBuiltPushReceiver;
import com.chat.push.push.TpnsPushReceiver;
import com.chat.push.push.WKFirebaseMessagingService;
import com.tencent.android.tpush.XGPushRegisterResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stub.PushHandler;

/**
 * Each token source uploads the device token: the self-built push receiver's token action, FCM's new
 * token, the push SDK receiver's register result (the start's local UUID token is in DeviceTokenTest). The
 * receiver's token and params actions are one hidden (empty) action, so the token action takes every
 * broadcast and the params branch never runs.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushTokenSourcesTest extends ServerTest {

    @Test
    public void eachSourceUploadsItsToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.signIn();
        int sent = PushHandler.tokenRequests.get();
        // the start's own upload first
        DeviceTokenTest.await(() -> PushHandler.tokenRequests.get() == sent + 1);

        new SelfBuiltPushReceiver().onReceive(app, new Intent("").putExtra("", "self-built-token"));
        DeviceTokenTest.await(() -> PushHandler.tokenRequests.get() == sent + 2);

        Robolectric.buildService(WKFirebaseMessagingService.class).create().get().onNewToken("fcm-token");
        DeviceTokenTest.await(() -> PushHandler.tokenRequests.get() == sent + 3);

        new TpnsPushReceiver().onRegisterResult(app, 0, new XGPushRegisterResult("xg-token", 1500000001L));
        DeviceTokenTest.await(() -> PushHandler.tokenRequests.get() == sent + 4);
        assertEquals(app.getPackageName(), PushHandler.deviceTokens.get(Launcher.TOKEN).getString(""));
    }
}
