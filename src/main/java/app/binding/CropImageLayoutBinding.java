/*
 * Builds a view binding for a layout whose root is a LinearLayout holding one CropImageView. The
 * binding comes from inflating ChatPanelBaseBinding.cropImageLayout or from wrapping an existing
 * view. Both inflate overloads end in bind, which looks the child up by id and throws if it is
 * absent, so every constructed binding has a non-null cropImageView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import apkmanager.stringen.v1.StringDecoder;

import com.canhub.cropper.CropImageView;

import app.core.ChatPanelBaseBinding;
import app.core.DeviceUtil;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CropImageLayoutBinding implements ViewBinding {
    public final CropImageView cropImageView;

    private final LinearLayout rootView;

    private CropImageLayoutBinding(LinearLayout linearLayout, CropImageView cropImageView) {
        this.rootView = linearLayout;
        this.cropImageView = cropImageView;
    }

    public static CropImageLayoutBinding bind(View view) {
        int id = DeviceUtil.cropImageView;
        CropImageView cropImageView = (CropImageView) ViewBindings.findChildViewById(view, id);
        if (cropImageView != null) {
            // The cast assumes the view passed to bind is itself the LinearLayout root; any other
            // view type throws ClassCastException here.
            return new CropImageLayoutBinding((LinearLayout) view, cropImageView);
        }
        // Reached only when the lookup returned null; the message ends with the resource name of
        // the missing id.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(view.getResources().getResourceName(id)));
    }

    public static CropImageLayoutBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static CropImageLayoutBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflating with attachToParent false and adding the view by hand makes bind receive the
        // layout's own root, not the parent; viewGroup must be non-null when attaching.
        View inflate = layoutInflater.inflate(ChatPanelBaseBinding.cropImageLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
