/*
 * A WebView that turns on JavaScript and DOM storage in both constructors.
 */
package com.chat.base.jsbrigde;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web screen's WebView: JavaScript and DOM storage on. */
public class BridgeWebView extends WebView {

    public BridgeWebView(Context context) {
        // Delegates to the two-argument constructor so both paths apply the same settings.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
