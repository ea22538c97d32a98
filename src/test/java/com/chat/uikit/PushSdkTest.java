package com.chat.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushTextMessage;
import com.tencent.android.tpush.channel.PushManager;
import com.tencent.tpns.baseapi.XGApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;

import java.util.concurrent.atomic.AtomicInteger;

import stub.PushHandler;

/** The push SDK chooses the vendor channel of the ROM, registers, and a pushed message comes back over its long connection. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushSdkTest extends ServerTest {

    @Test
    public void registersChoosesXiaomiAndDeliversAPushedMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("Xiaomi");
        XGPushConfig.setServerUrl(app, Launcher.server.baseUrl());
        XGApiConfig.setAccessId(app, 1500000001L);
        XGApiConfig.setAccessKey(app, "A1B2C3D4E5F6");
        XGPushConfig.enableOtherPush(app, true);
        PushManager.setToken(app, "mi-app-id");
        PushManager.setAccount(app, "mi-app-key");

        AtomicInteger failCode = new AtomicInteger(1);
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                failCode.set(0);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                failCode.set(errCode);
            }
        });
        String device = XGPushManager.getDeviceId(app);
        Await.until(() -> failCode.get() != 1);
        // The vendor channel the ROM asks for is the active one.
        assertTrue(PushManager.getInstance(app).isVendorActive());
        assertTrue(PushManager.getInstance(app).isChannelReady());
        // The register URL has its host swapped for the resolved IP through a hidden (empty) pattern, which
        // spoils the URL: no answer comes back and the registration fails with -502, reported to statistics.
        assertEquals(-502, failCode.get());

        PushHandler.send(device, "Ann", "hello", "{}");
        Await.until(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> XGPushBaseReceiver.ACTION_PUSH_MESSAGE.equals(i.getAction())));
        XGPushTextMessage delivered = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (XGPushBaseReceiver.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
                delivered = (XGPushTextMessage) intent.getSerializableExtra("data");
            }
        }
        assertEquals("hello", delivered.getContent());
        boolean counted = false;
        synchronized (PushHandler.stats) {
            for (com.alibaba.fastjson.JSONObject o : PushHandler.stats) {
                counted |= "received".equals(o.getString("type")) && String.valueOf(delivered.getMsgId()).equals(o.getString("msg"));
            }
        }
        assertTrue("statistics count the delivered message", counted);
        // The long connection was opened through the service's connection queue, which set its keep-alive
        // alarm a heartbeat (a minute) ahead.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        long now = System.currentTimeMillis();
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 60_000L);
    }
}
