/*
 * Binds the two text views of the R.layout.list_item_address layout under a RelativeLayout root.
 * inflate creates the tree and passes it to bind, which finds both children by id and builds the
 * instance, or throws with the first missing id.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class ListItemAddressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvFavAddress;

  @NonNull
  public final TextView tvFavHeader;

  private ListItemAddressBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvFavAddress,
      @NonNull TextView tvFavHeader) {
    this.rootView = rootView;
    this.tvFavAddress = tvFavAddress;
    this.tvFavHeader = tvFavHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAddressBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    missingId: {
      // The resource ids use underscores (tv_fav_address), while the fields use camelCase
      // (tvFavAddress). Renaming an id in the layout must be matched here.
      id = R.id.tv_fav_address;
      TextView tvFavAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvFavAddress == null) {
        break missingId;
      }

      // This check is reached only if tv_fav_address was found. When both ids are missing, only
      // tv_fav_address is named in the exception.
      id = R.id.tv_fav_header;
      TextView tvFavHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvFavHeader == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ListItemAddressBinding((RelativeLayout) rootView, tvFavAddress, tvFavHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
