package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the title_image layout, included by panel; it binds no views but its RelativeLayout root.
 */
public final class TitleImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private TitleImageBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TitleImageBinding((RelativeLayout) rootView);
  }
}
