/*
 * Wraps an existing product_list view. bind casts the given view to its FrameLayout root, and the
 * constructor looks up the list, divider and tip view by id once.
 */
package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ShoppingLiveViewerToolTipView;

import resources.R;

/** Binding for product_list: a short clip's product list with its scroll divider and product tip. */
public final class ProductListBinding implements ViewBinding {
  @NonNull private final FrameLayout root;
  @NonNull public final RecyclerView productList;
  @NonNull public final ImageView ivScrollDivider;
  @NonNull public final ShoppingLiveViewerToolTipView viewProductTip;

  private ProductListBinding(@NonNull FrameLayout root) {
    this.root = root;
    productList = root.findViewById(R.id.product_list);
    ivScrollDivider = root.findViewById(R.id.iv_scroll_divider);
    viewProductTip = root.findViewById(R.id.view_product_tip);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProductListBinding bind(@NonNull View root) {
    // Nothing is inflated here, so the caller must supply a view whose root is a FrameLayout.
    return new ProductListBinding((FrameLayout) root);
  }
}
