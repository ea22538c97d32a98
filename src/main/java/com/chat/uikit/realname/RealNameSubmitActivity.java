/*
 * Collects a person's name, ID number and front and back ID images, then sends them to the
 * repository for real-name verification. On start it queries the current status and closes the
 * screen if the person is already verified or under review. Each image side goes through a
 * permission check, the media picker, local checks and an upload, and the URL that comes back is
 * kept in a per-side field. Submitting is blocked while a submission or either upload is running,
 * and the name, ID number and both URLs must pass validation first. Form text, URLs and local
 * paths are carried across recreation through the saved-state bundle.
 */
package com.chat.uikit.realname;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;
import com.chat.base.glide.ChooseMimeType;
import com.chat.base.net.ud.UploadManager;
import com.chat.base.net.ud.UploadProgressManager;
import com.chat.uikit.wallet.WalletAnimations;

import app.net.ResultCallback;

import model.RealNameInfo;

import repository.RealNameRepository;

import app.res.StringRes;

import app.image.CollectionUtils;
import utils.PermissionHelper;

import java.util.List;

import databinding.ActivityRealNameSubmitBinding;

import picker.MediaItem;
import picker.MediaPicker;

public class RealNameSubmitActivity extends WKBaseActivity<ActivityRealNameSubmitBinding> {

    /**
     * Server URLs returned by a finished upload. Submitting needs both of them to be non-empty.
     */
    private String frontImageUrl;
    private String backImageUrl;
    /**
     * Local files of the uploaded images. They are used only to redraw the previews after the
     * activity is recreated.
     */
    private String frontLocalPath;
    private String backLocalPath;
    /**
     * In-flight flags. Each one stays true from the start of its request until that request's
     * success or failure callback runs.
     */
    private boolean submitting;
    private boolean frontUploading;
    private boolean backUploading;

    @Override
    protected ActivityRealNameSubmitBinding getViewBinding() {
        return ActivityRealNameSubmitBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(StringRes.realNameSubmitTitle);
    }

    @Override
    protected void initView() {
        wkVBinding.frontImage.setOnClickListener(view -> onFrontImageClick(view));
        wkVBinding.backImage.setOnClickListener(view -> onBackImageClick(view));
        com.chat.uikit.wallet.WalletAnimations.applyButtonStyle(wkVBinding.submitButton);
        wkVBinding.submitButton.setOnClickListener(view -> onSubmitClick(view));
        WalletAnimations.applyCardStyle(wkVBinding.formLayout);
        WalletAnimations.applyCardStyle(wkVBinding.tipsLayout);
        // Runs on every initView, so a screen that is reopened or recreated checks the status
        // again before the user fills anything in.
        checkVerificationStatus();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Each key read here must match the key written in onSaveInstanceState. The text fields
        // default to an empty string when their key is absent.
        wkVBinding.nameInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        wkVBinding.idNumberInput.setText(savedInstanceState.getString(StringDecoder._se_v1("").intern(), ""));
        frontImageUrl = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        backImageUrl = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        frontLocalPath = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        backLocalPath = savedInstanceState.getString(StringDecoder._se_v1("").intern());
        // Only sides that finished uploading have a local path, so only those previews and their
        // "uploaded" hints are restored.
        if (!TextUtils.isEmpty(frontLocalPath)) {
            com.bumptech.glide.Glide.with(this).load(new java.io.File(frontLocalPath)).into(wkVBinding.frontImage);
            wkVBinding.frontHintText.setText(StringRes.imageUploaded);
        }
        if (!TextUtils.isEmpty(backLocalPath)) {
            com.bumptech.glide.Glide.with(this).load(new java.io.File(backLocalPath)).into(wkVBinding.backImage);
            wkVBinding.backHintText.setText(StringRes.imageUploaded);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        String name = wkVBinding.nameInput.getText().toString();
        // The raw field text is saved untrimmed. Trimming and normalizing happen only in submit.
        outState.putString(StringDecoder._se_v1("").intern(), name);
        String idNumber = wkVBinding.idNumberInput.getText().toString();
        outState.putString(StringDecoder._se_v1("").intern(), idNumber);
        outState.putString(StringDecoder._se_v1("").intern(), frontImageUrl);
        outState.putString(StringDecoder._se_v1("").intern(), backImageUrl);
        outState.putString(StringDecoder._se_v1("").intern(), frontLocalPath);
        outState.putString(StringDecoder._se_v1("").intern(), backLocalPath);
    }

    private void checkVerificationStatus() {
        RealNameRepository.getInstance().queryStatus(new ResultCallback<RealNameInfo>() {
            @Override
            public void onSuccess(RealNameInfo info) {
                // A null result or any other status leaves the form open. onFail is silent, so the
                // user can still submit when the status query fails.
                if (info != null) {
                    if (info.isVerified()) {
                        showToast(getString(StringRes.realNameVerified));
                        finish();
                    } else if (info.isReviewing()) {
                        showToast(getString(StringRes.realNameReviewing));
                        finish();
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void onFrontImageClick(View view) {
        checkPermissionAndPick(true);
    }

    private void onBackImageClick(View view) {
        checkPermissionAndPick(false);
    }

    private void onSubmitClick(View view) {
        submit();
    }

    private void submit() {
        // Stops double submission, and stops submitting while an image URL may still be replaced
        // by an upload that has not finished.
        if (submitting || frontUploading || backUploading) {
            return;
        }
        String name = wkVBinding.nameInput.getText().toString().trim();
        String rawIdNumber = wkVBinding.idNumberInput.getText().toString();
        String idNumber = normalizeIdNumber(rawIdNumber);
        // Counts code points, not UTF-16 units. A name made of two supplementary characters
        // therefore has length 2, not 4, and passes the minimum.
        int nameLength = name.codePointCount(0, name.length());

        // The completeness check runs before the length and ID checks, so an empty form shows the
        // "incomplete" message rather than a length error.
        if (name.isEmpty() || idNumber.isEmpty() || TextUtils.isEmpty(frontImageUrl) || TextUtils.isEmpty(backImageUrl)) {
            showToast(getString(StringRes.realNameInfoIncomplete));
            return;
        }
        if (nameLength < 2 || nameLength > 64) {
            showToast(getString(StringRes.nameLengthInvalid));
            return;
        }
        if (!isValidIdCard(idNumber)) {
            showToast(getString(StringRes.idNumberInvalid));
            return;
        }

        // The flag is set and the button is disabled before the request starts, so further taps
        // return early until a callback clears the flag.
        submitting = true;
        wkVBinding.submitButton.setEnabled(false);
        wkVBinding.submitButton.setAlpha(0.45f);
        wkVBinding.loadingView.setVisibility(View.VISIBLE);
        RealNameRepository.getInstance().submit(name, idNumber, frontImageUrl, backImageUrl, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // The screen finishes right after this, so only the enabled state and the loading
                // view are reset here.
                submitting = false;
                wkVBinding.submitButton.setEnabled(true);
                wkVBinding.loadingView.setVisibility(View.GONE);
                showToast(getString(StringRes.realNameSubmitSuccess));
                finish();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the button is fully restored and the server's message is shown, so
                // the user can correct the form and try again.
                submitting = false;
                wkVBinding.submitButton.setEnabled(true);
                wkVBinding.submitButton.setAlpha(1f);
                wkVBinding.loadingView.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }

    /**
     * The formatter is an instance field reused by every isValidIdCard call. Leniency is switched
     * off on it before each parse.
     */
    private final java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(StringDecoder._se_v1("").intern(), java.util.Locale.US);
    /**
     * One weight for each of the first 17 ID characters. They are paired by index in the check-sum
     * loop.
     */
    private static final int[] ID_CHECK_WEIGHTS = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private String normalizeIdNumber(String value) {
        // A null value becomes an empty string, which submit then reports as incomplete input.
        if (value == null) return "";
        return value.trim().toUpperCase(java.util.Locale.US).replace(StringDecoder._se_v1("").intern(), "");
    }

    // 18-character ID: 17 digits, a check character from the weighted sum, and a strict birth date.
    private boolean isValidIdCard(String id) {
        String separator = StringDecoder._se_v1("").intern();
        // Length is checked first, so the charAt calls below are always in range.
        if (id == null || id.length() != 18) return false;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        char last = id.charAt(17);
        if (!((last >= '0' && last <= '9') || last == 'X')) return false;
        int sum = 0;
        // Example: if the weighted sum of the 17 digits is 200, then 200 % 11 is 2, so the
        // character at index 2 of the check table must equal the last ID character.
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_CHECK_WEIGHTS[i];
        }
        // sum % 11 ranges from 0 to 10, so the check table string must hold at least 11 characters
        // or charAt throws.
        char check = StringDecoder._se_v1("").intern().charAt(sum % 11);
        if (check != last) return false;
        try {
            dateFormat.setLenient(false);
            // The birth date is taken from characters 6–9, 10–11 and 12–13, joined with the
            // separator. Any parse exception makes the ID invalid.
            dateFormat.parse(id.substring(6, 10) + separator + id.substring(10, 12) + separator + id.substring(12, 14));
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private void checkPermissionAndPick(boolean front) {
        // Ignores a tap on a side whose upload is still running. The other side can still be
        // picked and uploaded at the same time.
        boolean uploadingThisSide = front ? frontUploading : backUploading;
        if (uploadingThisSide) return;
        String tip = String.format(getString(StringRes.permissionTipFormat), getString(StringRes.appName));
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted) {
                // A denied permission simply does nothing. No message is shown here.
                if (granted) openImagePicker(front);
            }

            @Override
            public void onDialogResult(boolean confirmed) {
            }
        };
        String permission = StringDecoder._se_v1("").intern();
        // From API 33 a single media permission is requested instead of the storage ones.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionHelper.getInstance().checkPermissions(callback, RealNameSubmitActivity.this, tip, permission);
        } else {
            PermissionHelper.getInstance().checkPermissions(callback, RealNameSubmitActivity.this, tip, permission, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
    }

    private void openImagePicker(boolean front) {
        MediaPicker.getInstance().choose(RealNameSubmitActivity.this, 1, true, ChooseMimeType.img, false, false, new MediaPicker.OnPickListener() {
            @Override
            public void onResult(List result) {
                // Only the first picked item is used.
                if (CollectionUtils.isEmpty(result)) return;
                String picturePath = ((MediaItem) result.get(0)).path;
                // A missing path and a file that no longer exists both show the same "image not
                // found" message.
                if (TextUtils.isEmpty(picturePath)) {
                    showToast(getString(StringRes.imageNotFound));
                    return;
                }
                java.io.File file = new java.io.File(picturePath);
                if (!file.exists()) {
                    showToast(getString(StringRes.imageNotFound));
                    return;
                }
                String extension = getFileExtension(picturePath);
                // The extension must equal one of three accepted values, compared after
                // getFileExtension lowercases it.
                if (!StringDecoder._se_v1("").intern().equals(extension) && !StringDecoder._se_v1("").intern().equals(extension) && !StringDecoder._se_v1("").intern().equals(extension)) {
                    showToast(getString(StringRes.imageFormatUnsupported));
                    return;
                }
                // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. The L suffix keeps the
                // comparison in long arithmetic.
                if (file.length() > 10 * 1024 * 1024L) {
                    showToast(getString(StringRes.imageTooLarge));
                    return;
                }
                // The extension is passed on so the storage key ends with the same suffix as the
                // local file.
                uploadImage(front, picturePath, extension);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private String getFileExtension(String path) {
        int index = path.lastIndexOf('.');
        // Returns an empty string when there is no dot or the path ends in a dot, and such a path
        // then fails the format check. For example, "IMG.JPG" gives "jpg".
        if (index < 0 || index == path.length() - 1) return "";
        return path.substring(index + 1).toLowerCase(java.util.Locale.US);
    }

    private void uploadImage(boolean front, String localPath, String extension) {
        String uid = AppConfig.getInstance().getUid();
        String side = front ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        // The storage key combines the user id, the side and the current time in milliseconds, so
        // each upload of a side gets a new key. The same key is used to register the progress
        // listener, to start the upload and to remove the listener.
        String storage = AvatarUrls.getBaseUrl() + StringDecoder._se_v1("").intern() + uid + StringDecoder._se_v1("").intern() + side + StringDecoder._se_v1("").intern() + System.currentTimeMillis() + StringDecoder._se_v1("").intern() + extension;
        TextView progressView = front ? wkVBinding.frontProgressText : wkVBinding.backProgressText;
        // The flag is set before the upload starts, which blocks submit and a repeated pick of
        // this side until a callback clears it.
        if (front) {
            frontUploading = true;
        } else {
            backUploading = true;
        }
        progressView.setVisibility(View.VISIBLE);
        progressView.setText(getString(StringRes.uploadProgress, 0));
        UploadProgressManager.Companion.getInstance().addListener(storage, new UploadProgressManager.ProgressListener() {
            @Override
            public void onComplete(Object tag, String file) {
            }

            @Override
            public void onProgress(Object tag, int progress) {
                // Progress updates only change the text. Completion and failure are handled by the
                // upload listener below.
                progressView.setText(getString(StringRes.uploadProgress, progress));
            }

            @Override
            public void onFail(Object tag, String file) {
            }
        });
        // The URL and local path are stored only on success, so a failed upload keeps whatever
        // image that side already had.
        UploadManager.getInstance().upload(storage, localPath, storage, new UploadManager.UploadListener() {
            @Override
            public void onSuccess(String url) {
                // The listener is removed on success and on error so it is not left registered
                // under a key that will never be used again.
                UploadProgressManager.Companion.getInstance().removeListener(storage);
                if (front) {
                    frontUploading = false;
                    frontImageUrl = url;
                    frontLocalPath = localPath;
                    com.bumptech.glide.Glide.with(RealNameSubmitActivity.this).load(new java.io.File(localPath)).into(wkVBinding.frontImage);
                    wkVBinding.frontHintText.setText(StringRes.imageUploaded);
                } else {
                    backUploading = false;
                    backImageUrl = url;
                    backLocalPath = localPath;
                    com.bumptech.glide.Glide.with(RealNameSubmitActivity.this).load(new java.io.File(localPath)).into(wkVBinding.backImage);
                    wkVBinding.backHintText.setText(StringRes.imageUploaded);
                }
                progressView.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                // After a failure, the side's URL is left unchanged. If it was empty, submit still
                // reports incomplete input.
                UploadProgressManager.Companion.getInstance().removeListener(storage);
                if (front) {
                    frontUploading = false;
                } else {
                    backUploading = false;
                }
                progressView.setVisibility(View.GONE);
                showToast(getString(StringRes.imageUploadFailed));
            }
        });
    }
}
