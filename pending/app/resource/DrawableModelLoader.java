package app.resource;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.s_2;

import load.DecodeOptions;
import load.SourceDecoder;

public class DrawableModelLoader implements SourceDecoder {
    @Override
    public boolean canDecode(Object source, DecodeOptions options) {
        return isHandled((Drawable) source, options);
    }

    public s_2 buildDrawableLoadData(Drawable model, int width, int height, DecodeOptions options) {
        return ResourceWrapper.wrap(model);
    }

    @Override
    public s_2 decode(Object source, int width, int height, DecodeOptions options) {
        return buildDrawableLoadData((Drawable) source, width, height, options);
    }

    public boolean isHandled(Drawable model, DecodeOptions options) {
        return true;
    }
}
