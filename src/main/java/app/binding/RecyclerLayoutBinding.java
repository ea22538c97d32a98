/*
 * Builds a view binding for a RelativeLayout-rooted layout with four required children: an image
 * view, an inner RelativeLayout, a RecyclerView and a ShadowLayout. bind checks them in that fixed
 * order, nesting each lookup inside the previous success. The shared `id` variable tracks the
 * lookup under way, so the single exception at the end names the first missing child. Both inflate
 * overloads go through bind, so a binding is never built with a null child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.views.ShadowLayout;

import app.core.ChatPanelBaseBinding;
import app.core.DeviceUtil;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecyclerLayoutBinding implements ViewBinding {

    public final AppCompatImageView imageView;

    public final RelativeLayout container;

    public final RecyclerView recyclerView;

    private final RelativeLayout rootView;

    public final ShadowLayout shadowLayout;

    /**
     * Two RelativeLayout parameters arrive: the first becomes the root returned by getRoot, the
     * second is the child exposed as container.
     */
    private RecyclerLayoutBinding(RelativeLayout relativeLayout, AppCompatImageView appCompatImageView, RelativeLayout relativeLayout2, RecyclerView recyclerView, ShadowLayout shadowLayout) {
        this.rootView = relativeLayout;
        this.imageView = appCompatImageView;
        this.container = relativeLayout2;
        this.recyclerView = recyclerView;
        this.shadowLayout = shadowLayout;
    }

    public static RecyclerLayoutBinding bind(View view) {
        int id = DeviceUtil.imageView;
        AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            // id is overwritten before each lookup so that, on failure, it still holds the id that
            // returned null.
            id = DeviceUtil.container;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, id);
            if (relativeLayout != null) {
                id = DeviceUtil.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = DeviceUtil.shadowLayout;
                    ShadowLayout shadowLayout = (ShadowLayout) ViewBindings.findChildViewById(view, id);
                    if (shadowLayout != null) {
                        // The root cast needs the bound view itself to be a RelativeLayout,
                        // separate from the container child found inside it.
                        return new RecyclerLayoutBinding((RelativeLayout) view, appCompatImageView, relativeLayout, recyclerView, shadowLayout);
                    }
                }
            }
        }
        // Example: if the image view and container exist but the RecyclerView does not, id holds
        // DeviceUtil.recyclerView here, the message ends with that name, and the ShadowLayout is
        // never checked.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(view.getResources().getResourceName(id)));
    }

    public static RecyclerLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static RecyclerLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated detached so that bind receives this layout's root; adding it to viewGroup
        // afterwards needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(ChatPanelBaseBinding.recyclerLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
