/*
 * Binds a LinearLayout-rooted home header layout to typed fields: avatar and cover images, a
 * follow button, a tab row, a list, a pull-to-refresh container, back and more icons, empty and
 * footer rows, and a title switcher. inflate creates the view from homeHeaderLayout and hands it
 * to bind. bind resolves eleven children by id in a fixed order, casting each to its widget type.
 * If any lookup returns null, bind stops there and throws a NullPointerException carrying that
 * id's resource name, so a returned binding has all eleven fields set. Callers read the public
 * final fields directly after binding.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.material.button.MaterialButton;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

public final class HomeHeaderBinding implements ViewBinding {
  private final LinearLayout root;

  public final AppCompatImageView avatarView;

  public final AppCompatImageView coverView;

  public final MaterialButton followButton;

  public final LinearLayout tabLayout;

  public final RecyclerView listView;

  public final SmartRefreshLayout refreshLayout;

  public final AppCompatImageView backIcon;

  public final AppCompatImageView moreIcon;

  public final LinearLayout emptyLayout;

  public final LinearLayout footerLayout;

  public final TextSwitcher titleSwitcher;

  /**
   * Private, so the only way to obtain an instance is bind, or inflate through bind.
   */
  private HomeHeaderBinding(LinearLayout root, AppCompatImageView avatarView,
      AppCompatImageView coverView, MaterialButton followButton, LinearLayout tabLayout,
      RecyclerView listView, SmartRefreshLayout refreshLayout, AppCompatImageView backIcon,
      AppCompatImageView moreIcon, LinearLayout emptyLayout, LinearLayout footerLayout,
      TextSwitcher titleSwitcher) {
    this.root = root;
    this.avatarView = avatarView;
    this.coverView = coverView;
    this.followButton = followButton;
    this.tabLayout = tabLayout;
    this.listView = listView;
    this.refreshLayout = refreshLayout;
    this.backIcon = backIcon;
    this.moreIcon = moreIcon;
    this.emptyLayout = emptyLayout;
    this.footerLayout = footerLayout;
    this.titleSwitcher = titleSwitcher;
  }

  public static HomeHeaderBinding bind(@NonNull View view) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // A break jumps past the return with id left at the failing lookup. For example, if
    // refreshLayout is missing, the five lookups from avatarImage to recyclerView have succeeded,
    // backImage and the ones after it are never searched, and the message names
    // IdRes.refreshLayout.
    missingId: {
      id = IdRes.avatarImage;
      // A child with this id but a different widget class throws ClassCastException here rather
      // than the missing-id NullPointerException.
      AppCompatImageView avatarView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (avatarView == null) {
        break missingId;
      }

      id = IdRes.coverImage;
      AppCompatImageView coverView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (coverView == null) {
        break missingId;
      }

      id = IdRes.followButton;
      MaterialButton followButton = (MaterialButton) ViewBindings.findChildViewById(view, id);
      if (followButton == null) {
        break missingId;
      }

      id = IdRes.tabLayout;
      LinearLayout tabLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (tabLayout == null) {
        break missingId;
      }

      // ChatHeaderBinding and ProfileDetailBinding use this id too. Each binding searches only
      // under the view it is given, so the shared id does not clash between them.
      id = IdRes.recyclerView;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, id);
      if (listView == null) {
        break missingId;
      }

      id = IdRes.refreshLayout;
      // The refresh container and the list are both searched from the root, so nesting one inside
      // the other does not change how they are found.
      SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(view, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = IdRes.backImage;
      AppCompatImageView backIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (backIcon == null) {
        break missingId;
      }

      id = IdRes.moreImage;
      AppCompatImageView moreIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = IdRes.emptyLayout;
      LinearLayout emptyLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = IdRes.footerLayout;
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = IdRes.titleSwitcher;
      // Last lookup; if it succeeds, every field for the constructor is non-null.
      TextSwitcher titleSwitcher = (TextSwitcher) ViewBindings.findChildViewById(view, id);
      if (titleSwitcher == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all children
      // were already found.
      return new HomeHeaderBinding((LinearLayout) view, avatarView, coverView, followButton,
          tabLayout, listView, refreshLayout, backIcon, moreIcon, emptyLayout, footerLayout, titleSwitcher);
    }
    // Converts the numeric id into its package:type/entry name for the exception text.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder._se_v1("").intern().concat(missingId));
  }

  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  public static HomeHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root itself rather than the
    // parent, which bind requires.
    View root = inflater.inflate(ResourceIdsTwo.homeHeaderLayout, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation; parent must be non-null on this path.
      parent.addView(root);
    }
    // Binding runs after any attach, so a bind failure throws with the view already added to
    // parent.
    return bind(root);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received.
    return root;
  }
}
