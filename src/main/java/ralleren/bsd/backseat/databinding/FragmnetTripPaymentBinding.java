/*
 * Holds typed references to the views of the R.layout.fragmnet_trip_payment layout, so callers can
 * reach them without calling findViewById themselves. Both inflate overloads build the view tree
 * from that layout and pass its root to bind. bind looks up each required child by id in a fixed
 * order and hands all of them to the private constructor. bind either returns a fully populated
 * instance or throws, so every public field is non-null on any instance that exists. The root is
 * exposed twice, through getRoot and through clPaymentLayout, because both hold the same
 * ConstraintLayout object.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

/**
 * Instances come only from bind, because the constructor is private. Every field is final, so the
 * references set in the constructor stay the same for the life of the instance.
 */
public final class FragmnetTripPaymentBinding implements ViewBinding {
  /**
   * This is the top of the inflated tree. bind also stores this same object in clPaymentLayout, so
   * a change made through either reference shows through the other.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field holds the object that bind found under the id of the same name when it
   * ran. The fields are not refreshed, so views added to the tree later are not picked up here.
   */
  @NonNull
  public final Button btnDone2;

  @NonNull
  public final Button btnNoTip;

  @NonNull
  public final Button btnOther;

  @NonNull
  public final Button btnPaymentType1;

  @NonNull
  public final Button btnSplitPayment;

  @NonNull
  public final Button btnTip1;

  @NonNull
  public final Button btnTip2;

  @NonNull
  public final Button btnTip3;

  /**
   * This field is not looked up by id. bind fills it with the root view itself, so clPaymentLayout
   * and getRoot() always return the same object.
   */
  @NonNull
  public final ConstraintLayout clPaymentLayout;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivCash;

  @NonNull
  public final ImageView ivPrepaidCard;

  @NonNull
  public final LinearLayout llBtnTip1;

  @NonNull
  public final LinearLayout llBtnTip3;

  @NonNull
  public final LinearLayout llCashButtonLayout;

  @NonNull
  public final LinearLayout llCreditCardLayout;

  @NonNull
  public final LinearLayout llFareLayout;

  @NonNull
  public final LinearLayout llFareLayout2;

  @NonNull
  public final LinearLayout llPrepaidCreditCardLayout;

  @NonNull
  public final LinearLayout llbtnTip2;

  /**
   * The field is typed as LinearLayout. The view with id rlBtnTipOther must therefore be a
   * LinearLayout in the layout, or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rlBtnTipOther;

  @NonNull
  public final RelativeLayout rlCashLayout;

  @NonNull
  public final RelativeLayout rlPaymentTypesLayout;

  @NonNull
  public final RelativeLayout rlTipButtons;

  @NonNull
  public final RelativeLayout rlTipLayout;

  @NonNull
  public final TextView tvBtnTip1;

  @NonNull
  public final TextView tvBtnTip2;

  @NonNull
  public final TextView tvBtnTip3;

  @NonNull
  public final TextView tvCardLbl;

  @NonNull
  public final TextView tvCashAMount;

  @NonNull
  public final TextView tvCashLbl;

  @NonNull
  public final TextView tvCashTitle;

  @NonNull
  public final TextView tvCreditAmount;

  @NonNull
  public final TextView tvDiscountTitle;

  @NonNull
  public final TextView tvOtherTip;

  @NonNull
  public final TextView tvPaymentSelectionTitle;

  @NonNull
  public final TextView tvPrepaidCardLbl;

  @NonNull
  public final TextView tvTotalLbl1;

  @NonNull
  public final TextView tvTotalLbl2;

  @NonNull
  public final TextView tvTotalVal1;

  @NonNull
  public final TextView tvTotalVal2;

  @NonNull
  public final TextView tvVoucher;

  /**
   * The constructor stores each argument unchanged. The positional list must match the order bind
   * passes in. Many parameters share a type (eight Button and seventeen TextView), so a swapped
   * pair would still compile but would bind fields to the wrong views.
   */
  private FragmnetTripPaymentBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnDone2,
      @NonNull Button btnNoTip, @NonNull Button btnOther, @NonNull Button btnPaymentType1,
      @NonNull Button btnSplitPayment, @NonNull Button btnTip1, @NonNull Button btnTip2,
      @NonNull Button btnTip3, @NonNull ConstraintLayout clPaymentLayout, @NonNull ImageView ivCard,
      @NonNull ImageView ivCash, @NonNull ImageView ivPrepaidCard, @NonNull LinearLayout llBtnTip1,
      @NonNull LinearLayout llBtnTip3, @NonNull LinearLayout llCashButtonLayout,
      @NonNull LinearLayout llCreditCardLayout, @NonNull LinearLayout llFareLayout,
      @NonNull LinearLayout llFareLayout2, @NonNull LinearLayout llPrepaidCreditCardLayout,
      @NonNull LinearLayout llbtnTip2, @NonNull LinearLayout rlBtnTipOther,
      @NonNull RelativeLayout rlCashLayout, @NonNull RelativeLayout rlPaymentTypesLayout,
      @NonNull RelativeLayout rlTipButtons, @NonNull RelativeLayout rlTipLayout,
      @NonNull TextView tvBtnTip1, @NonNull TextView tvBtnTip2, @NonNull TextView tvBtnTip3,
      @NonNull TextView tvCardLbl, @NonNull TextView tvCashAMount, @NonNull TextView tvCashLbl,
      @NonNull TextView tvCashTitle, @NonNull TextView tvCreditAmount,
      @NonNull TextView tvDiscountTitle, @NonNull TextView tvOtherTip,
      @NonNull TextView tvPaymentSelectionTitle, @NonNull TextView tvPrepaidCardLbl,
      @NonNull TextView tvTotalLbl1, @NonNull TextView tvTotalLbl2, @NonNull TextView tvTotalVal1,
      @NonNull TextView tvTotalVal2, @NonNull TextView tvVoucher) {
    this.rootView = rootView;
    this.btnDone2 = btnDone2;
    this.btnNoTip = btnNoTip;
    this.btnOther = btnOther;
    this.btnPaymentType1 = btnPaymentType1;
    this.btnSplitPayment = btnSplitPayment;
    this.btnTip1 = btnTip1;
    this.btnTip2 = btnTip2;
    this.btnTip3 = btnTip3;
    this.clPaymentLayout = clPaymentLayout;
    this.ivCard = ivCard;
    this.ivCash = ivCash;
    this.ivPrepaidCard = ivPrepaidCard;
    this.llBtnTip1 = llBtnTip1;
    this.llBtnTip3 = llBtnTip3;
    this.llCashButtonLayout = llCashButtonLayout;
    this.llCreditCardLayout = llCreditCardLayout;
    this.llFareLayout = llFareLayout;
    this.llFareLayout2 = llFareLayout2;
    this.llPrepaidCreditCardLayout = llPrepaidCreditCardLayout;
    this.llbtnTip2 = llbtnTip2;
    this.rlBtnTipOther = rlBtnTipOther;
    this.rlCashLayout = rlCashLayout;
    this.rlPaymentTypesLayout = rlPaymentTypesLayout;
    this.rlTipButtons = rlTipButtons;
    this.rlTipLayout = rlTipLayout;
    this.tvBtnTip1 = tvBtnTip1;
    this.tvBtnTip2 = tvBtnTip2;
    this.tvBtnTip3 = tvBtnTip3;
    this.tvCardLbl = tvCardLbl;
    this.tvCashAMount = tvCashAMount;
    this.tvCashLbl = tvCashLbl;
    this.tvCashTitle = tvCashTitle;
    this.tvCreditAmount = tvCreditAmount;
    this.tvDiscountTitle = tvDiscountTitle;
    this.tvOtherTip = tvOtherTip;
    this.tvPaymentSelectionTitle = tvPaymentSelectionTitle;
    this.tvPrepaidCardLbl = tvPrepaidCardLbl;
    this.tvTotalLbl1 = tvTotalLbl1;
    this.tvTotalLbl2 = tvTotalLbl2;
    this.tvTotalVal1 = tvTotalVal1;
    this.tvTotalVal2 = tvTotalVal2;
    this.tvVoucher = tvVoucher;
  }

  /**
   * The return type is narrowed from the View of the ViewBinding interface to ConstraintLayout, so
   * callers get the concrete root type without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This overload passes no parent. LayoutInflater then has no parent to build LayoutParams from,
   * so the layout_ attributes on the root element are ignored and nothing is attached.
   */
  @NonNull
  public static FragmnetTripPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With true and a null parent,
   * parent.addView throws NullPointerException.
   */
  @NonNull
  public static FragmnetTripPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed here, even when attaching, because with true LayoutInflater returns
    // the parent instead of the new root, and bind needs the root. parent is still passed so the
    // root's LayoutParams are built for that parent's type.
    View root = inflater.inflate(R.layout.fragmnet_trip_payment, parent, false);
    // Attaching here, after inflation, adds root as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so a layout edit that drops or renames a required id
    // fails at inflation time rather than on first use.
    return bind(root);
  }

  /**
   * bind also accepts a view inflated elsewhere, for example by a fragment. The view must be a
   * ConstraintLayout that contains every required id, or bind throws.
   */
  @NonNull
  public static FragmnetTripPaymentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // id is reassigned before every lookup. When a lookup returns null and the labeled block is
    // left by break, id still holds the id that failed. The labeled block lets each failed check
    // jump straight to the error path below without nesting ifs.
    missingId: {
      id = R.id.btnDone2;
      // findChildViewById searches the descendants of rootView and returns null when the id is
      // absent. Its result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException on assignment instead of returning null.
      Button btnDone2 = ViewBindings.findChildViewById(rootView, id);
      if (btnDone2 == null) {
        break missingId;
      }

      id = R.id.btnNoTip;
      Button btnNoTip = ViewBindings.findChildViewById(rootView, id);
      if (btnNoTip == null) {
        break missingId;
      }

      id = R.id.btnOther;
      Button btnOther = ViewBindings.findChildViewById(rootView, id);
      if (btnOther == null) {
        break missingId;
      }

      id = R.id.btnPaymentType1;
      Button btnPaymentType1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPaymentType1 == null) {
        break missingId;
      }

      id = R.id.btnSplitPayment;
      Button btnSplitPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnSplitPayment == null) {
        break missingId;
      }

      id = R.id.btnTip1;
      Button btnTip1 = ViewBindings.findChildViewById(rootView, id);
      if (btnTip1 == null) {
        break missingId;
      }

      id = R.id.btnTip2;
      Button btnTip2 = ViewBindings.findChildViewById(rootView, id);
      if (btnTip2 == null) {
        break missingId;
      }

      id = R.id.btnTip3;
      Button btnTip3 = ViewBindings.findChildViewById(rootView, id);
      if (btnTip3 == null) {
        break missingId;
      }

      // The root is used here without a lookup or null check. This cast runs after the eight
      // Button lookups and before the ImageView lookups. A root of another type therefore fails
      // here even when later ids would also be missing.
      ConstraintLayout clPaymentLayout = (ConstraintLayout) rootView;

      id = R.id.ivCard;
      ImageView ivCard = ViewBindings.findChildViewById(rootView, id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.ivCash;
      ImageView ivCash = ViewBindings.findChildViewById(rootView, id);
      if (ivCash == null) {
        break missingId;
      }

      id = R.id.ivPrepaidCard;
      ImageView ivPrepaidCard = ViewBindings.findChildViewById(rootView, id);
      if (ivPrepaidCard == null) {
        break missingId;
      }

      id = R.id.llBtnTip1;
      LinearLayout llBtnTip1 = ViewBindings.findChildViewById(rootView, id);
      if (llBtnTip1 == null) {
        break missingId;
      }

      id = R.id.llBtnTip3;
      LinearLayout llBtnTip3 = ViewBindings.findChildViewById(rootView, id);
      if (llBtnTip3 == null) {
        break missingId;
      }

      id = R.id.llCashButtonLayout;
      LinearLayout llCashButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCashButtonLayout == null) {
        break missingId;
      }

      id = R.id.llCreditCardLayout;
      LinearLayout llCreditCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (llCreditCardLayout == null) {
        break missingId;
      }

      id = R.id.llFareLayout;
      LinearLayout llFareLayout = ViewBindings.findChildViewById(rootView, id);
      if (llFareLayout == null) {
        break missingId;
      }

      id = R.id.llFareLayout2;
      LinearLayout llFareLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (llFareLayout2 == null) {
        break missingId;
      }

      id = R.id.llPrepaidCreditCardLayout;
      LinearLayout llPrepaidCreditCardLayout = ViewBindings.findChildViewById(rootView, id);
      if (llPrepaidCreditCardLayout == null) {
        break missingId;
      }

      id = R.id.llbtnTip2;
      LinearLayout llbtnTip2 = ViewBindings.findChildViewById(rootView, id);
      if (llbtnTip2 == null) {
        break missingId;
      }

      id = R.id.rlBtnTipOther;
      // The lookup is cast to LinearLayout, matching the field type, even though the id carries
      // the rl prefix.
      LinearLayout rlBtnTipOther = ViewBindings.findChildViewById(rootView, id);
      if (rlBtnTipOther == null) {
        break missingId;
      }

      id = R.id.rlCashLayout;
      RelativeLayout rlCashLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlCashLayout == null) {
        break missingId;
      }

      id = R.id.rlPaymentTypesLayout;
      RelativeLayout rlPaymentTypesLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlPaymentTypesLayout == null) {
        break missingId;
      }

      id = R.id.rlTipButtons;
      RelativeLayout rlTipButtons = ViewBindings.findChildViewById(rootView, id);
      if (rlTipButtons == null) {
        break missingId;
      }

      id = R.id.rlTipLayout;
      RelativeLayout rlTipLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlTipLayout == null) {
        break missingId;
      }

      id = R.id.tvBtnTip1;
      TextView tvBtnTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTip1 == null) {
        break missingId;
      }

      id = R.id.tvBtnTip2;
      TextView tvBtnTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTip2 == null) {
        break missingId;
      }

      id = R.id.tvBtnTip3;
      TextView tvBtnTip3 = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTip3 == null) {
        break missingId;
      }

      id = R.id.tvCardLbl;
      TextView tvCardLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvCardLbl == null) {
        break missingId;
      }

      id = R.id.tvCashAMount;
      TextView tvCashAMount = ViewBindings.findChildViewById(rootView, id);
      if (tvCashAMount == null) {
        break missingId;
      }

      id = R.id.tvCashLbl;
      TextView tvCashLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvCashLbl == null) {
        break missingId;
      }

      id = R.id.tvCashTitle;
      TextView tvCashTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCashTitle == null) {
        break missingId;
      }

      id = R.id.tvCreditAmount;
      TextView tvCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCreditAmount == null) {
        break missingId;
      }

      id = R.id.tvDiscountTitle;
      TextView tvDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tvOtherTip;
      TextView tvOtherTip = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherTip == null) {
        break missingId;
      }

      id = R.id.tvPaymentSelectionTitle;
      TextView tvPaymentSelectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentSelectionTitle == null) {
        break missingId;
      }

      id = R.id.tvPrepaidCardLbl;
      TextView tvPrepaidCardLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvPrepaidCardLbl == null) {
        break missingId;
      }

      id = R.id.tvTotalLbl1;
      TextView tvTotalLbl1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLbl1 == null) {
        break missingId;
      }

      id = R.id.tvTotalLbl2;
      TextView tvTotalLbl2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLbl2 == null) {
        break missingId;
      }

      id = R.id.tvTotalVal1;
      TextView tvTotalVal1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalVal1 == null) {
        break missingId;
      }

      id = R.id.tvTotalVal2;
      TextView tvTotalVal2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalVal2 == null) {
        break missingId;
      }

      // tvVoucher is the last lookup, so it is reported only when every earlier id was found.
      id = R.id.tvVoucher;
      TextView tvVoucher = ViewBindings.findChildViewById(rootView, id);
      if (tvVoucher == null) {
        break missingId;
      }

      // This line is reached only when all lookups succeeded. The arguments must follow the
      // constructor's parameter order exactly, because the compiler cannot catch a swap between
      // views of the same type.
      return new FragmnetTripPaymentBinding((ConstraintLayout) rootView, btnDone2, btnNoTip,
          btnOther, btnPaymentType1, btnSplitPayment, btnTip1, btnTip2, btnTip3, clPaymentLayout,
          ivCard, ivCash, ivPrepaidCard, llBtnTip1, llBtnTip3, llCashButtonLayout, llCreditCardLayout,
          llFareLayout, llFareLayout2, llPrepaidCreditCardLayout, llbtnTip2, rlBtnTipOther,
          rlCashLayout, rlPaymentTypesLayout, rlTipButtons, rlTipLayout, tvBtnTip1, tvBtnTip2,
          tvBtnTip3, tvCardLbl, tvCashAMount, tvCashLbl, tvCashTitle, tvCreditAmount,
          tvDiscountTitle, tvOtherTip, tvPaymentSelectionTitle, tvPrepaidCardLbl, tvTotalLbl1,
          tvTotalLbl2, tvTotalVal1, tvTotalVal2, tvVoucher);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if only
    // tvVoucher is absent, every earlier check passes and id ends as R.id.tvVoucher. The message
    // then ends with id/tvVoucher. If the id has no name in the resources,
    // Resources.NotFoundException is thrown instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate need no try block. The
    // message is the only place the failing id is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
