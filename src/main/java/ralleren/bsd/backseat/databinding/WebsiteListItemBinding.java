/*
 * Holds typed references to one website list entry: a logo image and a site-name text view under a
 * RelativeLayout. The three-argument inflate takes a parent that supplies layout params. bind
 * resolves both children by id, and getRoot returns the row view for the caller to place.
 */
package ralleren.bsd.backseat.databinding;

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

import ralleren.bsd.backseat.R;

public final class WebsiteListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final TextView txtViewSiteName;

  private WebsiteListItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageLogo,
      @NonNull TextView txtViewSiteName) {
    this.rootView = rootView;
    this.imageLogo = imageLogo;
    this.txtViewSiteName = txtViewSiteName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WebsiteListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebsiteListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind receives the row's own root. Callers that let a container
    // add the view later should pass attachToParent as false.
    View root = inflater.inflate(R.layout.website_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebsiteListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before every lookup, so after a break it names whichever of image_logo or
    // txtViewSiteName was missing first.
    missingId: {
      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.txtViewSiteName;
      TextView txtViewSiteName = ViewBindings.findChildViewById(rootView, id);
      if (txtViewSiteName == null) {
        break missingId;
      }

      // Both children were found here, but the root must be a RelativeLayout or this cast throws
      // ClassCastException.
      return new WebsiteListItemBinding((RelativeLayout) rootView, imageLogo, txtViewSiteName);
    }
    // getResourceName maps the id to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
