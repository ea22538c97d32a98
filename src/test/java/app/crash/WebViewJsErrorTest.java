package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.tencent.bugly.proguard.CrashApi;
import com.tencent.bugly.proguard.JsExceptionBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stub.CrashCollectorHandler;

/**
 * The WebView monitor turns JavaScript on and adds its bridge to the page; a JavaScript error the page
 * passes to the bridge becomes a report at the collector. The bridge's name and the error's JSON keys are
 * hidden literals (all empty), so the page must call the bridge named "" with its fields under the key "".
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebViewJsErrorTest extends CollectorTest {
    @Test
    public void javaScriptErrorOfThePageIsReported() throws Exception {
        assertTrue(CrashTestSupport.startSdk(RuntimeEnvironment.getApplication()));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());

        assertTrue(CrashApi.enableWebViewMonitor(webView, false));

        assertTrue(webView.getSettings().getJavaScriptEnabled());
        JsExceptionBridge bridge = (JsExceptionBridge) shadowOf(webView).getJavascriptInterface("");
        bridge.reportJSException("{\"\": 42}");
        assertEquals(1, CrashTestSupport.awaitReports(1, 30000).size());
        assertEquals(CrashTestSupport.APP_ID, CrashCollectorHandler.reports().get(0).appId);
    }
}
