/*
 * Binds the navigation drawer layout to typed, non-null fields: five buttons, a settings layout
 * and a version label. inflate creates the tree and delegates to bind. bind looks up each child in
 * a fixed order and either builds an immutable binding or throws a NullPointerException naming the
 * first id that was not found.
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

public final class FragmentNavDrawerBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind stores the same object in navDrawerLeftBarRlayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCheckBalance;

  @NonNull
  public final Button btnDriverInfo;

  @NonNull
  public final Button btnEmergencyCall;

  @NonNull
  public final Button btnGoogleMap;

  @NonNull
  public final Button btnHome;

  /**
   * Filled by casting the root view, not by an id lookup, so it is the same view as getRoot.
   */
  @NonNull
  public final RelativeLayout navDrawerLeftBarRlayout;

  @NonNull
  public final RelativeLayout rlSettingsDialog;

  @NonNull
  public final TextView tvAppVersion;

  /**
   * Called only from bind after all lookups succeeded, so no field is ever null.
   */
  private FragmentNavDrawerBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCheckBalance, @NonNull Button btnDriverInfo,
      @NonNull Button btnEmergencyCall, @NonNull Button btnGoogleMap, @NonNull Button btnHome,
      @NonNull RelativeLayout navDrawerLeftBarRlayout, @NonNull RelativeLayout rlSettingsDialog,
      @NonNull TextView tvAppVersion) {
    this.rootView = rootView;
    this.btnCheckBalance = btnCheckBalance;
    this.btnDriverInfo = btnDriverInfo;
    this.btnEmergencyCall = btnEmergencyCall;
    this.btnGoogleMap = btnGoogleMap;
    this.btnHome = btnHome;
    this.navDrawerLeftBarRlayout = navDrawerLeftBarRlayout;
    this.rlSettingsDialog = rlSettingsDialog;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; a non-null parent still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.fragment_nav_drawer, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavDrawerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each break follows an assignment to id, so at the throw id holds the first id that failed.
    missingId: {
      id = R.id.btn_check_balance;
      Button btnCheckBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckBalance == null) {
        break missingId;
      }

      id = R.id.btn_driver_info;
      Button btnDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnDriverInfo == null) {
        break missingId;
      }

      id = R.id.btn_emergency_call;
      Button btnEmergencyCall = ViewBindings.findChildViewById(rootView, id);
      if (btnEmergencyCall == null) {
        break missingId;
      }

      id = R.id.btn_google_map;
      Button btnGoogleMap = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogleMap == null) {
        break missingId;
      }

      id = R.id.btn_home;
      // Example: if btn_home is absent, the four button lookups before it succeed, id is
      // R.id.btn_home, and the message names that id.
      Button btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      // No lookup happens here, so id is not updated; a root that is not a RelativeLayout throws
      // ClassCastException.
      RelativeLayout navDrawerLeftBarRlayout = (RelativeLayout) rootView;

      id = R.id.rlSettingsDialog;
      RelativeLayout rlSettingsDialog = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsDialog == null) {
        break missingId;
      }

      id = R.id.tvAppVersion;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      return new FragmentNavDrawerBinding((RelativeLayout) rootView, btnCheckBalance, btnDriverInfo,
          btnEmergencyCall, btnGoogleMap, btnHome, navDrawerLeftBarRlayout, rlSettingsDialog,
          tvAppVersion);
    }
    // getResourceName gives the readable package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
