package app.webview;

/** Handles one request from the page's JavaScript bridge and answers through the callback. */
public interface BridgeHandler {
    void handle(String req, Callback2 cb);
}
