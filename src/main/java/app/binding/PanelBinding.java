/*
 * Binds the panel layout: three RelativeLayout sections, two TextViews, one ImageView and an
 * included title image that gets its own binding. bind resolves the image, then the include, then
 * the rest. Each missing id ends the walk and becomes an exception naming that id. A successful
 * walk yields a holder with final fields whose root is the bound RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class PanelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout panelFirstLayout;

  @NonNull
  public final RelativeLayout panelSecondLayout;

  @NonNull
  public final RelativeLayout panelThirdLayout;

  @NonNull
  public final TextView panelFirstText;

  @NonNull
  public final ImageView panelImage;

  @NonNull
  public final TextView panelSecondText;

  /**
   * Nested binding for the included title image, created by TitleImageBinding.bind on the view
   * found under title_image.
   */
  @NonNull
  public final TitleImageBinding titleImage;

  private PanelBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout panelFirstLayout,
      @NonNull RelativeLayout panelSecondLayout, @NonNull RelativeLayout panelThirdLayout,
      @NonNull TextView panelFirstText, @NonNull ImageView panelImage,
      @NonNull TextView panelSecondText, @NonNull TitleImageBinding titleImage) {
    this.rootView = rootView;
    this.panelFirstLayout = panelFirstLayout;
    this.panelSecondLayout = panelSecondLayout;
    this.panelThirdLayout = panelThirdLayout;
    this.panelFirstText = panelFirstText;
    this.panelImage = panelImage;
    this.panelSecondText = panelSecondText;
    this.titleImage = titleImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view the panel root rather than the parent, which bind needs.
    View root = inflater.inflate(R.layout.panel, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PanelBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id set.
    int id;
    // Lookups run image, title include, three layouts, then two texts. The first missing one in
    // that order is the one reported.
    missingId: {
      id = R.id.panel_image;
      ImageView panelImage = ViewBindings.findChildViewById(rootView, id);
      if (panelImage == null) {
        break missingId;
      }

      id = R.id.title_image;
      // Looked up as a plain View because only its nested binding is stored, not the view itself.
      View titleImage = ViewBindings.findChildViewById(rootView, id);
      if (titleImage == null) {
        break missingId;
      }
      // Runs before the section and text lookups, so an exception from inside the include is
      // raised before those views are checked.
      TitleImageBinding binding_titleImage = TitleImageBinding.bind(titleImage);

      id = R.id.panel_first_layout;
      RelativeLayout panelFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelFirstLayout == null) {
        break missingId;
      }

      id = R.id.panel_second_layout;
      RelativeLayout panelSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelSecondLayout == null) {
        break missingId;
      }

      id = R.id.panel_third_layout;
      RelativeLayout panelThirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelThirdLayout == null) {
        break missingId;
      }

      id = R.id.panel_first_text;
      TextView panelFirstText = ViewBindings.findChildViewById(rootView, id);
      if (panelFirstText == null) {
        break missingId;
      }

      id = R.id.panel_second_text;
      TextView panelSecondText = ViewBindings.findChildViewById(rootView, id);
      if (panelSecondText == null) {
        break missingId;
      }

      // Arguments are matched by position, not name, so their order must follow the constructor's
      // parameter list. The cast requires a RelativeLayout root.
      return new PanelBinding((RelativeLayout) rootView, panelFirstLayout, panelSecondLayout,
          panelThirdLayout, panelFirstText, panelImage, panelSecondText, binding_titleImage);
    }
    // getResourceName turns the failing id into a package:id/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
