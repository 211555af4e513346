/*
 * Binds the dialog_quitapp layout's two buttons, message text, title and two border views to typed
 * fields. inflate creates the layout and passes its root to bind. bind looks up six child ids in
 * sequence and builds the binding only if every one is found; otherwise it throws with the first
 * missing id's resource name. Fields are final and set once in the private constructor.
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

public final class DialogQuitappBinding implements ViewBinding {
  /**
   * Root of the bound view tree, kept private and exposed through getRoot as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView tvQuitApp;

  @NonNull
  public final TextView vehicleViewTitle;

  @NonNull
  public final View vehicleViewTopBorder;

  @NonNull
  public final View viewBottomBorder;

  /**
   * Private so that instances are made only by bind, after each view was found.
   */
  private DialogQuitappBinding(@NonNull RelativeLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnOk, @NonNull TextView tvQuitApp, @NonNull TextView vehicleViewTitle,
      @NonNull View vehicleViewTopBorder, @NonNull View viewBottomBorder) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.tvQuitApp = tvQuitApp;
    this.vehicleViewTitle = vehicleViewTitle;
    this.vehicleViewTopBorder = vehicleViewTopBorder;
    this.viewBottomBorder = viewBottomBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuitappBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is left detached and its layout_ attributes are not turned into
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuitappBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root rather than the parent, which bind
    // requires.
    View root = inflater.inflate(R.layout.dialog_quitapp, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuitappBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in declaration order, and a null result breaks straight to the throw with id
    // unchanged, e.g. R.id.tv_quit_app if the message text is absent.
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.tv_quit_app;
      TextView tvQuitApp = ViewBindings.findChildViewById(rootView, id);
      if (tvQuitApp == null) {
        break missingId;
      }

      id = R.id.vehicle_view_title;
      TextView vehicleViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (vehicleViewTitle == null) {
        break missingId;
      }

      id = R.id.vehicle_view_top_border;
      View vehicleViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (vehicleViewTopBorder == null) {
        break missingId;
      }

      // Last required view; reaching the return below means all six lookups returned non-null.
      id = R.id.view_bottom_border;
      View viewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBorder == null) {
        break missingId;
      }

      // Assumes rootView is a RelativeLayout; any other root type throws ClassCastException here.
      return new DialogQuitappBinding((RelativeLayout) rootView, btnCancel, btnOk, tvQuitApp,
          vehicleViewTitle, vehicleViewTopBorder, viewBottomBorder);
    }
    // getResourceName turns the failing id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
