/*
 * Holds typed references to the views of the coupon layout. inflate builds the layout and passes
 * its root to bind. bind finds the single coupon view and wraps it and the root in a holder whose
 * fields are final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garnotra.ec.coupon.CouponView;

import app.R;

public final class CouponBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CouponView couponView;

  private CouponBinding(@NonNull RelativeLayout rootView, @NonNull CouponView couponView) {
    this.rootView = rootView;
    this.couponView = couponView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the return value the layout's own root rather than the parent, which is
    // the view bind needs. The parent, when given, still supplies layout params, and attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.coupon, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponBinding bind(@NonNull View rootView) {
    int id = R.id.coupon_view;
    // The search covers the root's children rather than the root itself, so a layout whose root
    // carried this id would still count as missing.
    CouponView couponView = (CouponView) ViewBindings.findChildViewById(rootView, id);
    if (couponView == null) {
      // getResourceName turns the numeric id back into a readable package:id/name form for the
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a RelativeLayout and throws ClassCastException
    // otherwise.
    return new CouponBinding((RelativeLayout) rootView, couponView);
  }
}
