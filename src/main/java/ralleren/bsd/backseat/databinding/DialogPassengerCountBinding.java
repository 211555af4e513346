/*
 * Binds the dialog_passenger_count layout's views to typed fields: four numbered passenger
 * buttons, a cancel button and a title. inflate builds the layout without attaching it through the
 * inflater, optionally adds it to a parent, and hands the root to bind. bind looks up each child
 * id in turn and throws on the first one that is absent. A binding object therefore exists only
 * when all six views were found.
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

public final class DialogPassengerCountBinding implements ViewBinding {
  /**
   * The RelativeLayout that bind was given, exposed through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPassenger1;

  @NonNull
  public final Button btnPassenger2;

  @NonNull
  public final Button btnPassenger3;

  @NonNull
  public final Button btnPassenger4;

  @NonNull
  public final Button btnPassengerDialogCancel;

  @NonNull
  public final TextView tvPassengerTitle;

  /**
   * Only bind calls this, and by then each view has been checked for null.
   */
  private DialogPassengerCountBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPassenger1, @NonNull Button btnPassenger2, @NonNull Button btnPassenger3,
      @NonNull Button btnPassenger4, @NonNull Button btnPassengerDialogCancel,
      @NonNull TextView tvPassengerTitle) {
    this.rootView = rootView;
    this.btnPassenger1 = btnPassenger1;
    this.btnPassenger2 = btnPassenger2;
    this.btnPassenger3 = btnPassenger3;
    this.btnPassenger4 = btnPassenger4;
    this.btnPassengerDialogCancel = btnPassengerDialogCancel;
    this.tvPassengerTitle = tvPassengerTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPassengerCountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root gets no parent-derived LayoutParams and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPassengerCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the returned View is the layout root itself, which bind
    // requires.
    View root = inflater.inflate(R.layout.dialog_passenger_count, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPassengerCountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run btnPassenger1 through btnPassenger4, then the cancel button and the title; when
    // more than one view is missing, only the first in this order is reported.
    missingId: {
      id = R.id.btnPassenger1;
      Button btnPassenger1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPassenger1 == null) {
        break missingId;
      }

      id = R.id.btnPassenger2;
      Button btnPassenger2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPassenger2 == null) {
        break missingId;
      }

      id = R.id.btnPassenger3;
      Button btnPassenger3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPassenger3 == null) {
        break missingId;
      }

      id = R.id.btnPassenger4;
      Button btnPassenger4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPassenger4 == null) {
        break missingId;
      }

      id = R.id.btnPassengerDialogCancel;
      Button btnPassengerDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPassengerDialogCancel == null) {
        break missingId;
      }

      id = R.id.tvPassengerTitle;
      TextView tvPassengerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPassengerTitle == null) {
        break missingId;
      }

      // The cast needs rootView to be a RelativeLayout, which holds when it is this layout's root.
      return new DialogPassengerCountBinding((RelativeLayout) rootView, btnPassenger1, btnPassenger2,
          btnPassenger3, btnPassenger4, btnPassengerDialogCancel, tvPassengerTitle);
    }
    // id holds the failed lookup's id here, and getResourceName turns it into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
