package com.chat.base.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.binding.CropImageLayoutBinding;

/** Crops the image at the path it is given to a square and answers with the cropped file's path. */
public class WKCropImageActivity extends WKBaseActivity<CropImageLayoutBinding> {

    /** The key callers put the path under and read the result from (hidden in their code: the empty string). */
    public static final String EXTRA_PATH = "";

    @Override
    protected CropImageLayoutBinding getViewBinding() {
        return CropImageLayoutBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(R.string.wk_crop_image);
    }

    @Override
    protected String getRightTvText(TextView rightTv) {
        return getString(R.string.wk_crop_done);
    }

    @Override
    protected void initView() {
        wkVBinding.cropImageView.setAspectRatio(1, 1);
        wkVBinding.cropImageView.setFixedAspectRatio(true);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (!TextUtils.isEmpty(path)) wkVBinding.cropImageView.setImageUriAsync(Uri.fromFile(new File(path)));
    }

    @Override
    protected void rightLayoutClick() {
        Bitmap cropped = wkVBinding.cropImageView.getCroppedImage();
        if (cropped == null) {
            finish();
            return;
        }
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (IOException e) {
            showToast(e.getMessage());
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, out.getAbsolutePath()));
        finish();
    }
}
