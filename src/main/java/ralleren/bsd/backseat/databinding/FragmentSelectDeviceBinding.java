/*
 * Binds the fragment_select_device layout, which holds a device ListView, a ProgressBar and a
 * title TextView inside a FrameLayout root, to typed, non-null fields. inflate creates the tree
 * and passes its root to bind. bind resolves the three children in order and builds the immutable
 * binding, or throws a NullPointerException naming the first missing id.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class FragmentSelectDeviceBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set from the root view by a cast, so it is the same object that getRoot returns.
   */
  @NonNull
  public final FrameLayout bluetothListFrameLayout;

  @NonNull
  public final ListView fragmentSelectDeviceLvBluetoothDevices;

  @NonNull
  public final ProgressBar fragmentSelectDeviceProgressBar;

  @NonNull
  public final TextView tvBlueoothListTitle;

  private FragmentSelectDeviceBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bluetothListFrameLayout,
      @NonNull ListView fragmentSelectDeviceLvBluetoothDevices,
      @NonNull ProgressBar fragmentSelectDeviceProgressBar, @NonNull TextView tvBlueoothListTitle) {
    this.rootView = rootView;
    this.bluetothListFrameLayout = bluetothListFrameLayout;
    this.fragmentSelectDeviceLvBluetoothDevices = fragmentSelectDeviceLvBluetoothDevices;
    this.fragmentSelectDeviceProgressBar = fragmentSelectDeviceProgressBar;
    this.tvBlueoothListTitle = tvBlueoothListTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; a non-null parent only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_select_device, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // The cast comes before id is first assigned; this compiles because no break precedes the
      // first assignment below. A root of another class throws ClassCastException here.
      FrameLayout bluetothListFrameLayout = (FrameLayout) rootView;

      id = R.id.fragment_select_device_lv_bluetooth_devices;
      ListView fragmentSelectDeviceLvBluetoothDevices = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectDeviceLvBluetoothDevices == null) {
        break missingId;
      }

      id = R.id.fragment_select_device_progress_bar;
      // Example: if only the progress bar is absent, the list lookup succeeds, id is
      // R.id.fragment_select_device_progress_bar, and the break goes to the throw.
      ProgressBar fragmentSelectDeviceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSelectDeviceProgressBar == null) {
        break missingId;
      }

      id = R.id.tvBlueoothListTitle;
      TextView tvBlueoothListTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBlueoothListTitle == null) {
        break missingId;
      }

      return new FragmentSelectDeviceBinding((FrameLayout) rootView, bluetothListFrameLayout,
          fragmentSelectDeviceLvBluetoothDevices, fragmentSelectDeviceProgressBar,
          tvBlueoothListTitle);
    }
    // The numeric id becomes a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
