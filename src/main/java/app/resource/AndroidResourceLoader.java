/*
 * A Glide ResourceDecoder that turns a Uri naming an Android resource into a drawable Resource.
 * handles accepts Uris whose scheme equals one fixed constant. decode reads the authority as a
 * package name, picks a Context for that package, resolves a resource id from the path and loads
 * the drawable through DrawableDecoderCompat. A theme from the options is used only when the
 * authority is this app's own package. A package or path that cannot be resolved becomes an
 * IllegalArgumentException carrying the Uri.
 */
package app.resource;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat;

import java.util.List;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.util.Preconditions;

public class AndroidResourceLoader implements ResourceDecoder {
    /**
     * A memory-only Glide option; when set, its value is the Resources.Theme that loadResource
     * applies to drawables from this app's own package.
     */
    public static final Option themeOption = Option.memory(StringDecoder._se_v1("").intern());
    private final Context appContext;

    public AndroidResourceLoader(Context context) {
        // The application context is kept instead of the one passed in, so a long-lived decoder
        // does not hold a shorter-lived context.
        this.appContext = context.getApplicationContext();
    }

    private Context getPackageContext(Uri uri, String packageName) {
        // The app's own package skips createPackageContext entirely.
        if (packageName.equals(this.appContext.getPackageName())) {
            return this.appContext;
        }
        try {
            return this.appContext.createPackageContext(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package name that merely contains the app's package name still falls back to the
            // app context, e.g. own package "a.b" and authority "a.b.x"; any other unknown package
            // throws.
            if (packageName.contains(this.appContext.getPackageName())) {
                return this.appContext;
            }
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + uri, e);
        }
    }

    private int parseIdFromPath(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        try {
            // Only the first segment is read and must be a decimal int, e.g. "/123" gives 123; a
            // non-numeric segment throws.
            return Integer.parseInt(pathSegments.get(0));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + uri, e);
        }
    }

    private int getResourceId(Context context, Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        String authority = uri.getAuthority();
        String type = pathSegments.get(0);
        String name = pathSegments.get(1);
        // getIdentifier returns 0 when nothing matches, which is why 0 is the not-found test on
        // both lookups below.
        int identifier = context.getResources().getIdentifier(name, type, authority);
        if (identifier == 0) {
            // Fall back to the system resources
            identifier = Resources.getSystem().getIdentifier(name, type, StringDecoder._se_v1("").intern());
        }
        if (identifier != 0) {
            return identifier;
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + uri);
    }

    // The path is either "type/name" or a single numeric resource id
    private int resolveResourceId(Context context, Uri uri) {
        // Any other segment count, including an empty path, throws below.
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() == 2) {
            return getResourceId(context, uri);
        }
        if (pathSegments.size() == 1) {
            return parseIdFromPath(uri);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + uri);
    }

    @Override
    public boolean handles(Object source, Options options) {
        return isSupportedScheme((Uri) source, options);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return loadResource((Uri) source, width, height, options);
    }

    public Resource loadResource(Uri uri, int width, int height, Options options) {
        String authority = uri.getAuthority();
        Resources.Theme theme = null;
        // A null or empty authority skips all lookups and goes straight to the
        // IllegalStateException at the end.
        if (!TextUtils.isEmpty(authority)) {
            Context packageContext = getPackageContext(uri, authority);
            int resourceId = resolveResourceId(packageContext, uri);
            // The not-null check cannot fail here because the isEmpty test above already passed.
            if (((String) Preconditions.checkNotNull(authority)).equals(this.appContext.getPackageName())) {
                theme = (Resources.Theme) options.get(themeOption);
            }
            // Without a theme the drawable is loaded through the package context; with one, it is
            // loaded from the app context using that theme.
            return ResourceWrapper.wrap(theme == null ? DrawableDecoderCompat.getDrawable(this.appContext, packageContext, resourceId) : DrawableDecoderCompat.getDrawable(this.appContext, resourceId, theme));
        }
        throw new IllegalStateException(StringDecoder._se_v1("").intern() + uri + StringDecoder._se_v1("").intern());
    }

    public boolean isSupportedScheme(Uri model, Options options) {
        String scheme = model.getScheme();
        // The comparison is exact and case-sensitive, and a Uri with no scheme is rejected.
        return scheme != null && scheme.equals(StringDecoder._se_v1("").intern());
    }
}
