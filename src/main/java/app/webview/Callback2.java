package app.webview;

/** Answer channel back to the page's JavaScript bridge. */
public interface Callback2 {
    void onResult(String data);
}
