package image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The app's image loader: loads a URL into an image view. */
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
}
