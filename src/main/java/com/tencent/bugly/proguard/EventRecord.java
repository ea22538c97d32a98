package com.tencent.bugly.proguard;

import java.util.Objects;

/**
 * One oversized image the big-bitmap check found: the screen, the view, its tag, its path in the view tree, the
 * view's and the image's sizes, the image's format, bytes and density, and when it was found. Two records of the
 * same image in the same place are equal whenever they were found.
 */
public class EventRecord {
    public final String screen;
    public final String view;
    public final String tag;
    public final String path;
    public final int viewWidth;
    public final int viewHeight;
    public final int imageWidth;
    public final int imageHeight;
    public final String pixelFormat;
    public final long byteCount;
    public final int density;
    public final long time;

    public EventRecord(String screen, String view, String tag, String path, int viewWidth, int viewHeight,
                       int imageWidth, int imageHeight, String pixelFormat, long byteCount, int density, long time) {
        this.screen = screen;
        this.view = view;
        this.tag = tag;
        this.path = path;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.pixelFormat = pixelFormat;
        this.byteCount = byteCount;
        this.density = density;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EventRecord)) return false;
        EventRecord r = (EventRecord) o;
        return viewWidth == r.viewWidth && viewHeight == r.viewHeight && imageWidth == r.imageWidth
                && imageHeight == r.imageHeight && byteCount == r.byteCount && density == r.density
                && Objects.equals(screen, r.screen) && Objects.equals(view, r.view) && Objects.equals(tag, r.tag)
                && Objects.equals(path, r.path) && Objects.equals(pixelFormat, r.pixelFormat);
    }

    @Override
    public int hashCode() {
        return Objects.hash(screen, view, path, imageWidth, imageHeight, byteCount);
    }
}
