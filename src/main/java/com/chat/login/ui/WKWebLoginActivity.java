/*
 * Shows the web-login screen: it fills in the configured web URL, a description and a tip built
 * from string resources, styles the copy button, and plays a one-shot Lottie animation. The copy
 * button puts the same URL on the clipboard and shows a toast. The action text fires an app-wide
 * event through EventDispatcher and does nothing else itself.
 */
package com.chat.login.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;

import app.image.ToastUtils;

import org.telegram.ui.Components.RLottieDrawable;

import resources.AnimationResources;
import resources.StringResources;

import databinding.WebLoginBinding;

import app.event.EventDispatcher;
import app.image.DisplayUtils;
import theme.ViewUtils;

public class WKWebLoginActivity extends WKBaseActivity<WebLoginBinding> {
    @Override
    protected WebLoginBinding getViewBinding() {
        return WebLoginBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        // The method reference fits View.OnClickListener because copyWebUrl takes a single View.
        wkVBinding.copyBtn.setOnClickListener(this::copyWebUrl);
        wkVBinding.actionTv.setOnClickListener(v -> {
            // The event is sent by name with a null payload, so listeners must not expect any data
            // from this screen.
            EventDispatcher.getInstance().invoke(StringDecoder._se_v1("").intern(), null);
        });
    }

    private void copyWebUrl(View v) {
        ClipboardManager cmb = (ClipboardManager) getSystemService(StringDecoder._se_v1("").intern());
        // The URL is read from the config on each tap, so the copied value is the current one,
        // which can differ from the text set in initView.
        String web_url = AppConfig.getInstance().getConfig().web_url;
        ClipData mClipData = ClipData.newPlainText(StringDecoder._se_v1("").intern(), web_url);
        cmb.setPrimaryClip(mClipData);
        ToastUtils.getInstance().showToast(getString(StringResources.copied));
    }

    @Override
    protected void initView() {
        wkVBinding.webUrlTv.setText(AppConfig.getInstance().getConfig().web_url);
        // The URL fills the placeholder in the description, and below that the app name fills the
        // tip.
        wkVBinding.descTv.setText(String.format(getString(StringResources.web_login_url_desc), AppConfig.getInstance().getConfig().web_url));
        wkVBinding.tipsTv.setText(String.format(getString(StringResources.web_login_tip), getString(StringResources.app_name)));
        ViewUtils.applyStyle(wkVBinding.copyBtn);

        // The animation is 180dp square, converted to pixels here; turning auto-repeat off makes
        // it play once.
        RLottieDrawable drawable = new RLottieDrawable(this, AnimationResources.web_login, "", DisplayUtils.dp2px(180.0F), DisplayUtils.dp2px(180.0F), false, null);
        wkVBinding.lottieView.setAutoRepeat(false);
        wkVBinding.lottieView.setAnimation(drawable);
        wkVBinding.lottieView.playAnimation();
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText("");
    }
}
