package app.moment.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.chat.base.config.AppConfig;
import com.chat.base.config.AvatarUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * File and URL helpers for media loading.
 *
 * <p>Paths are resolved to full URLs through {@link AvatarUrls}. URLs that contain a
 * marker token are wrapped in {@link GlideUrl} together with a request header.
 */
public abstract class FileUtils {

    /**
     * Copies a content:// URI into the app cache directory and returns the {@link File}.
     *
     * @param context  Application or Activity context.
     * @param uri      Content URI (e.g. from the photo/video picker).
     * @param prefix   Filename prefix prepended to the generated name.
     * @return Cached {@link File}, or {@code null} if the copy fails.
     */
    public static File copyUriToCache(Context context, Uri uri, String prefix) {
        try {
            ContentResolver resolver = context.getContentResolver();

            String mime = resolver.getType(uri);
            String ext = StringDecoder._se_v1("").intern();
            if (mime != null) {
                String mimeExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (!TextUtils.isEmpty(mimeExt)) {
                    ext = mimeExt;
                }
            }

            File outFile = new File(
                    context.getCacheDir(),
                    prefix + System.currentTimeMillis() + "" + ext);

            try (InputStream  is  = resolver.openInputStream(uri);
                 OutputStream os = new FileOutputStream(outFile)) {
                if (is == null) return null;
                byte[] buf = new byte[8192];
                int len;
                while ((len = is.read(buf)) > 0) os.write(buf, 0, len);
            } catch (IOException e) {
                return null;
            }

            return outFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolves the model to load for the given URL or path.
     *
     * <ul>
     *   <li>Normalized URL containing the marker token → {@link GlideUrl} with a request header.</li>
     *   <li>Raw value with the local prefix → {@link File}.</li>
     *   <li>Otherwise → the normalized URL string.</li>
     * </ul>
     *
     * @param rawUrl The remote/local URL string.
     * @return The model to load.
     */
    public static Object resolveSource(String rawUrl) {
        String normalized = normalizeUrl(rawUrl);
        if (containsToken(normalized)) {
            String token = AppConfig.getInstance().getToken() == null ? "" : AppConfig.getInstance().getToken();
            LazyHeaders headers = new LazyHeaders.Builder()
                    .addHeader(StringDecoder._se_v1("").intern(), token)
                    .build();
            return new GlideUrl(normalized, headers);
        }
        if (startsWithPrefix(rawUrl)) return new File(rawUrl);
        return normalized;
    }

    public static boolean containsToken(String normalized) {
        return !TextUtils.isEmpty(normalized)
                && normalized.contains(StringDecoder._se_v1("").intern());
    }

    public static boolean startsWithPrefix(String rawUrl) {
        return !TextUtils.isEmpty(rawUrl)
                && rawUrl.startsWith(StringDecoder._se_v1("").intern());
    }

    /**
     * Returns the value unchanged when it is empty or has one of two prefixes.
     * Values with a third prefix are URL-encoded and appended to the base URL;
     * anything else is resolved by {@link AvatarUrls#toFullUrl(String)}.
     */
    public static String normalizeUrl(String raw) {
        String base = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(raw)) return raw;
        if (raw.startsWith(StringDecoder._se_v1("").intern()) ||
                raw.startsWith(StringDecoder._se_v1("").intern())) return raw;
        if (raw.startsWith(StringDecoder._se_v1("").intern())) {
            try {
                return AvatarUrls.baseUrl + base
                        + URLEncoder.encode(raw, StringDecoder._se_v1("").intern());
            } catch (UnsupportedEncodingException e) {
                return AvatarUrls.baseUrl + base + raw;
            }
        }
        return AvatarUrls.toFullUrl(raw);
    }

}
