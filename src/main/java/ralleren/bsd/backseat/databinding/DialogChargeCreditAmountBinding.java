/*
 * Binds the views of the dialog_charge_credit_amount layout: two buttons, two border views, a
 * title, an amount input, its containing row and two text views. Callers get an instance from
 * inflate, which inflates the layout and hands it to bind, or by calling bind on a root they
 * already have. bind finds all nine required ids in a fixed order. It builds the binding only when
 * every id is found and otherwise throws at the first one that is missing.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogChargeCreditAmountBinding implements ViewBinding {
  /**
   * The layout root as received by bind, returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button chargeAmountBtnCancelDialog;

  @NonNull
  public final Button chargeAmountBtnOkDialog;

  @NonNull
  public final View chargeCreditViewBottomBorder;

  @NonNull
  public final TextView chargeCreditViewTitle;

  @NonNull
  public final View chargeCreditViewTopBorder;

  /**
   * Only the input view is exposed; nothing in this class reads, parses or checks the amount typed
   * into it.
   */
  @NonNull
  public final EditText etAmountToCharge;

  /**
   * The row that holds the amount input, bound on its own so callers can change it as a whole
   * without touching its children one by one.
   */
  @NonNull
  public final LinearLayout llAmountToChargeLayout;

  @NonNull
  public final TextView tvAmountLbl;

  @NonNull
  public final TextView tvMsg;

  /**
   * Reached only from bind after all lookups succeed, which is why every field can be marked
   * NonNull.
   */
  private DialogChargeCreditAmountBinding(@NonNull RelativeLayout rootView,
      @NonNull Button chargeAmountBtnCancelDialog, @NonNull Button chargeAmountBtnOkDialog,
      @NonNull View chargeCreditViewBottomBorder, @NonNull TextView chargeCreditViewTitle,
      @NonNull View chargeCreditViewTopBorder, @NonNull EditText etAmountToCharge,
      @NonNull LinearLayout llAmountToChargeLayout, @NonNull TextView tvAmountLbl,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.chargeAmountBtnCancelDialog = chargeAmountBtnCancelDialog;
    this.chargeAmountBtnOkDialog = chargeAmountBtnOkDialog;
    this.chargeCreditViewBottomBorder = chargeCreditViewBottomBorder;
    this.chargeCreditViewTitle = chargeCreditViewTitle;
    this.chargeCreditViewTopBorder = chargeCreditViewTopBorder;
    this.etAmountToCharge = etAmountToCharge;
    this.llAmountToChargeLayout = llAmountToChargeLayout;
    this.tvAmountLbl = tvAmountLbl;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChargeCreditAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout root gets no layout params from its XML until something adds it
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChargeCreditAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; the optional add below
    // does the attaching.
    View root = inflater.inflate(R.layout.dialog_charge_credit_amount, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChargeCreditAmountBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup jumps straight to building the error message, skipping the
    // lookups that follow.
    missingId: {
      id = R.id.charge_amount_btn_cancel_dialog;
      // The cancel button is looked up first, so if several ids are missing, the error names
      // whichever comes earliest in this order.
      Button chargeAmountBtnCancelDialog = ViewBindings.findChildViewById(rootView, id);
      if (chargeAmountBtnCancelDialog == null) {
        break missingId;
      }

      id = R.id.charge_amount_btn_ok_dialog;
      Button chargeAmountBtnOkDialog = ViewBindings.findChildViewById(rootView, id);
      if (chargeAmountBtnOkDialog == null) {
        break missingId;
      }

      id = R.id.charge_credit_view_bottom_border;
      View chargeCreditViewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (chargeCreditViewBottomBorder == null) {
        break missingId;
      }

      id = R.id.charge_credit_view_title;
      TextView chargeCreditViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (chargeCreditViewTitle == null) {
        break missingId;
      }

      id = R.id.charge_credit_view_top_border;
      View chargeCreditViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (chargeCreditViewTopBorder == null) {
        break missingId;
      }

      id = R.id.et_amount_to_charge;
      EditText etAmountToCharge = ViewBindings.findChildViewById(rootView, id);
      if (etAmountToCharge == null) {
        break missingId;
      }

      id = R.id.llAmountToChargeLayout;
      LinearLayout llAmountToChargeLayout = ViewBindings.findChildViewById(rootView, id);
      if (llAmountToChargeLayout == null) {
        break missingId;
      }

      id = R.id.tvAmountLbl;
      TextView tvAmountLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountLbl == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, even when all nine views
      // were found.
      return new DialogChargeCreditAmountBinding((RelativeLayout) rootView,
          chargeAmountBtnCancelDialog, chargeAmountBtnOkDialog, chargeCreditViewBottomBorder,
          chargeCreditViewTitle, chargeCreditViewTopBorder, etAmountToCharge,
          llAmountToChargeLayout, tvAmountLbl, tvMsg);
    }
    // Turns the id of the failed lookup, for example R.id.et_amount_to_charge, into its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
