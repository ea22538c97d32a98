/*
 * Builds a view binding for a LinearLayout-rooted layout holding a ProgressBar and a
 * BridgeWebView. The binding comes from inflating ChatPanelBaseBinding.progressWebLayout or from
 * an existing view passed to bind. Lookups run in a fixed order, progress bar first and web view
 * second, and the shared `id` is reassigned before each one, so when a child is missing the
 * exception names the first absent one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.jsbrigde.BridgeWebView;

import app.core.ChatPanelBaseBinding;
import app.core.DeviceUtil;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgressWebLayoutBinding implements ViewBinding {

    public final ProgressBar progressBar;

    private final LinearLayout rootView;

    public final BridgeWebView webView;

    private ProgressWebLayoutBinding(LinearLayout linearLayout, ProgressBar progressBar, BridgeWebView bridgeWebView) {
        this.rootView = linearLayout;
        this.progressBar = progressBar;
        this.webView = bridgeWebView;
    }

    public static ProgressWebLayoutBinding bind(View view) {
        int id = DeviceUtil.progressBar;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, id);
        if (progressBar != null) {
            // Reassigning id before the second lookup keeps the exception below pointing at the
            // web view if only it is absent; the progress bar lookup has already succeeded by this
            // point.
            id = DeviceUtil.webView;
            BridgeWebView bridgeWebView = (BridgeWebView) ViewBindings.findChildViewById(view, id);
            if (bridgeWebView != null) {
                return new ProgressWebLayoutBinding((LinearLayout) view, progressBar, bridgeWebView);
            }
        }
        // Example: a layout with no ProgressBar fails with id still equal to
        // DeviceUtil.progressBar, and the web view is never looked up.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(view.getResources().getResourceName(id)));
    }

    public static ProgressWebLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ProgressWebLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The view is inflated detached and added by hand when requested, so bind always gets the
        // inflated root; attaching needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(ChatPanelBaseBinding.progressWebLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
