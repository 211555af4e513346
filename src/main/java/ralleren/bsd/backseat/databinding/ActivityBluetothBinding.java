/*
 * Binds the activity_bluetoth layout to typed references: a LinearLayout root holding a progress
 * bar, a list view and a title text view. Both inflate overloads inflate the layout and pass the
 * root to bind. bind looks up each child by id in a fixed order, then either builds the binding or
 * throws an error naming the first view it could not find.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class ActivityBluetothBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar fragmentSelectDeviceProgressBar;

  @NonNull
  public final ListView lvBluetoothDevices;

  @NonNull
  public final TextView tvBlueoothListTitle;

  private ActivityBluetothBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar fragmentSelectDeviceProgressBar, @NonNull ListView lvBluetoothDevices,
      @NonNull TextView tvBlueoothListTitle) {
    this.rootView = rootView;
    this.fragmentSelectDeviceProgressBar = fragmentSelectDeviceProgressBar;
    this.lvBluetoothDevices = lvBluetoothDevices;
    this.tvBlueoothListTitle = tvBlueoothListTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBluetothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBluetothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while the view is
    // added by hand below; passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_bluetoth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBluetothBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so after a break id still names the view that
    // was not found.
    missingId: {
      id = R.id.fragment_select_device_progress_bar;
      ProgressBar fragmentSelectDeviceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectDeviceProgressBar == null) {
        break missingId;
      }

      id = R.id.lv_bluetooth_devices;
      ListView lvBluetoothDevices = ViewBindings.findChildViewById(rootView, id);
      if (lvBluetoothDevices == null) {
        break missingId;
      }

      id = R.id.tvBlueoothListTitle;
      TextView tvBlueoothListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlueoothListTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityBluetothBinding((LinearLayout) rootView, fragmentSelectDeviceProgressBar,
          lvBluetoothDevices, tvBlueoothListTitle);
    }
    // If the list view is missing, for example, the message ends with its full resource name in
    // package:id/lv_bluetooth_devices form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
