package image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.R;

/** The app's image loader: loads a URL, or a channel's avatar, into an image view. */
public class DrawableIds {

    private static final DrawableIds INSTANCE = new DrawableIds();

    private DrawableIds() {
    }

    public static DrawableIds getInstance() {
        return INSTANCE;
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** A person's (type 1) or group's (type 2) avatar, as AvatarView loads it; the key changes with the avatar. */
    public void loadAvatar(Context context, String channelId, int channelType, String key, ImageView imageView) {
        String url = channelType == 2 ? AvatarUrls.getBaseUrl() + "groups/" + channelId + "/avatar"
                : AvatarUrls.getAvatarUrl(channelId);
        if (key != null && !key.isEmpty()) url = url + "?v=" + key;
        Glide.with(context).load(url).placeholder(R.drawable.avatar_placeholder).into(imageView);
    }
}
