/*
 * Binds the views of the dialog_card_sale_response layout so callers can reach its button, border,
 * nested layout and label/value text views through typed fields. A caller either inflates the
 * layout here or passes an already inflated root to bind. Both routes end in bind, which looks up
 * every required id in turn and builds the binding only when all of them are found. The first
 * missing id stops the lookups and raises a NullPointerException that names that id. The binding
 * holds only view references and keeps no other state.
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

public final class DialogCardSaleResponseBinding implements ViewBinding {
  /**
   * Holds the same object that bind received, cast to RelativeLayout, so getRoot returns the
   * layout root itself rather than a copy or a new inflation.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCardSaleOk;

  /**
   * Typed as plain View, so bind only needs some view to carry the card_Response_view_top_border
   * id, whatever its class.
   */
  @NonNull
  public final View cardResponseViewTopBorder;

  /**
   * A RelativeLayout found below the root, so it is a separate object from rootView even though
   * both have the same type.
   */
  @NonNull
  public final RelativeLayout rlCardResponse;

  @NonNull
  public final TextView tvAmountDueLbl;

  @NonNull
  public final TextView tvAmountDueValue;

  @NonNull
  public final TextView tvAmountPaidLbl;

  @NonNull
  public final TextView tvAmountPaidValue;

  @NonNull
  public final TextView tvApprovalCodeLbl;

  @NonNull
  public final TextView tvApprovalCodeValue;

  @NonNull
  public final TextView tvCardBalLbl;

  @NonNull
  public final TextView tvCardBalValue;

  @NonNull
  public final TextView tvResponseLbl;

  @NonNull
  public final TextView tvResponseMsgLbl;

  @NonNull
  public final TextView tvResponseMsgValue;

  @NonNull
  public final TextView tvResponseTitle;

  @NonNull
  public final TextView tvResponseValue;

  /**
   * Private, so bind is the only way to get an instance, and bind calls it only after every lookup
   * returned a view; each public field is therefore non-null for the life of the binding.
   */
  private DialogCardSaleResponseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCardSaleOk, @NonNull View cardResponseViewTopBorder,
      @NonNull RelativeLayout rlCardResponse, @NonNull TextView tvAmountDueLbl,
      @NonNull TextView tvAmountDueValue, @NonNull TextView tvAmountPaidLbl,
      @NonNull TextView tvAmountPaidValue, @NonNull TextView tvApprovalCodeLbl,
      @NonNull TextView tvApprovalCodeValue, @NonNull TextView tvCardBalLbl,
      @NonNull TextView tvCardBalValue, @NonNull TextView tvResponseLbl,
      @NonNull TextView tvResponseMsgLbl, @NonNull TextView tvResponseMsgValue,
      @NonNull TextView tvResponseTitle, @NonNull TextView tvResponseValue) {
    this.rootView = rootView;
    this.btnCardSaleOk = btnCardSaleOk;
    this.cardResponseViewTopBorder = cardResponseViewTopBorder;
    this.rlCardResponse = rlCardResponse;
    this.tvAmountDueLbl = tvAmountDueLbl;
    this.tvAmountDueValue = tvAmountDueValue;
    this.tvAmountPaidLbl = tvAmountPaidLbl;
    this.tvAmountPaidValue = tvAmountPaidValue;
    this.tvApprovalCodeLbl = tvApprovalCodeLbl;
    this.tvApprovalCodeValue = tvApprovalCodeValue;
    this.tvCardBalLbl = tvCardBalLbl;
    this.tvCardBalValue = tvCardBalValue;
    this.tvResponseLbl = tvResponseLbl;
    this.tvResponseMsgLbl = tvResponseMsgLbl;
    this.tvResponseMsgValue = tvResponseMsgValue;
    this.tvResponseTitle = tvResponseTitle;
    this.tvResponseValue = tvResponseValue;
  }

  /**
   * Calling this again returns the same root object each time.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root's XML layout parameters have no parent to resolve
   * against; use the three-argument form when the view will be placed in a known container.
   */
  @NonNull
  public static DialogCardSaleResponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCardSaleResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent build layout params while inflate
    // still returns the layout root; with true, inflate would return the parent and bind would
    // search the wrong view.
    View root = inflater.inflate(R.layout.dialog_card_sale_response, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated view, not just one from inflate, as long as it is a
   * RelativeLayout that contains all sixteen required ids.
   */
  @NonNull
  public static DialogCardSaleResponseBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Any break here skips the return and falls through to the throw below; the block can only end
    // normally by returning a binding.
    missingId: {
      id = R.id.btnCardSaleOk;
      // Searches the children of rootView for the id and returns null when none matches; each null
      // check below treats that as a missing required view.
      Button btnCardSaleOk = ViewBindings.findChildViewById(rootView, id);
      if (btnCardSaleOk == null) {
        break missingId;
      }

      id = R.id.card_Response_view_top_border;
      View cardResponseViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (cardResponseViewTopBorder == null) {
        break missingId;
      }

      id = R.id.rlCardResponse;
      RelativeLayout rlCardResponse = ViewBindings.findChildViewById(rootView, id);
      if (rlCardResponse == null) {
        break missingId;
      }

      id = R.id.tvAmountDueLbl;
      TextView tvAmountDueLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountDueLbl == null) {
        break missingId;
      }

      id = R.id.tvAmountDueValue;
      TextView tvAmountDueValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountDueValue == null) {
        break missingId;
      }

      id = R.id.tvAmountPaidLbl;
      TextView tvAmountPaidLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaidLbl == null) {
        break missingId;
      }

      id = R.id.tvAmountPaidValue;
      TextView tvAmountPaidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaidValue == null) {
        break missingId;
      }

      id = R.id.tvApprovalCodeLbl;
      TextView tvApprovalCodeLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalCodeLbl == null) {
        break missingId;
      }

      id = R.id.tvApprovalCodeValue;
      TextView tvApprovalCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalCodeValue == null) {
        break missingId;
      }

      id = R.id.tvCardBalLbl;
      TextView tvCardBalLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvCardBalLbl == null) {
        break missingId;
      }

      id = R.id.tvCardBalValue;
      TextView tvCardBalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCardBalValue == null) {
        break missingId;
      }

      id = R.id.tvResponseLbl;
      TextView tvResponseLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseLbl == null) {
        break missingId;
      }

      id = R.id.tvResponseMsgLbl;
      TextView tvResponseMsgLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseMsgLbl == null) {
        break missingId;
      }

      id = R.id.tvResponseMsgValue;
      TextView tvResponseMsgValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseMsgValue == null) {
        break missingId;
      }

      id = R.id.tvResponseTitle;
      TextView tvResponseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseTitle == null) {
        break missingId;
      }

      id = R.id.tvResponseValue;
      TextView tvResponseValue = ViewBindings.findChildViewById(rootView, id);
      if (tvResponseValue == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout; the arguments
      // follow the constructor's parameter order, which matches the field order.
      return new DialogCardSaleResponseBinding((RelativeLayout) rootView, btnCardSaleOk,
          cardResponseViewTopBorder, rlCardResponse, tvAmountDueLbl, tvAmountDueValue,
          tvAmountPaidLbl, tvAmountPaidValue, tvApprovalCodeLbl, tvApprovalCodeValue,
          tvCardBalLbl, tvCardBalValue, tvResponseLbl, tvResponseMsgLbl, tvResponseMsgValue,
          tvResponseTitle, tvResponseValue);
    }
    // Example: if every lookup succeeds up to tvCardBalLbl and that one returns null, id still
    // equals R.id.tvCardBalLbl, so the message ends with that id's full resource name in
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
