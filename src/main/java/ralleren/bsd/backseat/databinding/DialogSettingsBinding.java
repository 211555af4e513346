/*
 * Binds the settings dialog layout to typed fields so callers can reach its buttons, input fields
 * and rows without calling findViewById themselves. The inflate overloads build the view tree from
 * R.layout.dialog_settings and hand the root to bind. bind then looks up 22 required child views
 * in a fixed order and either returns a fully populated instance or throws. The instance holds no
 * state beyond these final view references, which all point into the one tree under getRoot().
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

/**
 * Once constructed, every public field is non-null, because the only constructor call in bind
 * comes after every lookup succeeded.
 */
public final class DialogSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLauncher;

  @NonNull
  public final Button btnPairIngenico;

  /**
   * Typed as CheckBox rather than Button, so callers get checked-state methods on it.
   */
  @NonNull
  public final CheckBox btnShowPassword;

  @NonNull
  public final Button dialogSettingBtnAffiliates;

  @NonNull
  public final Button dialogSettingBtnCancel;

  @NonNull
  public final Button dialogSettingBtnOk;

  @NonNull
  public final LinearLayout llServerURL;

  @NonNull
  public final LinearLayout llVehicle;

  @NonNull
  public final LinearLayout llWifiName;

  @NonNull
  public final LinearLayout llWifiPassword;

  @NonNull
  public final TextView settingsTitle;

  /**
   * Declared as a plain View, so only generic View methods are available without a cast.
   */
  @NonNull
  public final View settingsViewTopBorder;

  @NonNull
  public final TextView tvAppID;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvServerUrlLbl;

  /**
   * The ...Val fields are EditText and so editable, while each matching ...Lbl field is a plain
   * TextView.
   */
  @NonNull
  public final EditText tvServerUrlVal;

  @NonNull
  public final TextView tvVehicleLbl;

  @NonNull
  public final EditText tvVehicleVal;

  @NonNull
  public final TextView tvWifiNameLbl;

  @NonNull
  public final EditText tvWifiNameVal;

  @NonNull
  public final TextView tvWifiPasswordLbl;

  @NonNull
  public final EditText tvWifiPasswordVal;

  /**
   * Private, so instances come only from bind, and each argument has already passed its null check
   * there.
   */
  private DialogSettingsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLauncher,
      @NonNull Button btnPairIngenico, @NonNull CheckBox btnShowPassword,
      @NonNull Button dialogSettingBtnAffiliates, @NonNull Button dialogSettingBtnCancel,
      @NonNull Button dialogSettingBtnOk, @NonNull LinearLayout llServerURL,
      @NonNull LinearLayout llVehicle, @NonNull LinearLayout llWifiName,
      @NonNull LinearLayout llWifiPassword, @NonNull TextView settingsTitle,
      @NonNull View settingsViewTopBorder, @NonNull TextView tvAppID, @NonNull TextView tvAppVersion,
      @NonNull TextView tvServerUrlLbl, @NonNull EditText tvServerUrlVal,
      @NonNull TextView tvVehicleLbl, @NonNull EditText tvVehicleVal,
      @NonNull TextView tvWifiNameLbl, @NonNull EditText tvWifiNameVal,
      @NonNull TextView tvWifiPasswordLbl, @NonNull EditText tvWifiPasswordVal) {
    this.rootView = rootView;
    this.btnLauncher = btnLauncher;
    this.btnPairIngenico = btnPairIngenico;
    this.btnShowPassword = btnShowPassword;
    this.dialogSettingBtnAffiliates = dialogSettingBtnAffiliates;
    this.dialogSettingBtnCancel = dialogSettingBtnCancel;
    this.dialogSettingBtnOk = dialogSettingBtnOk;
    this.llServerURL = llServerURL;
    this.llVehicle = llVehicle;
    this.llWifiName = llWifiName;
    this.llWifiPassword = llWifiPassword;
    this.settingsTitle = settingsTitle;
    this.settingsViewTopBorder = settingsViewTopBorder;
    this.tvAppID = tvAppID;
    this.tvAppVersion = tvAppVersion;
    this.tvServerUrlLbl = tvServerUrlLbl;
    this.tvServerUrlVal = tvServerUrlVal;
    this.tvVehicleLbl = tvVehicleLbl;
    this.tvVehicleVal = tvVehicleVal;
    this.tvWifiNameLbl = tvWifiNameLbl;
    this.tvWifiNameVal = tvWifiNameVal;
    this.tvWifiPasswordLbl = tvWifiPasswordLbl;
    this.tvWifiPasswordVal = tvWifiPasswordVal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root stored at construction, so repeated calls give the same view and never
    // inflate anything new.
    return rootView;
  }

  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a parent and is left detached;
    // the caller must add it somewhere, for example as dialog content.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because it is dereferenced
   * directly.
   */
  @NonNull
  public static DialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater create layout params suited to
    // parent without adding the view, so attaching stays under this method's control.
    View root = inflater.inflate(R.layout.dialog_settings, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this line throws NullPointerException before
      // any binding happens.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root that is already inflated, for example one supplied by a dialog, and fails fast
   * if the layout lacks any expected id.
   */
  @NonNull
  public static DialogSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before its lookup, so after any break, id still names the view that
    // was not found. If several views are missing, only the first in this order is reported.
    missingId: {
      id = R.id.btnLauncher;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and the result is assigned to Button with no explicit cast here.
      Button btnLauncher = ViewBindings.findChildViewById(rootView, id);
      if (btnLauncher == null) {
        break missingId;
      }

      id = R.id.btnPairIngenico;
      Button btnPairIngenico = ViewBindings.findChildViewById(rootView, id);
      if (btnPairIngenico == null) {
        break missingId;
      }

      // The resource id uses underscores; the field it fills is the camel-case form of that id.
      id = R.id.btn_show_password;
      CheckBox btnShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (btnShowPassword == null) {
        break missingId;
      }

      id = R.id.dialog_setting_btn_affiliates;
      Button dialogSettingBtnAffiliates = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingBtnAffiliates == null) {
        break missingId;
      }

      id = R.id.dialog_setting_btn_cancel;
      Button dialogSettingBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingBtnCancel == null) {
        break missingId;
      }

      id = R.id.dialog_setting_btn_ok;
      Button dialogSettingBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogSettingBtnOk == null) {
        break missingId;
      }

      id = R.id.llServerURL;
      LinearLayout llServerURL = ViewBindings.findChildViewById(rootView, id);
      if (llServerURL == null) {
        break missingId;
      }

      id = R.id.llVehicle;
      LinearLayout llVehicle = ViewBindings.findChildViewById(rootView, id);
      if (llVehicle == null) {
        break missingId;
      }

      id = R.id.llWifiName;
      LinearLayout llWifiName = ViewBindings.findChildViewById(rootView, id);
      if (llWifiName == null) {
        break missingId;
      }

      id = R.id.llWifiPassword;
      LinearLayout llWifiPassword = ViewBindings.findChildViewById(rootView, id);
      if (llWifiPassword == null) {
        break missingId;
      }

      id = R.id.settings_title;
      TextView settingsTitle = ViewBindings.findChildViewById(rootView, id);
      if (settingsTitle == null) {
        break missingId;
      }

      id = R.id.settings_view_top_border;
      View settingsViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (settingsViewTopBorder == null) {
        break missingId;
      }

      id = R.id.tvAppID;
      TextView tvAppID = ViewBindings.findChildViewById(rootView, id);
      if (tvAppID == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_server_url_lbl;
      TextView tvServerUrlLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvServerUrlLbl == null) {
        break missingId;
      }

      id = R.id.tv_server_url_val;
      EditText tvServerUrlVal = ViewBindings.findChildViewById(rootView, id);
      if (tvServerUrlVal == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_lbl;
      TextView tvVehicleLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleLbl == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_val;
      EditText tvVehicleVal = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleVal == null) {
        break missingId;
      }

      id = R.id.tv_wifi_name_lbl;
      TextView tvWifiNameLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiNameLbl == null) {
        break missingId;
      }

      id = R.id.tv_wifi_name_val;
      EditText tvWifiNameVal = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiNameVal == null) {
        break missingId;
      }

      id = R.id.tv_wifi_password_lbl;
      TextView tvWifiPasswordLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiPasswordLbl == null) {
        break missingId;
      }

      id = R.id.tv_wifi_password_val;
      EditText tvWifiPasswordVal = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiPasswordVal == null) {
        break missingId;
      }

      // Reached only when all 22 lookups returned non-null. The cast throws ClassCastException if
      // the root is not a RelativeLayout, even though every child was found.
      return new DialogSettingsBinding((RelativeLayout) rootView, btnLauncher, btnPairIngenico,
          btnShowPassword, dialogSettingBtnAffiliates, dialogSettingBtnCancel, dialogSettingBtnOk,
          llServerURL, llVehicle, llWifiName, llWifiPassword, settingsTitle, settingsViewTopBorder,
          tvAppID, tvAppVersion, tvServerUrlLbl, tvServerUrlVal, tvVehicleLbl, tvVehicleVal,
          tvWifiNameLbl, tvWifiNameVal, tvWifiPasswordLbl, tvWifiPasswordVal);
    }
    // Turns the numeric id into its full resource name in package:type/entry form. For example, a
    // missing tv_vehicle_val view yields a name ending in id/tv_vehicle_val.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as an unchecked NullPointerException, so callers that do not
    // catch it crash at bind time rather than later on first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
