/*
 * Inflates shopping_live_viewer_product_detail and keeps its views for the detail screen. The
 * constructor finds each view by id once. The purchase bar is a nested
 * LayoutProductPurchaseBinding built from the layout_purchase view, so its buttons are reached as
 * layoutPurchase.tvCart and the like.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import resources.R;

/** Binding for shopping_live_viewer_product_detail: name, loading, error, option groups, delivery, chosen options and the purchase bar. */
public final class ShoppingLiveViewerProductDetailBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView tvProductName;
  @NonNull public final View progress;
  @NonNull public final TextView tvError;
  @NonNull public final LinearLayout layoutOptionGroup;
  @NonNull public final LinearLayout layoutSupplementOptionGroup;
  @NonNull public final TextView tvDelivery;
  @NonNull public final RecyclerView rvOptionComplete;
  @NonNull public final LayoutProductPurchaseBinding layoutPurchase;

  private ShoppingLiveViewerProductDetailBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    tvProductName = rootView.findViewById(R.id.tv_product_name);
    progress = rootView.findViewById(R.id.progress);
    tvError = rootView.findViewById(R.id.tv_error);
    layoutOptionGroup = rootView.findViewById(R.id.layout_option_group);
    layoutSupplementOptionGroup = rootView.findViewById(R.id.layout_supplement_option_group);
    tvDelivery = rootView.findViewById(R.id.tv_delivery);
    rvOptionComplete = rootView.findViewById(R.id.rv_option_complete);
    // bind casts the found view, so layout_purchase must be a LinearLayout that holds the purchase
    // layout's ids.
    layoutPurchase = LayoutProductPurchaseBinding.bind(rootView.findViewById(R.id.layout_purchase));
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingLiveViewerProductDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is not attached while inflating, so the root stays the layout's own LinearLayout.
    // It is added to parent only on request and only with a non-null parent.
    View root = inflater.inflate(R.layout.shopping_live_viewer_product_detail, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new ShoppingLiveViewerProductDetailBinding((LinearLayout) root);
  }
}
