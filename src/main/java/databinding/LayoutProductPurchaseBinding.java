/*
 * Wraps an existing layout_product_purchase view. bind takes a view already in the hierarchy, such
 * as the one ShoppingLiveViewerProductDetailBinding finds by layout_purchase, and the constructor
 * looks up the buttons and divider by id once.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import resources.R;

/** Binding for layout_product_purchase: the cart and gift buttons (layout_cart_gift, with their divider) and the purchase button. */
public final class LayoutProductPurchaseBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final LinearLayout layoutCartGift;
  @NonNull public final TextView tvCart;
  @NonNull public final View viewCartGiftDivider;
  @NonNull public final TextView tvGift;
  @NonNull public final TextView tvPurchase;

  private LayoutProductPurchaseBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    layoutCartGift = rootView.findViewById(R.id.layout_cart_gift);
    tvCart = rootView.findViewById(R.id.tv_cart);
    viewCartGiftDivider = rootView.findViewById(R.id.view_cart_gift_divider);
    tvGift = rootView.findViewById(R.id.tv_gift);
    tvPurchase = rootView.findViewById(R.id.tv_purchase);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProductPurchaseBinding bind(@NonNull View root) {
    // Casts the given view, so it must be the LinearLayout root of that layout.
    return new LayoutProductPurchaseBinding((LinearLayout) root);
  }
}
