package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import app.net.HttpClientManager;

import com.tencent.bugly.network.BuglyListenerFactory;
import com.tencent.bugly.proguard.CrashInfo;
import com.tencent.bugly.proguard.DefaultConfig;
import com.tencent.bugly.proguard.MonitorConfig2;
import com.tencent.bugly.proguard.MonitorConfigSource;
import com.tencent.bugly.proguard.StrategyResetHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's OkHttp client (HttpClientManager) asks CrashReporter.createEventListener for each call's
 * listener; the SDK's listener factory feeds the call monitor, which hands a record of each finished call to the
 * network monitor's sink.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NetworkMonitorTest extends CollectorTest {
    private final List<CrashInfo> records = new CopyOnWriteArrayList<>();
    private final MonitorConfigSource sink = new MonitorConfigSource() {
        private final MonitorConfig2 config = new MonitorConfig2();

        @Override
        public MonitorConfig2 getConfig() {
            return config;
        }

        @Override
        public void addRecord(CrashInfo record) {
            records.add(record);
        }
    };

    @After
    public void stopMonitor() {
        StrategyResetHelper.clearConfigSource();
    }

    @Test
    public void callsAreRecordedByTheSdkListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(CrashTestSupport.startSdk(app));
        String url = DefaultConfig.getDefaultBaseUrl();

        // the app's client: CrashReporter was not started (its kill-switch), and its allowed host is hidden
        OkHttpClient appClient = HttpClientManager.getInstance().getClient();
        Call appCall = appClient.newCall(new Request.Builder().url(url).build());
        assertSame(EventListener.NONE, appClient.eventListenerFactory().create(appCall));
        // its cache interceptor rewrites a header whose name is hidden (""), which OkHttp refuses; the SDK's trace
        // interceptor hands that on as the call's I/O error
        try {
            appCall.execute().close();
            fail();
        } catch (IOException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }

        // the SDK's listener with the network monitor on (as its plugin starts it)
        StrategyResetHelper.applyConfigSource(sink);
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(BuglyListenerFactory.getInstance())
                .build();
        long before = System.currentTimeMillis();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(response.code() > 0);
        }
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1:1/unreachable").build()).execute().close();
        } catch (IOException expected) {
        }
        for (int i = 0; i < 300 && records.size() < 2; i++) Thread.sleep(100);
        assertEquals(2, records.size());
        CrashInfo ok = records.get(0);
        assertTrue(ok.timestamp >= before);
        assertFalse(ok.hasException);
        assertFalse(ok.sessionId.isEmpty());
        assertTrue(records.get(1).hasException);
    }
}
