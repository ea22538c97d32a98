package ui2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.ui.components.CounterView;
import com.chat.base.ui.components.RadialProgressView;

import a2.a_2;
import a2.b_2;
import app.res.IdRes;

public final class AvatarBadgeBinding implements a_2 {
  private final RelativeLayout root;

  public final RelativeLayout contentLayout;

  public final CounterView badgeCounter;

  public final FrameLayout avatarFrame;

  public final CounterView muteCounter;

  public final AppCompatImageView iconView;

  public final FrameLayout progressFrame;

  public final RadialProgressView progressView;

  public final CounterView unreadCounter;

  public final FrameLayout overlayFrame;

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
    missingId: {
      RelativeLayout contentLayout = (RelativeLayout) view;

      id = IdRes.badgeCounter;
      CounterView badgeCounter = (CounterView) b_2.a(view, id);
      if (badgeCounter == null) {
        break missingId;
      }

      id = IdRes.avatarFrame;
      FrameLayout avatarFrame = (FrameLayout) b_2.a(view, id);
      if (avatarFrame == null) {
        break missingId;
      }

      id = IdRes.muteCounter;
      CounterView muteCounter = (CounterView) b_2.a(view, id);
      if (muteCounter == null) {
        break missingId;
      }

      id = IdRes.iconImage;
      AppCompatImageView iconView = (AppCompatImageView) b_2.a(view, id);
      if (iconView == null) {
        break missingId;
      }

      id = IdRes.progressFrame;
      FrameLayout progressFrame = (FrameLayout) b_2.a(view, id);
      if (progressFrame == null) {
        break missingId;
      }

      id = IdRes.progressView;
      RadialProgressView progressView = (RadialProgressView) b_2.a(view, id);
      if (progressView == null) {
        break missingId;
      }

      id = IdRes.unreadCounter;
      CounterView unreadCounter = (CounterView) b_2.a(view, id);
      if (unreadCounter == null) {
        break missingId;
      }

      id = IdRes.overlayFrame;
      FrameLayout overlayFrame = (FrameLayout) b_2.a(view, id);
      if (overlayFrame == null) {
        break missingId;
      }

      return new AvatarBadgeBinding((RelativeLayout) view, contentLayout, badgeCounter, avatarFrame,
          muteCounter, iconView, progressFrame, progressView, unreadCounter, overlayFrame);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder._se_v1("").intern().concat(missingId));
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return root;
  }
}
