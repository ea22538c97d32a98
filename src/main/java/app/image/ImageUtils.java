/*
 * Collects bitmap helpers behind one lazily created shared instance. They load any Glide source
 * into a screen-bounded bitmap, compute a display size from an image's pixel size, find a recent
 * image in the media store, draw a view into a bitmap and write a bitmap to a JPEG file.
 * loadBitmap and saveBitmap report failures through a warning toast and a false result or
 * callback. getLatestImagePath and the media store step of saveBitmap only log their exceptions.
 */
package app.image;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import app.core.AppManager;
import app.core.StringIds2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chat.base.config.AppConfig2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    private ImageUtils() {
    }

    // Releases the target's request, falling back to the application context
    private void loadImage(Context context, CustomTarget target) {
        // If clearing through the given context throws, for example for a destroyed activity, the
        // application context is tried instead, and a second failure is swallowed.
        try {
            Glide.with(context).clear(target);
        } catch (Exception e) {
            try {
                Glide.with(context.getApplicationContext()).clear(target);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * InstanceHolder's static field is created when the holder class is first used, so the
     * instance is built on the first call and shared from then on.
     */
    public static ImageUtils getInstance() {
        return InstanceHolder.getHolderInstance();
    }

    public void loadBitmap(Context context, Object source, BitmapCallback callback) {
        // The target asks Glide for a bitmap bounded by the screen width and height.
        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight()) {

            @Override
            public void onResourceReady(Bitmap resource, Transition glideAnimation) {
                try {
                    // The finally block clears the target right after onBitmap returns, even when
                    // onBitmap throws.
                    callback.onBitmap(resource);
                } finally {
                    ImageUtils.this.loadImage(context, this);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // A failed load shows the generic failure toast before calling onFailed, which
                // does nothing unless the callback overrides it.
                ToastUtils.getInstance().showWarning(context.getString(StringIds2.operationFailed));
                callback.onFailed();
                ImageUtils.this.loadImage(context, this);
            }
        };
        Glide
                .with(context)
                .asBitmap()
                .load(source)
                .into(target);
    }

    /**
     * Returns {width, height}. The box starts at half the screen width by a quarter of the screen
     * height. A square image gets a square box at that width, and an image that exceeds the box
     * along its longer side is scaled so that side fits. On a 1080x2400 screen the box is 540x600,
     * and a 200x100 image that stays under the limit keeps the whole 540x600.
     */
    public int[] computeImageSize(int imgWidth, int imgHeight) {
        int[] result = new int[2];
        int maxWidth = DisplayUtils.getScreenWidth() / 2;
        int maxHeight = DisplayUtils.getScreenHeight() / 4;
        int targetWidth = maxWidth;
        int targetHeight = maxHeight;
        if (imgWidth == imgHeight) {
            targetHeight = maxWidth;
        } else if (imgWidth > imgHeight && imgWidth >= maxWidth) {
            // A 2000x1000 image on a 1080x2400 screen gets height 1000 / (2000 / 540) = 270, which
            // is not under 1080 / 6 = 180, so the result stays 540x270.
            targetHeight = (int) (imgHeight / ((float) imgWidth / maxWidth));
            if (targetHeight < DisplayUtils.getScreenWidth() / 6) {
                targetHeight = DisplayUtils.getScreenHeight() / 6;
            }
        } else if (imgHeight > imgWidth && imgHeight > maxHeight) {
            // A 500x2000 image on a 1080x2400 screen scales to width 150, which is under 180, so
            // the width becomes 2400 / 6 = 400 and the box is 400x600.
            targetWidth = (int) (imgWidth / ((float) imgHeight / maxHeight));
            if (targetWidth < DisplayUtils.getScreenWidth() / 6) {
                targetWidth = DisplayUtils.getScreenHeight() / 6;
            }
        }
        // A width under 120 dp is raised to 120 dp, and the height grows by the fraction that was
        // missing. If dpToPx(120) were 360, width 300 and height 600 would become 360 and 700.
        if (targetWidth < DisplayUtils.dpToPx(120.0f)) {
            targetHeight = (int) (((1.0f - ((float) targetWidth / DisplayUtils.dpToPx(120.0f))) + 1.0f) * targetHeight);
            targetWidth = DisplayUtils.dpToPx(120.0f);
        }
        result[0] = targetWidth;
        result[1] = targetHeight;
        // The final 130 dp floor applies to the width only and leaves the height from the steps
        // above.
        if (targetWidth < DisplayUtils.dpToPx(130.0f)) {
            result[0] = DisplayUtils.dpToPx(130.0f);
        }
        return result;
    }

    public String getLatestImagePath() {
        String columnName = StringDecoder._se_v1("").intern();
        String filePath = null;
        Cursor cursor = null;
        try {
            // The only selection argument is the current time in epoch seconds minus 60, for
            // example "60" when the clock reads 120000 ms.
            cursor = AppManager.getInstance().getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{StringDecoder._se_v1("").intern(), columnName},
                    StringDecoder._se_v1("").intern(),
                    new String[]{String.valueOf((System.currentTimeMillis() / 1000) - 60)},
                    StringDecoder._se_v1("").intern());
            // Only the first row is read. A null cursor, an empty result or any exception leaves
            // the result null, and the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    public Bitmap captureView(View view) {
        // The view must already be measured, because a zero measured width or height makes
        // Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public boolean saveBitmap(Context context, Bitmap bitmap, boolean notifyMediaStore, PathCallback callback) {
        // Each early exit shows the same failure toast and returns false without touching the file
        // system.
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtils.getInstance().showWarning(context.getString(StringIds2.operationFailed));
            return false;
        }
        String directory = AppConfig2.imageDir;
        if (directory == null || directory.isEmpty()) {
            ToastUtils.getInstance().showWarning(context.getString(StringIds2.operationFailed));
            return false;
        }
        // The file name is the current time in milliseconds followed by a fixed suffix.
        String fileName = System.currentTimeMillis() + StringDecoder._se_v1("").intern();
        //用于传递给callback
        File file = new File(AppConfig2.imageDir, fileName);
        boolean saveSuccess;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // The file is written as JPEG at quality 90. compress returns false when encoding
            // fails, an IOException from opening or flushing also counts as failure, and the
            // stream is closed either way.
            saveSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            saveSuccess = false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (!saveSuccess) {
            ToastUtils.getInstance().showWarning(context.getString(StringIds2.operationFailed));
            return false;
        }
        // The callback receives the path before the optional media store step, so it runs even if
        // that step later fails.
        if (callback != null) {
            callback.onPathReady(file.getAbsolutePath());
        }
        if (notifyMediaStore) {
            try {
                // A FileNotFoundException from insertImage is only logged, and the method still
                // returns true.
                MediaStore.Images.Media.insertImage(
                        context.getContentResolver(),
                        file.getAbsolutePath(),
                        fileName,
                        null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The broadcast carries a Uri parsed directly from the file path, with no scheme.
            Uri uri = Uri.parse(file.getAbsolutePath());
            context.sendBroadcast(new Intent(StringDecoder._se_v1("").intern(), uri));
        }
        return true;
    }

    private abstract static class InstanceHolder {
        private static final ImageUtils INSTANCE = new ImageUtils();

        static ImageUtils getHolderInstance() {
            return INSTANCE;
        }
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        /**
         * Default no-op, so callers that ignore failures only need to implement onBitmap.
         */
        default void onFailed() {
        }
    }

    public interface PathCallback {
        void onPathReady(String path);
    }
}
