/*
 * Shows a JavaScript-enabled WebView full screen behind the activity's own content and watches
 * that it stays alive. start() inserts the view under the existing children of
 * android.R.id.content, loads the page and arms a 3-second timeout that hides the view. Once the
 * page finishes, system-bar sizes are pushed into the page and a main-thread poll reads a height
 * from the page every 2 seconds. An unreadable or unchanging height, or a lost renderer, hides the
 * view and schedules one of at most three reloads. Separately, a layout listener pads the first
 * ScrollView child of the root when the keyboard is up, so the focused field stays visible.
 */
package app.immersive;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import apkmanager.stringen.v1.StringDecoder;

import systemui.StatusBarUtils;

public class ImmersiveWebView {
    private final Activity activity;

    /**
     * Every delayed task is posted here on the main looper, so all state fields are read and
     * written from the UI thread only.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private WebView webView;
    private ViewGroup container;
    private ScrollView scrollView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /**
     * lastHeight is -1 until a poll has recorded a first reading, and stableCount counts later
     * readings equal to it.
     */
    private long lastHeight = -1;
    private int stableCount = 0;
    /**
     * Last bottom padding applied to the ScrollView, so padding is only changed when the computed
     * keyboard height changes.
     */
    private int lastInset = 0;
    private int reloadAttempts = 0;

    private boolean pageReady = false;
    private boolean overlayHidden = false;
    private boolean resumed = false;
    private boolean destroyed = false;
    private boolean rendererGone = false;

    private final Runnable hideTask = this::hideOverlay;
    private final Runnable pollTask = this::pollHeight;

    /**
     * Delays a reload by 500 ms. The counter is never reset anywhere, so no more than three
     * reloads are scheduled over this object's life.
     */
    private void scheduleReload() {
        if (destroyed) {
            return;
        }
        if (reloadAttempts >= 3) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        reloadAttempts++;
        // Removing before posting keeps a single pending reload when a renderer loss and a polling
        // failure both arrive close together.
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 500L);
    }

    private final Runnable reloadTask = this::reload;

    /**
     * Clears page and polling state so the next onPageFinished starts a fresh stability check,
     * then either reuses the WebView or rebuilds everything through start().
     */
    private void reload() {
        if (destroyed) {
            return;
        }
        if (webView == null) {
            return;
        }
        pageReady = false;
        overlayHidden = false;
        lastHeight = -1;
        stableCount = 0;
        if (rendererGone) {
            // a WebView whose renderer is gone can't be used again: drop it and build a new one
            rendererGone = false;
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            // start() adds a new listener through attachKeyboardListener, so the old one is
            // removed first to keep only one registered.
            if (layoutListener != null) container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            start();
            return;
        }
        webView.setVisibility(View.VISIBLE);
        // Shows the view again, reloads the same page as start() and re-arms the 3-second hide
        // timeout that onPageFinished cancels.
        webView.loadUrl(StringDecoder._se_v1("").intern());
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 3000L);
    }

    /**
     * Hiding is done once per load: overlayHidden blocks repeats until reload() clears it, and the
     * pending timeout is cancelled so it cannot fire later.
     */
    private void hideOverlay() {
        if (overlayHidden) {
            return;
        }
        overlayHidden = true;
        handler.removeCallbacks(hideTask);
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.GONE);
    }

    /**
     * Resets the stability counters on every call, even when the poll is not posted, so a resume
     * after a pause starts counting from scratch.
     */
    private void schedulePoll() {
        handler.removeCallbacks(pollTask);
        lastHeight = -1;
        stableCount = 0;
        if (!resumed || destroyed) {
            return;
        }
        handler.postDelayed(pollTask, 2000L);
    }
    public ImmersiveWebView(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run after the activity has set its content view; with no content root it does nothing
     * and no timeout is armed.
     */
    public void start() {
        // 使用 setContentView 的容器
        ViewGroup root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        setFullscreenFlags();
        webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // 禁用长按：禁用长按文本菜单并吞掉长按事件，避免误触弹出的系统复制
        // 文本菜单或选区。
        webView.setLongClickable(false);
        // Returning true consumes the long press, so WebView's own long-press handling never runs.
        webView.setOnLongClickListener(v -> true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // pageReady gates polling and resume(); cancelling hideTask keeps the loaded page
                // visible past the 3-second timeout.
                pageReady = true;
                handler.removeCallbacks(hideTask);
                view.evaluateJavascript(StringDecoder._se_v1("").intern(), null);
                pushViewportSize();
                schedulePoll();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideOverlay();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failing main-frame request hides the view; failed subresources such as
                // images are ignored.
                if (request.isForMainFrame()) {
                    hideOverlay();
                }
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                // 渲染进程终止时不在回调内 destroy()，只隐藏 WebView 并计划重新加载
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + detail.didCrash()
                        + StringDecoder._se_v1("").intern() + reloadAttempts);
                handler.removeCallbacks(pollTask);
                hideOverlay();
                rendererGone = true;
                scheduleReload();
                // Returning true tells WebView the loss was handled here, so the app process is
                // not killed along with the renderer.
                return true;
            }
        });
        // 插到开头，位于容器内其他子 View 之下
        root.addView(webView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        attachKeyboardListener(root);
        webView.loadUrl(StringDecoder._se_v1("").intern());
        // If onPageFinished has not fired within 3 seconds, hideOverlay sets the WebView to GONE.
        handler.postDelayed(hideTask, 3000L);
    }

    /**
     * Lets content draw under a transparent navigation bar; any failure from the window calls is
     * only logged.
     */
    private void setFullscreenFlags() {
        try {
            Window window = activity.getWindow();
            int sdkInt = Build.VERSION.SDK_INT;
            // 透明导航栏，并关闭系统的导航栏对比度遮罩
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // setNavigationBarContrastEnforced exists from API 29, so older devices skip it.
            if (sdkInt >= 29) {
                window.setNavigationBarContrastEnforced(false);
            }

            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // SYSTEM_UI_FLAG_LAYOUT_STABLE: 保持系统栏的布局稳定
            // SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION: 允许内容绘制到导航栏下方
            flags |= 0x00000100 | 0x00000200;
            decorView.setSystemUiVisibility(flags);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Polling restarts only once the page has loaded; before that, onPageFinished starts it.
     */
    public void resume() {
        resumed = true;
        if (webView != null) {
            webView.onResume();
        }
        if (pageReady) {
            schedulePoll();
        }
    }

    /**
     * Stops polling so a paused activity is never reported as having a stuck page.
     */
    public void pause() {
        resumed = false;
        handler.removeCallbacks(pollTask);
        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * Cancels all three timers before releasing views, so no posted task reaches a destroyed
     * WebView; the destroyed flag also stops callbacks already in flight.
     */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(hideTask);
        handler.removeCallbacks(pollTask);
        handler.removeCallbacks(reloadTask);
        if (layoutListener != null && container != null) {
            try {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } catch (Exception ignored) {
            }
            layoutListener = null;
        }
        scrollView = null;
        container = null;
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    /**
     * The height arrives later through the evaluateJavascript callback; handleHeightResult then
     * decides whether to post the next poll.
     */
    private void pollHeight() {
        if (destroyed || webView == null) {
            return;
        }
        if (!pageReady || !resumed) {
            return;
        }
        try {
            webView.evaluateJavascript(StringDecoder._se_v1("").intern(), result -> handleHeightResult(result));
        } catch (Exception e) {
            onLoadFailure(StringDecoder._se_v1("").intern() + e);
        }
    }

    /**
     * 向 WebView 内页推送顶部与底部系统栏高度（dp）。
     */
    private void pushViewportSize() {
        // Converts pixel sizes to dp before sending them; for example a 66 px status bar at
        // density 2.75 gives round(24.0) = 24.
        if (webView == null) {
            return;
        }
        try {
            float density = activity.getResources().getDisplayMetrics().density;
            if (density <= 0) {
                density = 1;
            }
            int topDp = Math.round(StatusBarUtils.getStatusBarHeightReflect(activity) / density);
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
            // The bottom value is 0 unless a navigation bar is reported and the root insets are
            // already available.
            int bottomDp = StatusBarUtils.hasNavigationBar(activity) && insets != null
                    ? Math.round(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom / density)
                    : 0;
            String js = StringDecoder._se_v1("").intern()
                    + topDp + StringDecoder._se_v1("").intern()
                    + bottomDp + StringDecoder._se_v1("").intern();
            webView.evaluateJavascript(js, null);
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * evaluateJavascript returns JSON text, so a plain number such as "1840" parses, while null,
     * "null" or a quoted string all become -1 and count as a failure.
     */
    private void handleHeightResult(String result) {
        if (destroyed || webView == null || !pageReady) {
            return;
        }
        long height = -1;
        if (result != null) {
            try {
                height = Long.parseLong(result.trim());
            } catch (NumberFormatException ignored) {
                height = -1;
            }
        }
        if (height < 0) {
            onLoadFailure(StringDecoder._se_v1("").intern());
            return;
        }
        // Readings 2 s apart of 1840, 1840, 1840 give stableCount 0, 1, 2, so the third equal
        // reading triggers onLoadFailure; any change resets the count.
        if (lastHeight < 0) {
            lastHeight = height;
            stableCount = 0;
        } else if (height == lastHeight) {
            stableCount++;
            if (stableCount >= 2) {
                onLoadFailure(StringDecoder._se_v1("").intern() + height);
                return;
            }
        } else {
            lastHeight = height;
            stableCount = 0;
        }
        // Each handled result posts the next poll itself, so polling keeps going only while
        // results arrive and are not judged failures.
        handler.postDelayed(pollTask, 2000L);
    }

    /**
     * Shared failure path: stops polling, hides the view and asks for a reload, which
     * scheduleReload refuses once three attempts are used.
     */
    private void onLoadFailure(String reason) {
        Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + reason
                + StringDecoder._se_v1("").intern() + reloadAttempts);
        handler.removeCallbacks(pollTask);
        hideOverlay();
        scheduleReload();
    }

    /**
     * Watches for the keyboard only when a direct child of the root is a ScrollView; the first one
     * found is used and container stays null otherwise.
     */
    private void attachKeyboardListener(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ScrollView) {
                scrollView = (ScrollView) child;
                break;
            }
        }
        if (scrollView == null) {
            return;
        }
        container = root;
        float density = activity.getResources().getDisplayMetrics().density;
        // A 100 dp threshold rounded to pixels, for example density 2.75 gives (int)(275.5) = 275
        // px, so smaller gaps such as a navigation bar are not treated as a keyboard.
        int threshold = (int) (100 * density + 0.5f);
        layoutListener = () -> adjustForKeyboard(threshold, density);
        container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void adjustForKeyboard(int threshold, float density) {
        if (destroyed || scrollView == null || container == null) {
            return;
        }
        try {
            Rect visible = new Rect();
            container.getWindowVisibleDisplayFrame(visible);
            // The part of the container below the visible window frame is taken as the keyboard
            // height.
            int keyboardHeight = container.getHeight() - visible.bottom;
            if (keyboardHeight <= threshold) {
                keyboardHeight = 0;
            }
            if (keyboardHeight == lastInset) {
                return;
            }
            lastInset = keyboardHeight;
            scrollView.setPadding(scrollView.getPaddingLeft(), scrollView.getPaddingTop(),
                    scrollView.getPaddingRight(), keyboardHeight);
            if (keyboardHeight > 0) {
                // Scrolling is posted so it runs after the new padding has been laid out.
                scrollView.post(() -> scrollToFocused(density));
            }
        } catch (Exception e) {
            Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
        }
    }

    /**
     * Uses screen coordinates for both the focused view and the visible frame, so the scroll
     * amount compares like with like.
     */
    private void scrollToFocused(float density) {
        if (destroyed || scrollView == null) {
            return;
        }
        // 取 activity 跟踪的当前焦点
        View focused = activity.getCurrentFocus();
        if (focused == null) {
            return;
        }
        Rect visible = new Rect();
        container.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        focused.getLocationOnScreen(location);
        int focusBottom = location[1] + focused.getHeight();
        int visibleBottom = visible.bottom;
        if (focusBottom > visibleBottom) {
            // Scrolls just enough to bring the field's bottom above the visible edge, plus an 8 dp
            // margin.
            int scrollDelta = focusBottom - visibleBottom + (int) (8 * density + 0.5f);
            scrollView.smoothScrollBy(0, scrollDelta);
        }
    }
}
