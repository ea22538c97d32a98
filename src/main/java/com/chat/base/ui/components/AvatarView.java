/*
 * Shows a channel's avatar clipped to a rounded rectangle. One ImageView fills the frame, and the
 * outline provider rounds it with the set radius or, when none is set, with half the shorter side
 * so the avatar is a circle. showAvatar builds the image URL and loads it with Glide; setSize and
 * setSizeDimen fix the view's size and radius and refresh the outline.
 */
package com.chat.base.ui.components;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chat.base.config.AvatarUrls;
import com.chat.uikit.R;

/** A channel's round avatar: a person's (type 1) or a group's (type 2), loaded from the server. */
public class AvatarView extends FrameLayout {

    public final ImageView imageView;
    private float radius;

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // With radius 0, a 40 by 40 view gets r = 20, a full circle.
                float r = radius > 0 ? radius : Math.min(view.getWidth(), view.getHeight()) / 2f;
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
            }
        });
    }

    public void showAvatar(String channelId, byte channelType) {
        showAvatar(channelId, channelType, "");
    }

    /** The key changes when the avatar does, so a new one is not served from the cache. */
    public void showAvatar(String channelId, byte channelType, String key) {
        // Type 2 uses the groups path under the base URL; every other type goes through
        // AvatarUrls.getAvatarUrl.
        String url = channelType == 2 ? AvatarUrls.getBaseUrl() + "groups/" + channelId + "/avatar"
                : AvatarUrls.getAvatarUrl(channelId);
        // A key of "7" gives "...avatar?v=7"; a null or empty key leaves the URL as is.
        if (key != null && !key.isEmpty()) url = url + "?v=" + key;
        Glide.with(this).load(url).placeholder(R.drawable.avatar_placeholder).into(imageView);
    }

    public void setSize(float sizeDp) {
        setSize(sizeDp, sizeDp / 2);
    }

    public void setSize(float sizeDp, float radiusDp) {
        float density = getResources().getDisplayMetrics().density;
        // At density 3, setSize(40) gives a 120 px square with a 60 px radius.
        applySize((int) (sizeDp * density), radiusDp * density);
    }

    public void setSizeDimen(int dimenRes) {
        int size = getResources().getDimensionPixelSize(dimenRes);
        applySize(size, size / 2f);
    }

    private void applySize(int size, float radiusPx) {
        radius = radiusPx;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view is attached to a parent it has no layout params, so plain ones are made
        // here.
        if (lp == null) lp = new ViewGroup.LayoutParams(size, size);
        lp.width = size;
        lp.height = size;
        setLayoutParams(lp);
        // The outline is only recomputed when invalidated, so the new radius would not clip until
        // then.
        invalidateOutline();
    }
}
