/*
 * Binds the summary layout, which holds two ImageViews, three LinearLayout groups and four
 * TextViews under a RelativeLayout root. inflate builds the tree and forwards its root to bind.
 * bind checks all nine ids in a fixed order, images first, and builds the holder only when each
 * one resolved. The first unresolved id becomes the subject of the thrown exception, so a layout
 * that drops one of these views fails at bind time rather than later through a null field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SummaryBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the bound view cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView summaryFirstText;

  @NonNull
  public final TextView summarySecondText;

  @NonNull
  public final TextView summaryThirdText;

  @NonNull
  public final LinearLayout summarySecondLayout;

  @NonNull
  public final ImageView summaryFirstImage;

  @NonNull
  public final LinearLayout summaryThirdLayout;

  @NonNull
  public final LinearLayout summaryFirstLayout;

  @NonNull
  public final TextView summaryFourthText;

  @NonNull
  public final ImageView summarySecondImage;

  private SummaryBinding(@NonNull RelativeLayout rootView, @NonNull TextView summaryFirstText,
      @NonNull TextView summarySecondText, @NonNull TextView summaryThirdText,
      @NonNull LinearLayout summarySecondLayout, @NonNull ImageView summaryFirstImage,
      @NonNull LinearLayout summaryThirdLayout, @NonNull LinearLayout summaryFirstLayout,
      @NonNull TextView summaryFourthText, @NonNull ImageView summarySecondImage) {
    this.rootView = rootView;
    this.summaryFirstText = summaryFirstText;
    this.summarySecondText = summarySecondText;
    this.summaryThirdText = summaryThirdText;
    this.summarySecondLayout = summarySecondLayout;
    this.summaryFirstImage = summaryFirstImage;
    this.summaryThirdLayout = summaryThirdLayout;
    this.summaryFirstLayout = summaryFirstLayout;
    this.summaryFourthText = summaryFourthText;
    this.summarySecondImage = summarySecondImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view the summary root rather than the parent. The parent, when
    // non-null, still supplies layout params.
    View root = inflater.inflate(R.layout.summary, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id set.
    int id;
    // Lookup order is two images, three layouts, then four texts. The first failure in that order
    // is the id reported.
    missingId: {
      // With both images absent, the message names summary_first_image, since it is checked first
      // and the second image lookup is never reached.
      id = R.id.summary_first_image;
      ImageView summaryFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstImage == null) {
        break missingId;
      }

      id = R.id.summary_second_image;
      ImageView summarySecondImage = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondImage == null) {
        break missingId;
      }

      id = R.id.summary_first_layout;
      LinearLayout summaryFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstLayout == null) {
        break missingId;
      }

      id = R.id.summary_second_layout;
      LinearLayout summarySecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondLayout == null) {
        break missingId;
      }

      id = R.id.summary_third_layout;
      LinearLayout summaryThirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryThirdLayout == null) {
        break missingId;
      }

      id = R.id.summary_first_text;
      TextView summaryFirstText = ViewBindings.findChildViewById(rootView, id);
      if (summaryFirstText == null) {
        break missingId;
      }

      id = R.id.summary_second_text;
      TextView summarySecondText = ViewBindings.findChildViewById(rootView, id);
      if (summarySecondText == null) {
        break missingId;
      }

      id = R.id.summary_third_text;
      TextView summaryThirdText = ViewBindings.findChildViewById(rootView, id);
      if (summaryThirdText == null) {
        break missingId;
      }

      id = R.id.summary_fourth_text;
      TextView summaryFourthText = ViewBindings.findChildViewById(rootView, id);
      if (summaryFourthText == null) {
        break missingId;
      }

      // The constructor takes the first image sixth and the second image last. Position, not name,
      // decides which field each view lands in, so argument order must track the parameter list.
      return new SummaryBinding((RelativeLayout) rootView, summaryFirstText, summarySecondText,
          summaryThirdText, summarySecondLayout, summaryFirstImage, summaryThirdLayout,
          summaryFirstLayout, summaryFourthText, summarySecondImage);
    }
    // getResourceName turns the failing id into a package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
