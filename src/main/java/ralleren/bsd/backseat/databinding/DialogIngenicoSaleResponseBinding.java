/*
 * Binds the views of the dialog_ingenico_sale_response layout: a button, two border views, a
 * nested RelativeLayout and label/value text views. inflate inflates the layout and passes its
 * root to bind, and callers may also call bind on a root they already have. bind looks up all ten
 * required ids one at a time. It returns a binding holding every view only when each lookup
 * succeeds. Otherwise it throws a NullPointerException naming the first id not found.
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

public final class DialogIngenicoSaleResponseBinding implements ViewBinding {
  /**
   * The layout root as given to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field keeps the leading capital of its id, R.id.ApprovalCodeValue, so it does not follow
   * the tv prefix of the other text fields.
   */
  @NonNull
  public final TextView ApprovalCodeValue;

  @NonNull
  public final Button btnIngenicoOk;

  /**
   * Both borders are plain View fields, so any view class with these ids satisfies bind.
   */
  @NonNull
  public final View cardResponseViewBottomBorder;

  @NonNull
  public final View cardResponseViewTopBorder;

  /**
   * Uses the same R.id.rlCardResponse constant as the card sale binding; lookups start from each
   * binding's own root, so the two dialogs do not share views.
   */
  @NonNull
  public final RelativeLayout rlCardResponse;

  @NonNull
  public final TextView tvApprovalCodeLbl;

  @NonNull
  public final TextView tvIngenicoAuthAmntLbl;

  @NonNull
  public final TextView tvIngenicoAuthAmntValue;

  @NonNull
  public final TextView tvIngenicoResponseTitle;

  @NonNull
  public final TextView tvIngenicoResponseValue;

  /**
   * Private and reached only from bind after all ten lookups succeed, which makes every public
   * field non-null.
   */
  private DialogIngenicoSaleResponseBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView ApprovalCodeValue, @NonNull Button btnIngenicoOk,
      @NonNull View cardResponseViewBottomBorder, @NonNull View cardResponseViewTopBorder,
      @NonNull RelativeLayout rlCardResponse, @NonNull TextView tvApprovalCodeLbl,
      @NonNull TextView tvIngenicoAuthAmntLbl, @NonNull TextView tvIngenicoAuthAmntValue,
      @NonNull TextView tvIngenicoResponseTitle, @NonNull TextView tvIngenicoResponseValue) {
    this.rootView = rootView;
    this.ApprovalCodeValue = ApprovalCodeValue;
    this.btnIngenicoOk = btnIngenicoOk;
    this.cardResponseViewBottomBorder = cardResponseViewBottomBorder;
    this.cardResponseViewTopBorder = cardResponseViewTopBorder;
    this.rlCardResponse = rlCardResponse;
    this.tvApprovalCodeLbl = tvApprovalCodeLbl;
    this.tvIngenicoAuthAmntLbl = tvIngenicoAuthAmntLbl;
    this.tvIngenicoAuthAmntValue = tvIngenicoAuthAmntValue;
    this.tvIngenicoResponseTitle = tvIngenicoResponseTitle;
    this.tvIngenicoResponseValue = tvIngenicoResponseValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogIngenicoSaleResponseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller gets a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogIngenicoSaleResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root, not the parent; the parent, if
    // any, still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_ingenico_sale_response, parent, false);
    // parent must be non-null when this is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogIngenicoSaleResponseBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block is the only route to the throw, and id then still holds the
    // failed lookup's id.
    missingId: {
      // The capitalised id is looked up first, so its absence is reported before any other missing
      // view.
      id = R.id.ApprovalCodeValue;
      TextView ApprovalCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (ApprovalCodeValue == null) {
        break missingId;
      }

      id = R.id.btnIngenicoOk;
      Button btnIngenicoOk = ViewBindings.findChildViewById(rootView, id);
      if (btnIngenicoOk == null) {
        break missingId;
      }

      id = R.id.card_Response_view_bottom_border;
      View cardResponseViewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (cardResponseViewBottomBorder == null) {
        break missingId;
      }

      // The same id constant the card sale binding uses for its top border, found here within this
      // dialog's own root.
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

      id = R.id.tvApprovalCodeLbl;
      TextView tvApprovalCodeLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalCodeLbl == null) {
        break missingId;
      }

      id = R.id.tvIngenicoAuthAmntLbl;
      TextView tvIngenicoAuthAmntLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvIngenicoAuthAmntLbl == null) {
        break missingId;
      }

      id = R.id.tvIngenicoAuthAmntValue;
      TextView tvIngenicoAuthAmntValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIngenicoAuthAmntValue == null) {
        break missingId;
      }

      id = R.id.tvIngenicoResponseTitle;
      TextView tvIngenicoResponseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIngenicoResponseTitle == null) {
        break missingId;
      }

      id = R.id.tvIngenicoResponseValue;
      TextView tvIngenicoResponseValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIngenicoResponseValue == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout; the arguments follow the
      // constructor's parameter order.
      return new DialogIngenicoSaleResponseBinding((RelativeLayout) rootView, ApprovalCodeValue,
          btnIngenicoOk, cardResponseViewBottomBorder, cardResponseViewTopBorder, rlCardResponse,
          tvApprovalCodeLbl, tvIngenicoAuthAmntLbl, tvIngenicoAuthAmntValue, tvIngenicoResponseTitle,
          tvIngenicoResponseValue);
    }
    // Example: with the first seven lookups succeeding and tvIngenicoAuthAmntValue missing, the
    // message ends with that id's resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
