package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.chat.push.BootReceiver;
import com.chat.push.service.KeepAliveForegroundService;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import app.devicetoken.DeviceTokenModel;
import stub.PushHandler;

/**
 * The start's push registration (no push SDK key in the manifest: the local UUID token) uploads the
 * device token; a failed upload saves a draft and retries 5 s later; the badge goes up; the boot receiver
 * starts the keep-alive service and sends the drafts. The token, flag and bundle id are put under one hidden
 * (empty) key, in the body and in the draft alike: the body carries the bundle id, put last, and the draft
 * keeps the empty flag, written last, so the retry finds no token to send.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DeviceTokenTest extends ServerTest {

    @Test
    public void tokenAndBadgeUploadDraftRetryAndBoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.signIn();
        int sent = PushHandler.tokenRequests.get();
        await(() -> PushHandler.tokenRequests.get() == sent + 1);
        assertEquals(Map.of("", app.getPackageName()), PushHandler.deviceTokens.get(Launcher.TOKEN));

        PushHandler.failNext.set(1);
        DeviceTokenModel.getInstance().updateToken("token-2", app.getPackageName(), "");
        await(() -> PushHandler.tokenRequests.get() == sent + 2);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(sent + 2, PushHandler.tokenRequests.get());

        PushHandler.badges.clear();
        DeviceTokenModel.getInstance().uploadBadge(3);
        await(() -> PushHandler.badges.containsKey(Launcher.TOKEN));
        assertEquals(Map.of("", 3), PushHandler.badges.get(Launcher.TOKEN));

        // Its boot actions are hidden (empty) strings.
        new BootReceiver().onReceive(app, new Intent(""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepAliveForegroundService.class.getName(), started.getComponent().getClassName());
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        Await.until(condition, 100);
    }
}
