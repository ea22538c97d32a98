package image;

import com.bumptech.glide.load.model.GlideUrl;

/** A user's avatar for Glide: loaded from its URL, cached under the URL and the key the caller gives. */
public class AvatarModel extends GlideUrl {
    private final String key;

    public AvatarModel(String url, String key) {
        super(url);
        this.key = key == null ? "" : key;
    }

    @Override
    public String getCacheKey() {
        return super.getCacheKey() + key;
    }
}
