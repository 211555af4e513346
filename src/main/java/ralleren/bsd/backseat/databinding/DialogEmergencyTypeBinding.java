/*
 * Binds the views of the dialog_emergency_type layout: three buttons, the row that holds them, a
 * title and a top border. Callers either call inflate, which inflates the layout and passes its
 * root to bind, or call bind directly on a root they already have. bind finds all six required ids
 * in order and creates the binding only when none is missing. The first absent id ends the search
 * with a NullPointerException that names it.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogEmergencyTypeBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind received; getRoot returns it for placing in a window or
   * container.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnFireEmg;

  @NonNull
  public final Button btnMedicalEmg;

  @NonNull
  public final Button btnPoliceEmg;

  /**
   * The container row bound together with the three buttons it holds, so callers can work with the
   * row as a whole.
   */
  @NonNull
  public final LinearLayout llEmergency;

  @NonNull
  public final TextView vehicleViewTitle;

  @NonNull
  public final View vehicleViewTopBorder;

  /**
   * Only bind calls this, and only once all six views are found, so no field is ever null.
   */
  private DialogEmergencyTypeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnFireEmg,
      @NonNull Button btnMedicalEmg, @NonNull Button btnPoliceEmg,
      @NonNull LinearLayout llEmergency, @NonNull TextView vehicleViewTitle,
      @NonNull View vehicleViewTopBorder) {
    this.rootView = rootView;
    this.btnFireEmg = btnFireEmg;
    this.btnMedicalEmg = btnMedicalEmg;
    this.btnPoliceEmg = btnPoliceEmg;
    this.llEmergency = llEmergency;
    this.vehicleViewTitle = vehicleViewTitle;
    this.vehicleViewTopBorder = vehicleViewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEmergencyTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the new root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEmergencyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout root, which bind expects,
    // and not the parent.
    View root = inflater.inflate(R.layout.dialog_emergency_type, parent, false);
    // Needs a non-null parent when true; addView on null throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEmergencyTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw; the lookups that follow are never
    // tried.
    missingId: {
      // The id has mixed case, but the field takes the camel-case name btnFireEmg; the lookup
      // still uses the id exactly as declared.
      id = R.id.btn_fire_Emg;
      Button btnFireEmg = ViewBindings.findChildViewById(rootView, id);
      if (btnFireEmg == null) {
        break missingId;
      }

      id = R.id.btn_medical_emg;
      Button btnMedicalEmg = ViewBindings.findChildViewById(rootView, id);
      if (btnMedicalEmg == null) {
        break missingId;
      }

      id = R.id.btn_police_emg;
      Button btnPoliceEmg = ViewBindings.findChildViewById(rootView, id);
      if (btnPoliceEmg == null) {
        break missingId;
      }

      id = R.id.llEmergency;
      LinearLayout llEmergency = ViewBindings.findChildViewById(rootView, id);
      if (llEmergency == null) {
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

      // Requires the root to be a RelativeLayout; any other class throws ClassCastException here
      // after all lookups have passed.
      return new DialogEmergencyTypeBinding((RelativeLayout) rootView, btnFireEmg, btnMedicalEmg,
          btnPoliceEmg, llEmergency, vehicleViewTitle, vehicleViewTopBorder);
    }
    // If, say, btn_medical_emg is missing, the loop stops with id equal to R.id.btn_medical_emg,
    // and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
