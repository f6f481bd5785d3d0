/*
 * Binds a profile row: one image and four TextViews under a RelativeLayout root, plus a container
 * field. bind checks the image and then the texts in order, and throws naming the first absent id.
 * No lookup is made for container, which is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ProfileRowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView profileImage;

  /**
   * The same object as rootView and getRoot, not a separate child, so changes made through either
   * reach the same view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView profileFirstText;

  @NonNull
  public final TextView profileSecondText;

  @NonNull
  public final TextView profileThirdText;

  @NonNull
  public final TextView profileFourthText;

  private ProfileRowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView profileImage,
      @NonNull RelativeLayout container, @NonNull TextView profileFirstText,
      @NonNull TextView profileSecondText, @NonNull TextView profileThirdText,
      @NonNull TextView profileFourthText) {
    this.rootView = rootView;
    this.profileImage = profileImage;
    this.container = container;
    this.profileFirstText = profileFirstText;
    this.profileSecondText = profileSecondText;
    this.profileThirdText = profileThirdText;
    this.profileFourthText = profileFourthText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the row root rather than the parent. Attaching, if requested,
    // is done by hand below.
    View root = inflater.inflate(R.layout.profile_row, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileRowBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id set.
    int id;
    // Order is image, then the four texts. With profile_image and profile_third_text both absent,
    // the message names profile_image.
    missingId: {
      id = R.id.profile_image;
      ImageView profileImage = ViewBindings.findChildViewById(rootView, id);
      if (profileImage == null) {
        break missingId;
      }

      // There is no id lookup here, so this step cannot fail through a missing view. If the root
      // is not a RelativeLayout, the cast throws ClassCastException before any text lookup runs.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.profile_first_text;
      TextView profileFirstText = ViewBindings.findChildViewById(rootView, id);
      if (profileFirstText == null) {
        break missingId;
      }

      id = R.id.profile_second_text;
      TextView profileSecondText = ViewBindings.findChildViewById(rootView, id);
      if (profileSecondText == null) {
        break missingId;
      }

      id = R.id.profile_third_text;
      TextView profileThirdText = ViewBindings.findChildViewById(rootView, id);
      if (profileThirdText == null) {
        break missingId;
      }

      id = R.id.profile_fourth_text;
      TextView profileFourthText = ViewBindings.findChildViewById(rootView, id);
      if (profileFourthText == null) {
        break missingId;
      }

      // rootView is cast again here; both casts yield the same instance, which ends up in both
      // rootView and container.
      return new ProfileRowBinding((RelativeLayout) rootView, profileImage, container,
          profileFirstText, profileSecondText, profileThirdText, profileFourthText);
    }
    // getResourceName maps the failing id to a package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
