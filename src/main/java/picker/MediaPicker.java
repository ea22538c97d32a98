/*
 * Opens the system content picker through a headless fragment added to the caller's activity, so
 * the result lands in that fragment. choose stores the count and listener on the fragment, commits
 * it synchronously, then launches the picker. When the result arrives, the fragment removes
 * itself, gathers up to maxCount URIs and copies each into its own new cache directory. It then
 * reports the copies as MediaItems, or calls onCancel if none were copied. The listener lives only
 * in a fragment field, so a fragment recreated by the system has none and removes itself in
 * onCreate.
 */
package picker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.chat.base.glide.ChooseMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Lets the user pick media with the system's picker (images for {@link ChooseMimeType#img}, any file for
 * {@link ChooseMimeType#file}); each picked item is copied to the app's cache under its own name and handed on as
 * a {@link MediaItem}.
 */
public class MediaPicker {
    /**
     * The shared instance keeps no state; each choose call makes its own fragment.
     */
    private static final MediaPicker instance = new MediaPicker();
    private static final String TAG = "MediaPicker";

    public interface OnPickListener {
        void onResult(List result);

        void onCancel();
    }

    private MediaPicker() {
    }

    public static MediaPicker getInstance() {
        return instance;
    }

    /** Up to maxCount items; the camera, crop and compress choices are the system picker's own. */
    public void choose(FragmentActivity activity, int maxCount, boolean showCamera, ChooseMimeType mimeType,
                       boolean crop, boolean compress, OnPickListener listener) {
        PickFragment fragment = new PickFragment();
        fragment.maxCount = maxCount;
        fragment.listener = listener;
        // commitNow attaches the fragment before startActivityForResult below, which throws on a
        // fragment that is not yet attached.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType == ChooseMimeType.file ? "*/*" : "image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Multiple selection is requested only when maxCount is above 1; the picker may still
        // return more items, which the loop in onActivityResult trims.
        if (maxCount > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        fragment.startActivityForResult(intent, 1);
    }

    /** Receives the picker's result for the screen that asked. */
    public static class PickFragment extends Fragment {
        int maxCount;
        OnPickListener listener;

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // The fragment removes itself on every result, cancel included, so each choose leaves
            // nothing behind. commitAllowingStateLoss lets this run even after the activity's
            // state was saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            List<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    // Several picks arrive as ClipData and only the first maxCount are kept: with
                    // maxCount 3 and 5 picked, items 0 to 2 are used. A single pick arrives in
                    // getData instead.
                    for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < maxCount; i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            List<MediaItem> items = new ArrayList<>();
            for (Uri uri : uris) {
                String path = copy(uri);
                if (path != null) items.add(new MediaItem(path));
            }
            // onCancel covers both a backed-out picker and a result where every copy failed, so
            // onResult never receives an empty list.
            if (items.isEmpty()) listener.onCancel();
            else listener.onResult(items);
        }

        private String copy(Uri uri) {
            // Each copy gets a new random directory, so two items with the same display name
            // cannot overwrite each other; getName keeps only the last segment of the provider's
            // name.
            File file = new File(new File(requireContext().getCacheDir(), UUID.randomUUID().toString()), new File(name(uri)).getName());
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                // A null stream, a failed mkdirs or any exception returns null, and that item is
                // silently dropped from the result.
                if (in == null || !file.getParentFile().mkdirs()) return null;
                try (OutputStream out = new FileOutputStream(file)) {
                    in.transferTo(out);
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }

        /** The name the providing app gives the item, else the last part of its address. */
        private String name(Uri uri) {
            try (Cursor cursor = requireContext().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
            } catch (Exception ignored) {
            }
            // When the URI has no path segment, a random UUID serves as the file name.
            return uri.getLastPathSegment() == null ? UUID.randomUUID().toString() : uri.getLastPathSegment();
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment the system recreates after process death starts with default fields, so
            // it has no listener and removes itself right away.
            if (listener == null) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
