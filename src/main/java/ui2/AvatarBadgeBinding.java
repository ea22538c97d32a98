/*
 * Holds typed references to the children of a RelativeLayout-rooted badge view, so callers can
 * reach them without repeated lookups. The static bind method is the only way to build one. It
 * resolves eight children by id, casts each to its widget type and passes them, with the root, to
 * the private constructor. A missing child stops binding with a NullPointerException that carries
 * that id's resource name, so a returned instance has every field set. There is no inflate method,
 * so the view must already exist, as when ChatPanelBinding binds it from its slot 3.
 */
package ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.ui.components.CounterView;
import com.chat.base.ui.components.RadialProgressView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.IdRes;

public final class AvatarBadgeBinding implements ViewBinding {
  private final RelativeLayout root;

  /**
   * The same object as the root, because bind passes the bound view for both.
   */
  public final RelativeLayout contentLayout;

  public final CounterView badgeCounter;

  public final FrameLayout avatarFrame;

  public final CounterView muteCounter;

  public final AppCompatImageView iconView;

  public final FrameLayout progressFrame;

  public final RadialProgressView progressView;

  public final CounterView unreadCounter;

  public final FrameLayout overlayFrame;

  /**
   * Private, so instances come only from bind, after every child has passed its null check.
   */
  private AvatarBadgeBinding(RelativeLayout root, RelativeLayout contentLayout,
      CounterView badgeCounter, FrameLayout avatarFrame, CounterView muteCounter,
      AppCompatImageView iconView, FrameLayout progressFrame, RadialProgressView progressView,
      CounterView unreadCounter, FrameLayout overlayFrame) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.badgeCounter = badgeCounter;
    this.avatarFrame = avatarFrame;
    this.muteCounter = muteCounter;
    this.iconView = iconView;
    this.progressFrame = progressFrame;
    this.progressView = progressView;
    this.unreadCounter = unreadCounter;
    this.overlayFrame = overlayFrame;
  }

  public static AvatarBadgeBinding bind(@NonNull View view) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each break leaves this block with id still holding the lookup that failed. For example, if
    // avatarFrame is absent, id equals IdRes.avatarFrame when control reaches the message code,
    // and the lookups for muteCounter onward never run.
    missingId: {
      // The root itself must be a RelativeLayout. Any other view type throws ClassCastException
      // here, before any child is looked up.
      RelativeLayout contentLayout = (RelativeLayout) view;

      id = IdRes.badgeCounter;
      // If a child has this id but a different widget type, the cast throws ClassCastException
      // instead of reaching the missing-id report.
      CounterView badgeCounter = (CounterView) ViewBindings.findChildViewById(view, id);
      if (badgeCounter == null) {
        break missingId;
      }

      id = IdRes.avatarFrame;
      FrameLayout avatarFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = IdRes.muteCounter;
      CounterView muteCounter = (CounterView) ViewBindings.findChildViewById(view, id);
      if (muteCounter == null) {
        break missingId;
      }

      id = IdRes.iconImage;
      AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.progressFrame;
      FrameLayout progressFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = IdRes.progressView;
      RadialProgressView progressView = (RadialProgressView) ViewBindings.findChildViewById(view, id);
      if (progressView == null) {
        break missingId;
      }

      id = IdRes.unreadCounter;
      CounterView unreadCounter = (CounterView) ViewBindings.findChildViewById(view, id);
      if (unreadCounter == null) {
        break missingId;
      }

      id = IdRes.overlayFrame;
      FrameLayout overlayFrame = (FrameLayout) ViewBindings.findChildViewById(view, id);
      if (overlayFrame == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new AvatarBadgeBinding((RelativeLayout) view, contentLayout, badgeCounter, avatarFrame,
          muteCounter, iconView, progressFrame, progressView, unreadCounter, overlayFrame);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the exception text
    // says which child was absent.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder._se_v1("").intern().concat(missingId));
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    // Returns the view that was passed to bind, which is the same RelativeLayout as contentLayout.
    return root;
  }
}
