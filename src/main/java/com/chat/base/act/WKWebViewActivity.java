/*
 * Loads the URL from the intent into a WebView, shows a progress bar while each page loads, and
 * uses the page's title as the screen title. Back steps through the WebView's history before
 * leaving. setTitle stores the title view, initView installs the WebView clients, and initData
 * starts the load. The title callback reads the view that setTitle stored.
 */
package com.chat.base.act;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;

import app.binding.ProgressWebLayoutBinding;

/** Shows a web page with a progress bar; the page's title is the screen's title. */
public class WKWebViewActivity extends WKBaseActivity<ProgressWebLayoutBinding> {

    /** The key callers put the URL under (hidden in their code: the empty string). */
    public static final String EXTRA_URL = "";

    /**
     * Set in setTitle and read when the page reports its title; it must be set before a title
     * arrives.
     */
    private TextView titleTv;

    @Override
    protected ProgressWebLayoutBinding getViewBinding() {
        return ProgressWebLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        this.titleTv = titleTv;
        // The title bar shows a blank space until the page's own title replaces it.
        titleTv.setText(" ");
    }

    @Override
    protected void initView() {
        wkVBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is made visible at the start of every page load, including links
                // followed inside the page, and hidden again when the page finishes.
                wkVBinding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                wkVBinding.progressBar.setVisibility(View.GONE);
            }
        });
        wkVBinding.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // WebChromeClient reports progress from 0 to 100, which fills the bar.
                wkVBinding.progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called whenever the loaded page reports a title, so navigating inside the
                // WebView updates the screen title too.
                titleTv.setText(title);
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With a null or empty URL, nothing is loaded and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) wkVBinding.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Goes back in the WebView's history while it has any; only on its first page does Back
        // leave the screen.
        if (wkVBinding.webView.canGoBack()) wkVBinding.webView.goBack();
        else super.onBackPressed();
    }
}
