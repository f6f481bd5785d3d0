/*
 * Wraps an inflated item_option_complete row. The private constructor looks up each view once by
 * id in the LinearLayout root, and the public fields then give direct access to them.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import resources.R;

/** Binding for item_option_complete: a chosen option's name, quantity field (an EditText) with minus/plus, price and remove button. */
public final class ItemOptionCompleteBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;
  @NonNull public final TextView optionName;
  @NonNull public final TextView quantity;
  @NonNull public final TextView price;
  @NonNull public final ImageView ivCloe;
  @NonNull public final ImageView ivMinus;
  @NonNull public final ImageView ivPlus;

  private ItemOptionCompleteBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    optionName = rootView.findViewById(R.id.option_name);
    quantity = rootView.findViewById(R.id.quantity);
    price = rootView.findViewById(R.id.price);
    ivCloe = rootView.findViewById(R.id.iv_cloe);
    ivMinus = rootView.findViewById(R.id.iv_minus);
    ivPlus = rootView.findViewById(R.id.iv_plus);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionCompleteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still uses parent for the root's layout params, and the
    // view returned is the layout's own root. It is added to parent only when asked and when a
    // parent exists. The cast needs that root to be a LinearLayout.
    View root = inflater.inflate(R.layout.item_option_complete, parent, false);
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return new ItemOptionCompleteBinding((LinearLayout) root);
  }
}
