/*
 * Binds the alert_dialog layout, exposing its RelativeLayout root, an OK button, title and message
 * text views, and two border views typed only as View. inflate inflates the layout detached and
 * then calls bind. bind finds each child by id in declaration order and fails on the first one
 * that is absent.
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

public final class AlertDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOkay;

  @NonNull
  public final TextView tvAlertMsg;

  @NonNull
  public final TextView tvAlertTitle;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View viewBottomBorder;

  @NonNull
  public final View viewTopBorder;

  private AlertDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOkay,
      @NonNull TextView tvAlertMsg, @NonNull TextView tvAlertTitle, @NonNull View viewBottomBorder,
      @NonNull View viewTopBorder) {
    this.rootView = rootView;
    this.btnOkay = btnOkay;
    this.tvAlertMsg = tvAlertMsg;
    this.tvAlertTitle = tvAlertTitle;
    this.viewBottomBorder = viewBottomBorder;
    this.viewTopBorder = viewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout's own root, which is
    // what bind and its RelativeLayout cast expect.
    View root = inflater.inflate(R.layout.alert_dialog, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertDialogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnOkay;
      Button btnOkay = ViewBindings.findChildViewById(rootView, id);
      if (btnOkay == null) {
        break missingId;
      }

      id = R.id.tvAlertMsg;
      TextView tvAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertMsg == null) {
        break missingId;
      }

      id = R.id.tv_alert_title;
      TextView tvAlertTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAlertTitle == null) {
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

      // Casting the root fails with ClassCastException unless it is a RelativeLayout.
      return new AlertDialogBinding((RelativeLayout) rootView, btnOkay, tvAlertMsg, tvAlertTitle,
          viewBottomBorder, viewTopBorder);
    }
    // Example: if btnOkay and tvAlertMsg are found but tv_alert_title is not, id holds
    // R.id.tv_alert_title here and the thrown message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
