package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.bugly.proguard.CrashManager;
import com.tencent.bugly.proguard.ExtraDataListener;
import com.tencent.bugly.proguard.h4_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import stub.CrashCollectorHandler;

/**
 * A Java crash on the main thread is caught by the SDK's handler, turned into a crash record that the
 * app's hook sees with its stack, and handed on. The record cannot be kept: the SDK's database file name is a
 * hidden literal, so its database never opens and nothing is left for the next start to upload.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class JavaCrashTest extends CollectorTest {
    @Test
    public void mainThreadCrashIsCapturedButNotKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CrashTestSupport.startSdk(context));
        List<String> saved = new ArrayList<>();
        CrashManager.getExistingInstance().setCallback(new ExtraDataListener() {
            @Override
            public boolean onCrashSaved(boolean isNative, String type, String message, String topLine, String stack,
                    int crashType, long time, String channel, String userId, String crashId, String process, String thread) {
                saved.add(type + "|" + message + "|" + stack);
                return true;
            }

            @Override
            public byte[] getCrashExtraData(boolean isNative, String type, String topLine, String stack, int state, long time) {
                return null;
            }

            @Override
            public String getCrashExtraMessage(boolean isNative, String type, String topLine, String stack, int state, long time) {
                return null;
            }

            @Override
            public void onCrashHandleStart(boolean isNative, String message) {
            }

            @Override
            public void onCrashHandleEnd(boolean isNative) {
            }
        });

        CrashTestSupport.crashOnMainThread(() -> {
            throw new IllegalStateException("chat list adapter out of sync");
        });

        assertEquals(1, CrashTestSupport.handedOn.size());
        assertEquals(1, saved.size());
        assertTrue(saved.get(0), saved.get(0).startsWith("java.lang.IllegalStateException|chat list adapter out of sync"));
        assertTrue(saved.get(0), saved.get(0).contains("JavaCrashTest"));
        assertNull(h4_2.a().a(1));

        CrashManager.getExistingInstance().scheduleDelayedUpload(0L, false);
        assertTrue(CrashTestSupport.awaitReports(1, 3000).isEmpty());
    }
}
