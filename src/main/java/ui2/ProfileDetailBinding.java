/*
 * Binds a LinearLayout-rooted profile layout to typed fields: ten text views, an edit button, a
 * list and a nested binding for an included bar. inflate creates the view from profileDetailLayout
 * and passes it to bind. bind performs thirteen lookups in a fixed order and throws a
 * NullPointerException naming the resource of the first null result. The included bar is found as
 * a plain View and bound through IncludedBarBinding.bind. The last two count texts use ids from
 * com.chat.uikit.R rather than IdRes.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import apkmanager.stringen.v1.StringDecoder;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.IdRes;
import app.res.ResourceIdsTwo;

public final class ProfileDetailBinding implements ViewBinding {
  private final LinearLayout root;

  /**
   * Filled from IdRes.titleText. The field names here do not follow the id names: bioView comes
   * from subtitleText, and editButton from actionButton.
   */
  public final TextView nameView;

  public final TextView bioView;

  public final TextView levelView;

  public final TextView followersView;

  public final TextView followingView;

  public final Button editButton;

  public final TextView locationView;

  public final TextView websiteView;

  public final RecyclerView listView;

  /**
   * Created in the middle of bind, from the view under IdRes.includedBar.
   */
  public final IncludedBarBinding includedBinding;

  public final TextView countView;

  public final TextView totalCountView;

  public final TextView settledCountView;

  private ProfileDetailBinding(LinearLayout root, TextView nameView, TextView bioView,
      TextView levelView, TextView followersView, TextView followingView, Button editButton,
      TextView locationView, TextView websiteView, RecyclerView listView,
      IncludedBarBinding includedBinding, TextView countView, TextView totalCountView,
      TextView settledCountView) {
    this.root = root;
    this.nameView = nameView;
    this.bioView = bioView;
    this.levelView = levelView;
    this.followersView = followersView;
    this.followingView = followingView;
    this.editButton = editButton;
    this.locationView = locationView;
    this.websiteView = websiteView;
    this.listView = listView;
    this.includedBinding = includedBinding;
    this.countView = countView;
    this.totalCountView = totalCountView;
    this.settledCountView = settledCountView;
  }

  public static ProfileDetailBinding bind(@NonNull View view) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // On a break, id names the failing lookup. For example, if totalCountText is missing, the ten
    // lookups before it succeeded and the included bar is already bound, yet the exception carries
    // com.chat.uikit.R.id.totalCountText and no binding is returned.
    missingId: {
      id = IdRes.titleText;
      TextView nameView = (TextView) ViewBindings.findChildViewById(view, id);
      if (nameView == null) {
        break missingId;
      }

      id = IdRes.subtitleText;
      TextView bioView = (TextView) ViewBindings.findChildViewById(view, id);
      if (bioView == null) {
        break missingId;
      }

      id = IdRes.levelText;
      TextView levelView = (TextView) ViewBindings.findChildViewById(view, id);
      if (levelView == null) {
        break missingId;
      }

      id = IdRes.followersText;
      TextView followersView = (TextView) ViewBindings.findChildViewById(view, id);
      if (followersView == null) {
        break missingId;
      }

      id = IdRes.followingText;
      TextView followingView = (TextView) ViewBindings.findChildViewById(view, id);
      if (followingView == null) {
        break missingId;
      }

      id = IdRes.actionButton;
      Button editButton = (Button) ViewBindings.findChildViewById(view, id);
      if (editButton == null) {
        break missingId;
      }

      id = IdRes.locationText;
      TextView locationView = (TextView) ViewBindings.findChildViewById(view, id);
      if (locationView == null) {
        break missingId;
      }

      id = IdRes.websiteText;
      TextView websiteView = (TextView) ViewBindings.findChildViewById(view, id);
      if (websiteView == null) {
        break missingId;
      }

      id = IdRes.recyclerView;
      RecyclerView listView = (RecyclerView) ViewBindings.findChildViewById(view, id);
      if (listView == null) {
        break missingId;
      }

      id = IdRes.includedBar;
      // Only its presence is checked here; its children are resolved by IncludedBarBinding.bind.
      View includedBar = ViewBindings.findChildViewById(view, id);
      if (includedBar == null) {
        break missingId;
      }
      // Runs before the count lookups, so if one of those later fails, the nested binding made
      // here is dropped along with the exception.
      IncludedBarBinding includedBinding = IncludedBarBinding.bind(includedBar);

      id = IdRes.countText;
      TextView countView = (TextView) ViewBindings.findChildViewById(view, id);
      if (countView == null) {
        break missingId;
      }

      // Taken from com.chat.uikit.R instead of IdRes; the lookup and the missing-id report treat
      // it the same way.
      id = com.chat.uikit.R.id.totalCountText;
      TextView totalCountView = (TextView) ViewBindings.findChildViewById(view, id);
      if (totalCountView == null) {
        break missingId;
      }

      id = com.chat.uikit.R.id.settledCountText;
      TextView settledCountView = (TextView) ViewBindings.findChildViewById(view, id);
      if (settledCountView == null) {
        break missingId;
      }

      // The root cast needs a LinearLayout and throws ClassCastException otherwise.
      return new ProfileDetailBinding((LinearLayout) view, nameView, bioView, levelView,
          followersView, followingView, editButton, locationView, websiteView, listView,
          includedBinding, countView, totalCountView, settledCountView);
    }
    String missingId = view.getResources().getResourceName(id);
    // The decoded prefix is joined to the full resource name, for example a package:id/entry form
    // for the count text ids.
    throw new NullPointerException(StringDecoder._se_v1("").intern().concat(missingId));
  }

  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing.
    return inflate(inflater, null, false);
  }

  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the inflated result, which bind then casts.
    View root = inflater.inflate(ResourceIdsTwo.profileDetailLayout, parent, false);
    if (attachToParent) {
      // Attach happens only after inflation; parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received.
    return root;
  }
}
