/*
 * Binds the vehicle dialog layout to typed fields: an OK button, an editable vehicle number field,
 * a title and two border views. inflate builds the tree from R.layout.dialog_vehicle and hands it
 * to bind. bind requires all five views and throws with the first missing id's name otherwise.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

/**
 * All fields are final and set once by bind through the private constructor, so none can be null
 * on an instance.
 */
public final class DialogVehicleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dialogVehicleInfoBtnOk;

  @NonNull
  public final EditText tvVehicleNumber;

  /**
   * The border fields are plain Views, useful only for generic View calls such as visibility or
   * background, without casting.
   */
  @NonNull
  public final View vehicleViewBottomBorder;

  @NonNull
  public final TextView vehicleViewTitle;

  @NonNull
  public final View vehicleViewTopBorder;

  /**
   * Only bind calls this, after all five views have been found.
   */
  private DialogVehicleBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dialogVehicleInfoBtnOk, @NonNull EditText tvVehicleNumber,
      @NonNull View vehicleViewBottomBorder, @NonNull TextView vehicleViewTitle,
      @NonNull View vehicleViewTopBorder) {
    this.rootView = rootView;
    this.dialogVehicleInfoBtnOk = dialogVehicleInfoBtnOk;
    this.tvVehicleNumber = tvVehicleNumber;
    this.vehicleViewBottomBorder = vehicleViewBottomBorder;
    this.vehicleViewTitle = vehicleViewTitle;
    this.vehicleViewTopBorder = vehicleViewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVehicleBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created without a parent, so it has no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVehicleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, supplies layout params only; attaching happens below when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_vehicle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides which id is reported when more than one view is missing.
   */
  @NonNull
  public static DialogVehicleBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.dialog_vehicle_info_btn_ok;
      Button dialogVehicleInfoBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogVehicleInfoBtnOk == null) {
        break missingId;
      }

      // The id keeps its mixed case, tv_Vehicle_Number, while the field is the camel-case
      // tvVehicleNumber.
      id = R.id.tv_Vehicle_Number;
      EditText tvVehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleNumber == null) {
        break missingId;
      }

      id = R.id.vehicle_view_bottom_border;
      View vehicleViewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (vehicleViewBottomBorder == null) {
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

      // Runs only when all five lookups succeeded; the cast throws ClassCastException if the root
      // is not a RelativeLayout.
      return new DialogVehicleBinding((RelativeLayout) rootView, dialogVehicleInfoBtnOk,
          tvVehicleNumber, vehicleViewBottomBorder, vehicleViewTitle, vehicleViewTopBorder);
    }
    // id still holds the value set just before the failed lookup, so the message names that view,
    // for example one ending in id/vehicle_view_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
