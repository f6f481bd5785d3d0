/*
 * Binds the list screen layout into one object with typed fields for two image-and-text rows,
 * their containers, a RecyclerView and a nested header binding. Both inflate overloads end in
 * bind. bind checks each required view in turn and builds the holder only once all are found; the
 * first absent view aborts with an exception naming its resource. Every field is final and set
 * once, so a binding stays tied to the view tree it was made from.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class ListScreenBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the same view that was passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout listFirstLayout;

  @NonNull
  public final RelativeLayout listSecondLayout;

  @NonNull
  public final ImageView listFirstImage;

  @NonNull
  public final RecyclerView listRecycler;

  @NonNull
  public final ImageView listSecondImage;

  @NonNull
  public final TextView listFirstText;

  @NonNull
  public final TextView listSecondText;

  /**
   * Binding for the included header, built from the view found under the header id rather than
   * stored as a plain view.
   */
  @NonNull
  public final HeaderBinding header;

  private ListScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout listFirstLayout, @NonNull RelativeLayout listSecondLayout,
      @NonNull ImageView listFirstImage, @NonNull RecyclerView listRecycler,
      @NonNull ImageView listSecondImage, @NonNull TextView listFirstText,
      @NonNull TextView listSecondText, @NonNull HeaderBinding header) {
    this.rootView = rootView;
    this.listFirstLayout = listFirstLayout;
    this.listSecondLayout = listSecondLayout;
    this.listFirstImage = listFirstImage;
    this.listRecycler = listRecycler;
    this.listSecondImage = listSecondImage;
    this.listFirstText = listFirstText;
    this.listSecondText = listSecondText;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root rather than the parent, which bind relies on.
    // Attaching happens by hand below.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListScreenBinding bind(@NonNull View rootView) {
    // On a missing view, leaves the block with that view's id set.
    int id;
    // id is reassigned before every lookup, so after a break it holds exactly the id that failed.
    // Because lookups run in this order, with header and list_recycler both absent the message
    // names header.
    missingId: {
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header's own bind runs before the remaining lookups, so any exception it raises
      // surfaces before the image, recycler, layout and text views are checked.
      HeaderBinding binding_header = HeaderBinding.bind(header);

      id = R.id.list_first_image;
      ImageView listFirstImage = ViewBindings.findChildViewById(rootView, id);
      if (listFirstImage == null) {
        break missingId;
      }

      id = R.id.list_second_image;
      ImageView listSecondImage = ViewBindings.findChildViewById(rootView, id);
      if (listSecondImage == null) {
        break missingId;
      }

      id = R.id.list_recycler;
      RecyclerView listRecycler = ViewBindings.findChildViewById(rootView, id);
      if (listRecycler == null) {
        break missingId;
      }

      id = R.id.list_first_layout;
      RelativeLayout listFirstLayout = ViewBindings.findChildViewById(rootView, id);
      if (listFirstLayout == null) {
        break missingId;
      }

      id = R.id.list_second_layout;
      RelativeLayout listSecondLayout = ViewBindings.findChildViewById(rootView, id);
      if (listSecondLayout == null) {
        break missingId;
      }

      id = R.id.list_first_text;
      TextView listFirstText = ViewBindings.findChildViewById(rootView, id);
      if (listFirstText == null) {
        break missingId;
      }

      id = R.id.list_second_text;
      TextView listSecondText = ViewBindings.findChildViewById(rootView, id);
      if (listSecondText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The cast requires the layout root to be a
      // RelativeLayout.
      return new ListScreenBinding((RelativeLayout) rootView, listFirstLayout, listSecondLayout,
          listFirstImage, listRecycler, listSecondImage, listFirstText, listSecondText,
          binding_header);
    }
    // getResourceName converts the failing numeric id into a package:id/name string so the
    // exception points at the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
