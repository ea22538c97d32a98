/*
 * Ignores the request and, when a callback is given, answers it with one decoded string.
 */
package app.webview;

import apkmanager.stringen.v1.StringDecoder;

/**
 * 空操作桥处理程序
 */
public class NoOpBridgeHandler implements BridgeHandler {

  @Override
  public void handle(String req, Callback2 cb) {
    if (cb != null) cb.onResult(StringDecoder.decode("")
		.intern());
  }
}
