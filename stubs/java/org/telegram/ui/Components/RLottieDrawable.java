// Stand-in for Telegram's RLottieDrawable (org.telegram.ui.Components, no registry serves it): a plain
// drawable of the given size that reads the animation's raw resource; it draws no frames.
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class RLottieDrawable extends Drawable {

    private final int width;
    private final int height;
    private final String json;

    public RLottieDrawable(Context context, int rawRes, String name, int width, int height, boolean precache, int[] colorReplacement) {
        this.width = width;
        this.height = height;
        String text;
        try (InputStream in = context.getResources().openRawResource(rawRes)) {
            text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (IOException e) {
            text = "";
        }
        this.json = text;
    }

    /** The animation's JSON as read from the raw resource. */
    public String getJson() {
        return json;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
