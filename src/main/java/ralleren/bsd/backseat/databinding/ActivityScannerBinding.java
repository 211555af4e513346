/*
 * Gives typed access to the views of the activity_scanner layout: its root LinearLayout, two
 * buttons, two text fields and a code scanner view. Both inflate overloads end in bind. bind looks
 * up each required child by id in a fixed order and hands the results to the private constructor,
 * so a returned binding always has every field set.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;

import ralleren.bsd.backseat.R;

public final class ActivityScannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnStartFlagger;

  @NonNull
  public final EditText etCardExpiry;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final CodeScannerView scannerView;

  /**
   * Private, so instances come only from bind, and only after all five lookups have succeeded.
   */
  private ActivityScannerBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnStartFlagger, @NonNull EditText etCardExpiry,
      @NonNull EditText etCardNumber, @NonNull CodeScannerView scannerView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnStartFlagger = btnStartFlagger;
    this.etCardExpiry = etCardExpiry;
    this.etCardNumber = etCardNumber;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so bind receives the layout's own root rather than the
    // parent; parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_scanner, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScannerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_start_flagger;
      Button btnStartFlagger = ViewBindings.findChildViewById(rootView, id);
      if (btnStartFlagger == null) {
        break missingId;
      }

      id = R.id.et_card_expiry;
      EditText etCardExpiry = ViewBindings.findChildViewById(rootView, id);
      if (etCardExpiry == null) {
        break missingId;
      }

      id = R.id.et_card_number;
      EditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.scanner_view;
      CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
      if (scannerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new ActivityScannerBinding((LinearLayout) rootView, btnCancel, btnStartFlagger,
          etCardExpiry, etCardNumber, scannerView);
    }
    // Example: if btn_cancel and btn_start_flagger resolve but et_card_expiry does not, id still
    // holds R.id.et_card_expiry when the break fires, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
