/*
 * A Glide ResourceDecoder that passes an already-built Drawable through unchanged. handles accepts
 * every source, and decode wraps the drawable with ResourceWrapper.wrap, ignoring the requested
 * width, height and options.
 */
package app.resource;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

public class DrawableModelLoader implements ResourceDecoder {
    @Override
    public boolean handles(Object source, Options options) {
        // The cast runs before isHandled, so a non-Drawable source throws ClassCastException
        // rather than returning false.
        return isHandled((Drawable) source, options);
    }

    public Resource buildDrawableLoadData(Drawable model, int width, int height, Options options) {
        return ResourceWrapper.wrap(model);
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) {
        return buildDrawableLoadData((Drawable) source, width, height, options);
    }

    public boolean isHandled(Drawable model, Options options) {
        return true;
    }
}
