/*
 * Maps the dialog_initial_inquiry layout onto typed fields, so callers can reach its button,
 * labels and response container without looking up views themselves. A caller gets an instance
 * from inflate, which builds the layout and passes its root to bind, or from bind directly on a
 * root it already has. bind resolves seven child ids in a fixed order. It then either builds the
 * binding or throws, naming the first id it could not find. All fields are final and set once, so
 * an instance stays tied to the view tree it was bound from.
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

public final class DialogInitialInquiryBinding implements ViewBinding {
  /**
   * The layout root that bind received, reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnInquiryOk;

  @NonNull
  public final RelativeLayout rlInitialInquiryResponse;

  @NonNull
  public final TextView tvInitialInquiryResponseLbl;

  @NonNull
  public final TextView tvInitialInquiryResponseValue;

  @NonNull
  public final TextView tvInquiryResponseTitle;

  @NonNull
  public final TextView tvResponseMsg;

  /**
   * Bound from R.id.view_top_border, the one id here not spelled like its field; another dialog
   * binding looks up the same id, but each lookup searches only its own root.
   */
  @NonNull
  public final View viewTopBorder;

  /**
   * Private so that instances come only from bind, after every argument has been found non-null.
   */
  private DialogInitialInquiryBinding(@NonNull RelativeLayout rootView, @NonNull Button btnInquiryOk,
      @NonNull RelativeLayout rlInitialInquiryResponse,
      @NonNull TextView tvInitialInquiryResponseLbl,
      @NonNull TextView tvInitialInquiryResponseValue, @NonNull TextView tvInquiryResponseTitle,
      @NonNull TextView tvResponseMsg, @NonNull View viewTopBorder) {
    this.rootView = rootView;
    this.btnInquiryOk = btnInquiryOk;
    this.rlInitialInquiryResponse = rlInitialInquiryResponse;
    this.tvInitialInquiryResponseLbl = tvInitialInquiryResponseLbl;
    this.tvInitialInquiryResponseValue = tvInitialInquiryResponseValue;
    this.tvInquiryResponseTitle = tvInquiryResponseTitle;
    this.tvResponseMsg = tvResponseMsg;
    this.viewTopBorder = viewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInitialInquiryBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInitialInquiryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the parent only supplies LayoutParams and the inflater returns the layout
    // root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.dialog_initial_inquiry, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInitialInquiryBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block, skipping the return and reaching the throw with id
    // still set to the failed id; e.g. if btnInquiryOk is found but rlInitialInquiryResponse is
    // not, id is R.id.rlInitialInquiryResponse.
    missingId: {
      id = R.id.btnInquiryOk;
      Button btnInquiryOk = ViewBindings.findChildViewById(rootView, id);
      if (btnInquiryOk == null) {
        break missingId;
      }

      id = R.id.rlInitialInquiryResponse;
      RelativeLayout rlInitialInquiryResponse = ViewBindings.findChildViewById(rootView, id);
      if (rlInitialInquiryResponse == null) {
        break missingId;
      }

      id = R.id.tvInitialInquiryResponseLbl;
      TextView tvInitialInquiryResponseLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvInitialInquiryResponseLbl == null) {
        break missingId;
      }

      id = R.id.tvInitialInquiryResponseValue;
      TextView tvInitialInquiryResponseValue = ViewBindings.findChildViewById(rootView, id);
      if (tvInitialInquiryResponseValue == null) {
        break missingId;
      }

      id = R.id.tvInquiryResponseTitle;
      TextView tvInquiryResponseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInquiryResponseTitle == null) {
        break missingId;
      }

      id = R.id.tvResponseMsg;
      TextView tvResponseMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseMsg == null) {
        break missingId;
      }

      id = R.id.view_top_border;
      View viewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBorder == null) {
        break missingId;
      }

      // The cast assumes rootView is this layout's RelativeLayout root; any other root type throws
      // ClassCastException even after all seven lookups succeed.
      return new DialogInitialInquiryBinding((RelativeLayout) rootView, btnInquiryOk,
          rlInitialInquiryResponse, tvInitialInquiryResponseLbl, tvInitialInquiryResponseValue,
          tvInquiryResponseTitle, tvResponseMsg, viewTopBorder);
    }
    // getResourceName returns the full package:type/entry name, so the message ends with id/ and
    // the missing entry name; throwing here keeps bind's @NonNull return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
