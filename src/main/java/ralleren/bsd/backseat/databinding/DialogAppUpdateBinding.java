/*
 * Binds the dialog_app_update layout, giving typed access to a RelativeLayout root, cancel and OK
 * buttons, two text views, and top and bottom border views. The inflate overloads inflate this
 * layout without attaching it, optionally add it to a parent, and hand its root to bind. bind
 * checks all six children by id in a fixed order and stops at the first absent one. Only then does
 * it call the private constructor, so a returned binding never holds a null field.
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

public final class DialogAppUpdateBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is exactly the view that bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCancelAppUpdation;

  @NonNull
  public final Button btnOkAppUpdation;

  @NonNull
  public final TextView tvAppUpdationTitle;

  @NonNull
  public final TextView tvUpdateApp;

  @NonNull
  public final View updateAppViewBottomBorder;

  @NonNull
  public final View updateAppViewTopBorder;

  /**
   * Private, so the only way to obtain a binding is through bind's checked lookups.
   */
  private DialogAppUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCancelAppUpdation, @NonNull Button btnOkAppUpdation,
      @NonNull TextView tvAppUpdationTitle, @NonNull TextView tvUpdateApp,
      @NonNull View updateAppViewBottomBorder, @NonNull View updateAppViewTopBorder) {
    this.rootView = rootView;
    this.btnCancelAppUpdation = btnCancelAppUpdation;
    this.btnOkAppUpdation = btnOkAppUpdation;
    this.tvAppUpdationTitle = tvAppUpdationTitle;
    this.tvUpdateApp = tvUpdateApp;
    this.updateAppViewBottomBorder = updateAppViewBottomBorder;
    this.updateAppViewTopBorder = updateAppViewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from parent's layout
    // parameters while still returning the layout root itself.
    View root = inflater.inflate(R.layout.dialog_app_update, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or NullPointerException is thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppUpdateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel_app_updation;
      Button btnCancelAppUpdation = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelAppUpdation == null) {
        break missingId;
      }

      id = R.id.btn_ok_app_updation;
      Button btnOkAppUpdation = ViewBindings.findChildViewById(rootView, id);
      if (btnOkAppUpdation == null) {
        break missingId;
      }

      id = R.id.tv_app_updation_title;
      TextView tvAppUpdationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAppUpdationTitle == null) {
        break missingId;
      }

      id = R.id.tv_update_app;
      TextView tvUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateApp == null) {
        break missingId;
      }

      id = R.id.update_app_view_bottom_border;
      View updateAppViewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (updateAppViewBottomBorder == null) {
        break missingId;
      }

      id = R.id.update_app_view_top_border;
      View updateAppViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (updateAppViewTopBorder == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new DialogAppUpdateBinding((RelativeLayout) rootView, btnCancelAppUpdation,
          btnOkAppUpdation, tvAppUpdationTitle, tvUpdateApp, updateAppViewBottomBorder,
          updateAppViewTopBorder);
    }
    // Example: a tree missing both border views breaks at update_app_view_bottom_border, the first
    // of the two checked, so only that id appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
