package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;

import com.chat.push.push.WKFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

/**
 * A pushed message goes to the notification helper. Its notification manager is asked for under a
 * hidden (empty) service name, so there is none, and the cast of it throws: no notification is shown, so there
 * is nothing to tap. A message from the push SDK: its receiver catches the failure. An FCM
 * message: the service does not, and the failure leaves onMessageReceived.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushNotificationTest extends ServerTest {

    @Test
    public void pushedMessagesReachTheHelperButNoNotificationIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher.signIn();
        NotificationManager nm = app.getSystemService(NotificationManager.class);

        // As the push SDK hands a message from its long connection (PushSdkTest) to the app's receiver.
        XGPushManager.deliver(app, new XGPushTextMessage(7, "Ann", "hello", "{\"\":\"u2\"}", 0));
        DeviceTokenTest.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> helperFailed(l.throwable)));
        assertEquals(0, shadowOf(nm).size());

        RemoteMessage message = new RemoteMessage.Builder("sender@fcm").addData("", "u2").build();
        WKFirebaseMessagingService fcm = Robolectric.buildService(WKFirebaseMessagingService.class).create().get();
        NullPointerException e = assertThrows(NullPointerException.class, () -> fcm.onMessageReceived(message));
        assertTrue(e.getMessage(), helperFailed(e));
        assertEquals(0, shadowOf(nm).size());
    }

    private static boolean helperFailed(Throwable e) {
        return e instanceof NullPointerException && e.getMessage().contains("NotificationManager");
    }
}
