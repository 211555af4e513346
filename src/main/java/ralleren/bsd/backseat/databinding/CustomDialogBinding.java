/*
 * Binds the custom_dialog layout, exposing a RelativeLayout root, an OK button, title and message
 * text views, and two border views. Either inflate overload inflates this layout detached and
 * passes its root to bind. bind resolves all five children before the private constructor runs, so
 * every field of a returned binding is set.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class CustomDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkay;

  @NonNull
  public final TextView customViewTitle;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final View viewBottomBorder;

  @NonNull
  public final View viewTopBorder;

  private CustomDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOkay,
      @NonNull TextView customViewTitle, @NonNull TextView tvMsg, @NonNull View viewBottomBorder,
      @NonNull View viewTopBorder) {
    this.rootView = rootView;
    this.btnOkay = btnOkay;
    this.customViewTitle = customViewTitle;
    this.tvMsg = tvMsg;
    this.viewBottomBorder = viewBottomBorder;
    this.viewTopBorder = viewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind casts, not the
    // parent.
    View root = inflater.inflate(R.layout.custom_dialog, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // R.id values are app-wide, so btnOkay and the two border ids are the same constants
      // AlertDialogBinding looks up; which views they match depends only on the tree passed in.
      id = R.id.btnOkay;
      Button btnOkay = ViewBindings.findChildViewById(rootView, id);
      if (btnOkay == null) {
        break missingId;
      }

      id = R.id.custom_view_title;
      TextView customViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (customViewTitle == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.view_bottom_border;
      View viewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBorder == null) {
        break missingId;
      }

      id = R.id.view_top_border;
      View viewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBorder == null) {
        break missingId;
      }

      return new CustomDialogBinding((RelativeLayout) rootView, btnOkay, customViewTitle, tvMsg,
          viewBottomBorder, viewTopBorder);
    }
    // Example: a tree lacking only tvMsg passes the first two checks, breaks with id equal to
    // R.id.tvMsg, and throws naming that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
