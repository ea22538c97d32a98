package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chat.uikit.Await;
import com.tencent.bugly.crashreport.common.strategy.StrategyBean;
import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.CrashReportData;
import com.tencent.bugly.proguard.JceOutputStream;
import com.tencent.bugly.proguard.StrategyManager;
import com.tencent.bugly.proguard.TaskExecutor;
import com.tencent.bugly.proguard.UncaughtCrashHandler;
import com.tencent.bugly.proguard.UniPacket;
import com.tencent.bugly.proguard.UploadTask;
import com.tencent.bugly.proguard.UserInfoManager;
import com.tencent.bugly.proguard.gg;
import com.tencent.bugly.proguard.ze_2;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * A strategy answer in the SDK's wire format (a packet holding the answer struct with the strategy
 * struct, as the upload task reads it) is decoded and applied: its switches and version become the current
 * strategy and the crash module turns the Java crash catcher off when crash reporting is off. The app's own
 * upload address stays, as a set address wins over the server's. It is not cached: the SDK's database never
 * opens (hidden file name), so a new start finds no strategy and the 72-hour limit is never consulted.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteStrategyTest extends CollectorTest {
    @After
    public void restoreStrategy() {
        StrategyManager.peekInstance().currentStrategy = null;
        CrashApi.startMonitor();
    }

    @Test
    public void strategyAnswerIsAppliedButNotCached() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CrashTestSupport.startSdk(context));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtCrashHandler);
        // the start's strategy load (on the SDK's one worker thread) ends before the answer, so it cannot undo it
        AtomicBoolean loaded = new AtomicBoolean();
        TaskExecutor.getInstance().post(() -> loaded.set(true));
        Await.until(loaded::get);
        String appUrl = StrategyManager.peekInstance().getStrategy().o;

        gg strategy = new gg();
        strategy.q = false;
        strategy.t = "http://127.0.0.1:1/elsewhere";
        strategy.x = 7;
        CrashReportData answer = new CrashReportData((byte) 0, 510, strategy.toByteArray(), "", 0, "", "", null);
        UniPacket packet = new UniPacket(true);
        JceOutputStream body = new JceOutputStream();
        body.write(answer, 0);
        packet.encodedData.put("", body.toByteArray());

        CrashReportData read = ze_2.a(packet.encode(), StrategyManager.peekInstance().getStrategy(), true);
        assertNotNull(read);
        UploadTask task = new UploadTask(context, 630, 630, new byte[1], appUrl, appUrl, null, true, false);
        assertTrue(task.applyResponse(read, UserInfoManager.getInstance(context), StrategyManager.peekInstance()));

        StrategyBean current = StrategyManager.peekInstance().getStrategy();
        assertFalse(current.d);
        assertEquals(7, current.m);
        assertEquals(appUrl, current.o);
        assertFalse(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtCrashHandler);
        assertNull(StrategyManager.peekInstance().loadStrategyFromDb());
    }
}
