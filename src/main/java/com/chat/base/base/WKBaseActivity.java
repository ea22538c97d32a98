/*
 * Builds each screen from two parts: a title-bar page inflated from wk_title_bar_layout, and the
 * subclass's view binding placed inside it. onCreate always runs the same order: create the
 * binding, set the page as content, fill the title bar from the subclass's answers, then
 * initPresenter, initView, initListener and initData. Subclasses change the bar only by overriding
 * the small hooks (title, right text, icon, button and clicks), and they get helpers for lists, a
 * loading spinner in the bar and toasts.
 */
package com.chat.base.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.chat.uikit.R;

/**
 * Base of the app's screens: the screen's view binding under a title bar (back, title, right text, icon or
 * button), then initPresenter, initView, initListener and initData in that order.
 */
public abstract class WKBaseActivity<B extends ViewBinding> extends AppCompatActivity {

    /**
     * Set in onCreate before any init hook runs, so every hook may use it; it is null before
     * onCreate.
     */
    protected B wkVBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because a window feature asked for
        // after content is added makes the framework throw.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // getViewBinding runs before initPresenter and initView, so it cannot rely on fields those
        // hooks set; it must inflate the binding by itself, for example with getLayoutInflater().
        wkVBinding = getViewBinding();
        View page = getLayoutInflater().inflate(R.layout.wk_title_bar_layout, null);
        ((FrameLayout) page.findViewById(R.id.wkContentLayout)).addView(wkVBinding.getRoot(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(page);
        // The bar is filled before the init hooks, so initView can already call
        // showTitleRightLoading or change the bar's views.
        initTitleBar(page);
        initPresenter();
        initView();
        initListener();
        initData();
    }

    private void initTitleBar(View page) {
        TextView titleTv = page.findViewById(R.id.wkTitleTv);
        TextView rightTv = page.findViewById(R.id.wkRightTv);
        ImageView rightIv = page.findViewById(R.id.wkRightIv);
        Button rightBtn = page.findViewById(R.id.wkRightBtn);
        // The back icon goes through backListener, so a subclass can override what back does
        // without replacing this listener.
        page.findViewById(R.id.wkBackIv).setOnClickListener(v -> backListener());
        setTitle(titleTv);
        String rightText = getRightTvText(rightTv);
        // TextUtils.isEmpty treats null and "" alike: both keep the right text hidden.
        if (!TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
            rightTv.setVisibility(View.VISIBLE);
        }
        int rightIcon = getRightIvResourceId(rightIv);
        // 0 is the "no icon" answer, which the default getRightIvResourceId gives.
        if (rightIcon != 0) {
            rightIv.setImageResource(rightIcon);
            rightIv.setVisibility(View.VISIBLE);
        }
        String rightBtnText = getRightBtnText(rightBtn);
        if (!TextUtils.isEmpty(rightBtnText)) {
            rightBtn.setText(rightBtnText);
            rightBtn.setVisibility(View.VISIBLE);
            // The button gets its click listener only when it is shown; rightLayoutClick below is
            // bound to the whole right area whether or not anything is visible in it.
            rightBtn.setOnClickListener(v -> rightButtonClick());
        }
        page.findViewById(R.id.wkTitleRightLayout).setOnClickListener(v -> rightLayoutClick());
        // Screens that set no title and no right action draw their own header.
        if (TextUtils.isEmpty(titleTv.getText()) && TextUtils.isEmpty(rightText) && rightIcon == 0 && TextUtils.isEmpty(rightBtnText)) {
            // The title is read back from the TextView, so a screen whose setTitle sets no text
            // and that returns null, 0 and null from the three right hooks loses the whole bar.
            page.findViewById(R.id.wkTitleBar).setVisibility(View.GONE);
        }
    }

    protected abstract B getViewBinding();

    protected void setTitle(TextView titleTv) {
    }

    protected String getRightTvText(TextView rightTv) {
        return null;
    }

    protected int getRightIvResourceId(ImageView rightIv) {
        return 0;
    }

    protected String getRightBtnText(Button rightBtn) {
        return null;
    }

    protected void rightLayoutClick() {
    }

    protected void rightButtonClick() {
    }

    protected void backListener() {
        // The default back behaviour is the system back press, which normally finishes the screen.
        onBackPressed();
    }

    protected void initPresenter() {
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    /**
     * Gives the list a vertical LinearLayoutManager before the adapter, so callers only supply the
     * adapter.
     */
    protected void initAdapter(RecyclerView recyclerView, RecyclerView.Adapter<?> adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    protected void showTitleRightLoading() {
        // Found on the whole screen, which works because the title-bar page is the content view.
        findViewById(R.id.wkRightLoading).setVisibility(View.VISIBLE);
    }

    protected void hideTitleRightLoading() {
        findViewById(R.id.wkRightLoading).setVisibility(View.GONE);
    }

    public void showToast(String msg) {
        // Null or empty messages are dropped without a toast.
        if (!TextUtils.isEmpty(msg)) Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        // resId must name a string resource; getString throws Resources.NotFoundException
        // otherwise.
        showToast(getString(resId));
    }
}
