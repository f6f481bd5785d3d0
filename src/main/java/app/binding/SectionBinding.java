/*
 * Binds the section layout: three RelativeLayout areas, two TextViews and one ImageView under a
 * RelativeLayout root. It uses the same panel_* ids and field names as PanelBinding but has no
 * title image include, so its bind makes six lookups and builds no nested binding. A missing view
 * ends bind with an exception naming its id; otherwise every field is non-null.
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

public final class SectionBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the bound view cast to RelativeLayout.
   */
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

  private SectionBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout panelFirstLayout,
      @NonNull RelativeLayout panelSecondLayout, @NonNull RelativeLayout panelThirdLayout,
      @NonNull TextView panelFirstText, @NonNull ImageView panelImage,
      @NonNull TextView panelSecondText) {
    this.rootView = rootView;
    this.panelFirstLayout = panelFirstLayout;
    this.panelSecondLayout = panelSecondLayout;
    this.panelThirdLayout = panelThirdLayout;
    this.panelFirstText = panelFirstText;
    this.panelImage = panelImage;
    this.panelSecondText = panelSecondText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the returned view the section root rather than the parent, which bind requires.
    View root = inflater.inflate(R.layout.section, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id set.
    int id;
    // Example: if panel_first_layout is absent, id is left as panel_first_layout, and the
    // remaining layout and text lookups never run.
    missingId: {
      id = R.id.panel_image;
      ImageView panelImage = ViewBindings.findChildViewById(rootView, id);
      if (panelImage == null) {
        break missingId;
      }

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

      // Arguments must match the constructor's parameter order, which differs from the lookup
      // order. The cast requires a RelativeLayout root.
      return new SectionBinding((RelativeLayout) rootView, panelFirstLayout, panelSecondLayout,
          panelThirdLayout, panelFirstText, panelImage, panelSecondText);
    }
    // getResourceName converts the failing id to a package:id/name string so the message names the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
