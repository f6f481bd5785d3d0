/*
 * Binds the order summary layout: three LinearLayout groups, four TextViews and one ImageView, all
 * looked up beneath a RelativeLayout root. inflate creates the view tree and passes its root to
 * bind. bind searches for the eight ids in a fixed order and either returns a fully populated
 * holder or throws naming the first id it could not find. No view here is optional, so callers may
 * use every field without null checks.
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

public final class OrderSummaryBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the view that was bound, cast to
   * RelativeLayout.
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
  public final LinearLayout summaryThirdLayout;

  @NonNull
  public final ImageView summarySecondImage;

  @NonNull
  public final LinearLayout summaryFirstLayout;

  @NonNull
  public final TextView summaryFourthText;

  private OrderSummaryBinding(@NonNull RelativeLayout rootView, @NonNull TextView summaryFirstText,
      @NonNull TextView summarySecondText, @NonNull TextView summaryThirdText,
      @NonNull LinearLayout summarySecondLayout, @NonNull LinearLayout summaryThirdLayout,
      @NonNull ImageView summarySecondImage, @NonNull LinearLayout summaryFirstLayout,
      @NonNull TextView summaryFourthText) {
    this.rootView = rootView;
    this.summaryFirstText = summaryFirstText;
    this.summarySecondText = summarySecondText;
    this.summaryThirdText = summaryThirdText;
    this.summarySecondLayout = summarySecondLayout;
    this.summaryThirdLayout = summaryThirdLayout;
    this.summarySecondImage = summarySecondImage;
    this.summaryFirstLayout = summaryFirstLayout;
    this.summaryFourthText = summaryFourthText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than the parent. The parent, when
    // non-null, still provides layout params.
    View root = inflater.inflate(R.layout.order_summary, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderSummaryBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id set.
    int id;
    // Each lookup sets id first, so a break leaves the failing id for the message below. Views are
    // checked in the order listed, not in field order.
    missingId: {
      // The image is checked first, so it is the one reported when several views are missing at
      // once.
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

      // Arguments follow the constructor's parameter order, not the lookup order. Swapping two
      // same-typed views here would still compile but would bind the wrong widgets.
      return new OrderSummaryBinding((RelativeLayout) rootView, summaryFirstText,
          summarySecondText, summaryThirdText, summarySecondLayout, summaryThirdLayout,
          summarySecondImage, summaryFirstLayout, summaryFourthText);
    }
    // getResourceName maps the failing id back to a package:id/name string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
