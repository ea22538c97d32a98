/*
 * A full-screen pager shows a list of image URLs and a "current / total" counter, and can save the
 * current image to the device gallery. Callers start it through launch, which packs the URL list
 * and start index into the Intent. initPresenter unpacks them before initView builds the pager, so
 * the URL list and currentPosition are shared by the adapter, the counter and the save action.
 * Saving downloads the file through ApiModel, then copies it into a new MediaStore image entry on
 * the UI thread.
 */
package com.chat.uikit.moments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import apkmanager.stringen.v1.StringCipher;

import app.moments.api.ApiModel;
import binding.MomentImageViewerBinding;

import com.bumptech.glide.Glide;
import com.chat.base.base.WKBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.res.StringRes;
import app.image.ToastUtils;
import app.moment.util.FileUtils;

/**
 * 朋友圈图片查看器
 */
public class MomentImageViewerActivity extends WKBaseActivity<MomentImageViewerBinding> {

    /**
     * Holds the URLs the pager pages through. initPresenter replaces it with the Intent list, or
     * with a fresh empty list when the extra is absent, so it is never null afterwards.
     */
    private List imageUrls = new ArrayList<>();
    /**
     * Index of the page on screen. It starts from the Intent extra and is then updated by the
     * page-change listener, and the counter and the save button both read it.
     */
    private int currentPosition;

    private void loadImage(MomentZoomImageView view, String url) {
        // Zoom is reset before every load, so tapping a page to reload it also returns it to
        // unzoomed scale.
        view.resetZoom();
        Glide.with(view.getContext())
                .load(FileUtils.resolveSource(url))
                .placeholder(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                .error(com.luck.picture.lib.R.drawable.ps_image_placeholder)
                .into(view);
    }

    /**
     * Returns true only when a gallery entry was created and the whole file was copied into it. A
     * null insert result or any exception during the copy yields false.
     */
    private boolean saveFileToGallery(File file) {
        try {
            ContentValues values = new ContentValues();
            // The second value embeds System.currentTimeMillis(), so two saves made at different
            // milliseconds get different values.
            values.put(StringCipher._se_v1("").intern(), StringCipher._se_v1("").intern() + System.currentTimeMillis() + StringCipher._se_v1("").intern());
            values.put(StringCipher._se_v1("").intern(), StringCipher._se_v1("").intern());
            // This extra value is added only on API level 29 (Q) and above.
            if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.Q) {
                values.put(StringCipher._se_v1("").intern(),
                        StringCipher._se_v1("").intern());
            }

            // The insert creates an empty image row and returns its content Uri, which must be
            // written to before the image has any content.
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // try-with-resources closes both streams on success and on failure. The file is copied
            // in 8 KB chunks until read returns no more bytes.
            try (OutputStream os = getContentResolver().openOutputStream(uri);
                 FileInputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    os.write(buffer, 0, len);
                }
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The caller's list is copied into an ArrayList because putStringArrayListExtra accepts only
     * that type.
     */
    public static void launch(Context context, List imageUrls, int position) {
        Intent intent = new Intent(context, MomentImageViewerActivity.class);
        ArrayList urls = new ArrayList<>(imageUrls);
        intent.putStringArrayListExtra(StringCipher._se_v1("").intern(), urls);
        intent.putExtra(StringCipher._se_v1("").intern(), position);
        context.startActivity(intent);
    }

    private void updateCounter() {
        // Shows one-based position, a separator, then the total, so index 2 of 5 URLs displays 3,
        // then 5. An empty list shows a blank counter.
        wkVBinding.counterText.setText(imageUrls.isEmpty() ? "" : (currentPosition + 1) + StringCipher._se_v1("").intern() + imageUrls.size());
    }

    @Override
    protected MomentImageViewerBinding getViewBinding() {
        return MomentImageViewerBinding.inflate(getLayoutInflater());
    }

    @Override
    protected String getRightTvText(TextView rightTv) {
        return getString(StringRes.save_image);
    }

    @Override
    protected void initPresenter() {
        // Called before initView, so the adapter's getCount sees the final list.
        imageUrls = getIntent().getStringArrayListExtra(StringCipher._se_v1("").intern());
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        // A missing start index falls back to 0, the first image.
        currentPosition = getIntent().getIntExtra(StringCipher._se_v1("").intern(), 0);
    }

    @Override
    protected void initView() {
        wkVBinding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new zoomable view is built for each page instantiated, and destroyItem removes
                // it from the container when the pager discards that page.
                MomentZoomImageView iv = new MomentZoomImageView(container.getContext());
                iv.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

                loadImage(iv, (String) imageUrls.get(position));

                // Tapping an image reloads the same URL, which also clears any zoom through
                // loadImage.
                iv.setOnClickListener(v -> {
                    loadImage(iv, (String) imageUrls.get(position));
                });

                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        // The counter is set here by hand because the page listener is registered afterwards and
        // does not report this initial page.
        wkVBinding.viewPager.setCurrentItem(currentPosition);
        updateCounter();

        wkVBinding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateCounter();
            }
        });
    }

    @Override
    protected void rightLayoutClick() {
        // Nothing is saved when there are no images, so get(currentPosition) below is not reached
        // with an empty list.
        if (imageUrls.isEmpty()) return;
        String url = (String) imageUrls.get(currentPosition);

        // The loading indicator stays on until one of the download callbacks hides it.
        showTitleRightLoading();
        ApiModel.getInstance().downloadFile(url, new ApiModel.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                // The work moves to the UI thread before hiding the indicator and showing a toast,
                // because both touch views.
                runOnUiThread(() -> {
                    hideTitleRightLoading();
                    if (saveFileToGallery(file)) {
                        ToastUtils.getInstance().showWarning(getString(StringRes.save_image_success));
                    } else {
                        ToastUtils.getInstance().showError(getString(StringRes.save_image_failed));
                    }
                });
            }

            @Override
            public void onError(String message) {
                // The download error text is shown to the user as is.
                runOnUiThread(() -> {
                    hideTitleRightLoading();
                    ToastUtils.getInstance().showError(message);
                });
            }
        });
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.image_viewer_title);
    }
}
