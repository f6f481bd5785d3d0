/*
 * Inflates the tooltip layout and keeps its root and two child views, so callers reach them
 * without further lookups. inflate always inflates without attaching, then adds the root to parent
 * only when attachToParent is true and parent is non-null. getRoot hands back that same
 * ConstraintLayout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import resources.R;

/**
 * Binding for shopping_live_viewer_tool_tip: the tooltip's box (tv_box) and point (iv_point) in its
 * ConstraintLayout (layout_tool_tip).
 */
public final class ShoppingLiveViewerToolTipBinding implements ViewBinding {
  @NonNull public final ConstraintLayout layoutToolTip;
  @NonNull public final ImageView ivPoint;
  @NonNull public final TextView tvBox;

  private ShoppingLiveViewerToolTipBinding(@NonNull ConstraintLayout layoutToolTip, @NonNull ImageView ivPoint, @NonNull TextView tvBox) {
    this.layoutToolTip = layoutToolTip;
    this.ivPoint = ivPoint;
    this.tvBox = tvBox;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return layoutToolTip;
  }

  @NonNull
  public static ShoppingLiveViewerToolTipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root instead of parent, which the
    // ConstraintLayout cast below depends on.
    View root = inflater.inflate(R.layout.shopping_live_viewer_tool_tip, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // The cast holds only while the layout's root element is a ConstraintLayout.
    return new ShoppingLiveViewerToolTipBinding((ConstraintLayout) root, root.findViewById(R.id.iv_point), root.findViewById(R.id.tv_box));
  }
}
