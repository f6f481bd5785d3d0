/*
 * Inflates shopping_live_viewer_modal_product and keeps its views. The constructor finds the
 * recycler view, the scroll divider and both tip views by id once, so callers use the fields
 * instead of repeated lookups.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.navercorp.android.selective.livecommerceviewer.ui.tooltip.ShoppingLiveViewerToolTipView;

import resources.R;

/** Binding for shopping_live_viewer_modal_product: the product list with its scroll divider, AR tip and product tip. */
public final class ShoppingLiveViewerModalProductBinding implements ViewBinding {
  @NonNull private final FrameLayout root;
  @NonNull public final RecyclerView productRecyclerView;
  @NonNull public final ImageView ivScrollDivider;
  @NonNull public final ShoppingLiveViewerToolTipView viewArLiveTip;
  @NonNull public final ShoppingLiveViewerToolTipView viewProductTip;

  private ShoppingLiveViewerModalProductBinding(@NonNull FrameLayout root) {
    this.root = root;
    productRecyclerView = root.findViewById(R.id.product_recycler_view);
    ivScrollDivider = root.findViewById(R.id.iv_scroll_divider);
    viewArLiveTip = root.findViewById(R.id.view_ar_live_tip);
    viewProductTip = root.findViewById(R.id.view_product_tip);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ShoppingLiveViewerModalProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so the layout params come from
    // parent while the returned view stays the layout's root. It joins parent only when
    // attachToParent is true and parent is not null. The FrameLayout cast requires the layout's
    // root to be a FrameLayout.
    View root = inflater.inflate(R.layout.shopping_live_viewer_modal_product, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new ShoppingLiveViewerModalProductBinding((FrameLayout) root);
  }
}
