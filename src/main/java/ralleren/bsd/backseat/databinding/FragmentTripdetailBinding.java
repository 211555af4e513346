/*
 * Gives typed access to the views of the fragment_tripdetail layout, so callers read fields
 * instead of searching the view tree themselves. Either inflate creates the layout and passes its
 * root to bind, or a caller passes an already built root to bind directly. bind looks up each
 * required child by id in a fixed order, wraps the select_languages child in its own
 * SelectLanguageBinding, and hands every result to the private constructor. A binding is either
 * built with every field set to a found view or not built at all, because bind throws on the first
 * lookup that comes back null. The root must be a RelativeLayout, since bind casts it to that
 * type.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.classes.TextView_CustomFont;

/**
 * Holds references to views in one inflated tree and nothing else. If the layout is inflated
 * again, a new binding must be made from the new root, because these fields keep pointing at the
 * old views.
 */
@SuppressWarnings("all")
public final class FragmentTripdetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it with its RelativeLayout type
   * rather than as a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once by the constructor, so callers can read it directly
   * with no null check once a binding exists.
   */
  @NonNull
  public final RelativeLayout bottomButtonRelative;

  @NonNull
  public final Button btnCheckCardBalance;

  @NonNull
  public final Button btnEmailText;

  @NonNull
  public final Button btnSeeMore;

  @NonNull
  public final Button btnShareLocation;

  @NonNull
  public final ImageView ivDriverSnap;

  @NonNull
  public final ImageView ivLanguageConverter;

  @NonNull
  public final ImageView ivQRC;

  @NonNull
  public final LinearLayout llClickToPay;

  @NonNull
  public final TextView payCashHead;

  @NonNull
  public final TextView payCreditHead;

  @NonNull
  public final TextView paymentMethodHeading;

  @NonNull
  public final RelativeLayout paymentRelative;

  @NonNull
  public final RelativeLayout rlTripDetailDriverLayout;

  @NonNull
  public final RelativeLayout rltripSummary;

  /**
   * A nested binding object rather than a view, built by bind from the select_languages child. The
   * views inside that included layout are reached through its own fields.
   */
  @NonNull
  public final SelectLanguageBinding selectLanguages;

  /**
   * Several amount fields are typed TextView_CustomFont. bind assigns them from the generic
   * findChildViewById, so the view at that id in the layout must be of that class, or the
   * assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final TextView_CustomFont tvPayCashAmount;

  @NonNull
  public final TextView_CustomFont tvPayCreditAmount;

  /**
   * The trip amounts come as label and value pairs. Each Lbl field is a plain TextView, while its
   * matching Value field is a TextView_CustomFont.
   */
  @NonNull
  public final TextView tvTripDetailAmountPaidLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailAmountPaidValue;

  @NonNull
  public final TextView tvTripDetailBalDueLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailBalDueValue;

  @NonNull
  public final TextView tvTripDetailDriverName;

  @NonNull
  public final TextView tvTripDetailExtrasLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailExtrasValue;

  @NonNull
  public final TextView tvTripDetailFareLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailFareValue;

  @NonNull
  public final TextView tvTripDetailInquiryResponse;

  @NonNull
  public final TextView tvTripDetailMinFlatFareLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailMinFlatFareValue;

  @NonNull
  public final TextView tvTripDetailTipLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailTipValue;

  @NonNull
  public final TextView tvTripDetailTotalLbl;

  @NonNull
  public final TextView_CustomFont tvTripDetailTotalValue;

  @NonNull
  public final TextView tvTripSummaryLbl;

  /**
   * Private, so bind is the only way to get an instance. By the time bind calls this, every
   * argument has already been checked as non-null.
   */
  private FragmentTripdetailBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bottomButtonRelative, @NonNull Button btnCheckCardBalance,
      @NonNull Button btnEmailText, @NonNull Button btnSeeMore, @NonNull Button btnShareLocation,
      @NonNull ImageView ivDriverSnap, @NonNull ImageView ivLanguageConverter,
      @NonNull ImageView ivQRC, @NonNull LinearLayout llClickToPay, @NonNull TextView payCashHead,
      @NonNull TextView payCreditHead, @NonNull TextView paymentMethodHeading,
      @NonNull RelativeLayout paymentRelative, @NonNull RelativeLayout rlTripDetailDriverLayout,
      @NonNull RelativeLayout rltripSummary, @NonNull SelectLanguageBinding selectLanguages,
      @NonNull TextView_CustomFont tvPayCashAmount,
      @NonNull TextView_CustomFont tvPayCreditAmount,
      @NonNull TextView tvTripDetailAmountPaidLbl,
      @NonNull TextView_CustomFont tvTripDetailAmountPaidValue,
      @NonNull TextView tvTripDetailBalDueLbl,
      @NonNull TextView_CustomFont tvTripDetailBalDueValue,
      @NonNull TextView tvTripDetailDriverName, @NonNull TextView tvTripDetailExtrasLbl,
      @NonNull TextView_CustomFont tvTripDetailExtrasValue, @NonNull TextView tvTripDetailFareLbl,
      @NonNull TextView_CustomFont tvTripDetailFareValue,
      @NonNull TextView tvTripDetailInquiryResponse,
      @NonNull TextView tvTripDetailMinFlatFareLbl,
      @NonNull TextView_CustomFont tvTripDetailMinFlatFareValue,
      @NonNull TextView tvTripDetailTipLbl, @NonNull TextView_CustomFont tvTripDetailTipValue,
      @NonNull TextView tvTripDetailTotalLbl,
      @NonNull TextView_CustomFont tvTripDetailTotalValue, @NonNull TextView tvTripSummaryLbl) {
    // Stores the arguments unchanged. The order of assignment has no effect, because the
    // constructor does no other work.
    this.rootView = rootView;
    this.bottomButtonRelative = bottomButtonRelative;
    this.btnCheckCardBalance = btnCheckCardBalance;
    this.btnEmailText = btnEmailText;
    this.btnSeeMore = btnSeeMore;
    this.btnShareLocation = btnShareLocation;
    this.ivDriverSnap = ivDriverSnap;
    this.ivLanguageConverter = ivLanguageConverter;
    this.ivQRC = ivQRC;
    this.llClickToPay = llClickToPay;
    this.payCashHead = payCashHead;
    this.payCreditHead = payCreditHead;
    this.paymentMethodHeading = paymentMethodHeading;
    this.paymentRelative = paymentRelative;
    this.rlTripDetailDriverLayout = rlTripDetailDriverLayout;
    this.rltripSummary = rltripSummary;
    this.selectLanguages = selectLanguages;
    this.tvPayCashAmount = tvPayCashAmount;
    this.tvPayCreditAmount = tvPayCreditAmount;
    this.tvTripDetailAmountPaidLbl = tvTripDetailAmountPaidLbl;
    this.tvTripDetailAmountPaidValue = tvTripDetailAmountPaidValue;
    this.tvTripDetailBalDueLbl = tvTripDetailBalDueLbl;
    this.tvTripDetailBalDueValue = tvTripDetailBalDueValue;
    this.tvTripDetailDriverName = tvTripDetailDriverName;
    this.tvTripDetailExtrasLbl = tvTripDetailExtrasLbl;
    this.tvTripDetailExtrasValue = tvTripDetailExtrasValue;
    this.tvTripDetailFareLbl = tvTripDetailFareLbl;
    this.tvTripDetailFareValue = tvTripDetailFareValue;
    this.tvTripDetailInquiryResponse = tvTripDetailInquiryResponse;
    this.tvTripDetailMinFlatFareLbl = tvTripDetailMinFlatFareLbl;
    this.tvTripDetailMinFlatFareValue = tvTripDetailMinFlatFareValue;
    this.tvTripDetailTipLbl = tvTripDetailTipLbl;
    this.tvTripDetailTipValue = tvTripDetailTipValue;
    this.tvTripDetailTotalLbl = tvTripDetailTotalLbl;
    this.tvTripDetailTotalValue = tvTripDetailTotalValue;
    this.tvTripSummaryLbl = tvTripSummaryLbl;
  }

  /**
   * Returns the root of the inflated layout: the view to attach or return to whatever hosts this
   * layout.
   */
  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is created with no parent layout params and is not
   * attached anywhere. The caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentTripdetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the view is added with
   * parent.addView and a null parent there throws a NullPointerException.
   */
  @NonNull
  public static FragmentTripdetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attaching is requested. That way the
    // returned View is the layout's own root rather than the parent, and bind can look up its
    // children and cast it.
    View root = inflater.inflate(R.layout.fragment_tripdetail, parent, false);
    // Attaching happens by hand after inflation. When parent is non-null it still supplies layout
    // params to the inflater, even when attachToParent is false.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every lookup happens in bind, so a layout missing any required id fails here, at inflation
    // time.
    return bind(root);
  }

  /**
   * Takes a root view that already exists and binds it with no inflation. The root must contain
   * every id listed below and must itself be a RelativeLayout.
   */
  @NonNull
  public static FragmentTripdetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported below.
    int id;
    // The labeled block gives a single exit for every failure. Each break skips straight to the
    // code after the block, with id still holding the lookup that failed.
    missingId: {
      // Lookups run in a fixed order, so when several views are missing, only the first one in
      // this sequence is reported.
      id = R.id.bottom_button_relative;
      RelativeLayout bottomButtonRelative = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonRelative == null) {
        break missingId;
      }

      // Field names follow the ids in camel case. For example, btn_check_card_balance becomes
      // btnCheckCardBalance, and tvTripDetailAmountPaid_lbl becomes tvTripDetailAmountPaidLbl.
      id = R.id.btn_check_card_balance;
      Button btnCheckCardBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckCardBalance == null) {
        break missingId;
      }

      id = R.id.btn_email_text;
      Button btnEmailText = ViewBindings.findChildViewById(rootView, id);
      if (btnEmailText == null) {
        break missingId;
      }

      id = R.id.btnSeeMore;
      Button btnSeeMore = ViewBindings.findChildViewById(rootView, id);
      if (btnSeeMore == null) {
        break missingId;
      }

      id = R.id.btn_share_location;
      Button btnShareLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnShareLocation == null) {
        break missingId;
      }

      id = R.id.iv_driver_snap;
      ImageView ivDriverSnap = ViewBindings.findChildViewById(rootView, id);
      if (ivDriverSnap == null) {
        break missingId;
      }

      id = R.id.ivLanguageConverter;
      ImageView ivLanguageConverter = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageConverter == null) {
        break missingId;
      }

      id = R.id.ivQRC;
      ImageView ivQRC = ViewBindings.findChildViewById(rootView, id);
      if (ivQRC == null) {
        break missingId;
      }

      id = R.id.ll_click_to_pay;
      LinearLayout llClickToPay = ViewBindings.findChildViewById(rootView, id);
      if (llClickToPay == null) {
        break missingId;
      }

      id = R.id.pay_cash_head;
      TextView payCashHead = ViewBindings.findChildViewById(rootView, id);
      if (payCashHead == null) {
        break missingId;
      }

      id = R.id.pay_credit_head;
      TextView payCreditHead = ViewBindings.findChildViewById(rootView, id);
      if (payCreditHead == null) {
        break missingId;
      }

      id = R.id.payment_method_heading;
      TextView paymentMethodHeading = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodHeading == null) {
        break missingId;
      }

      id = R.id.payment_relative;
      RelativeLayout paymentRelative = ViewBindings.findChildViewById(rootView, id);
      if (paymentRelative == null) {
        break missingId;
      }

      id = R.id.rlTripDetailDriverLayout;
      RelativeLayout rlTripDetailDriverLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlTripDetailDriverLayout == null) {
        break missingId;
      }

      id = R.id.rltripSummary;
      RelativeLayout rltripSummary = ViewBindings.findChildViewById(rootView, id);
      if (rltripSummary == null) {
        break missingId;
      }

      id = R.id.select_languages;
      // Fetched as a plain View, because it is the root of an included layout that gets its own
      // binding, not a widget used directly.
      View selectLanguages = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguages == null) {
        break missingId;
      }
      // The nested binding is built at this point, before the remaining lookups. Any exception it
      // raises therefore surfaces before the later ids are checked.
      SelectLanguageBinding binding_selectLanguages = SelectLanguageBinding.bind(selectLanguages);

      // Lookups resume against the outer root for the payment amount views.
      id = R.id.tv_pay_cash_amount;
      TextView_CustomFont tvPayCashAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayCashAmount == null) {
        break missingId;
      }

      id = R.id.tv_pay_credit_amount;
      TextView_CustomFont tvPayCreditAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPayCreditAmount == null) {
        break missingId;
      }

      id = R.id.tvTripDetailAmountPaid_lbl;
      TextView tvTripDetailAmountPaidLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailAmountPaidLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailAmountPaid_value;
      TextView_CustomFont tvTripDetailAmountPaidValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailAmountPaidValue == null) {
        break missingId;
      }

      id = R.id.tvTripDetailBalDue_lbl;
      TextView tvTripDetailBalDueLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailBalDueLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailBalDue_value;
      TextView_CustomFont tvTripDetailBalDueValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailBalDueValue == null) {
        break missingId;
      }

      id = R.id.tvTripDetailDriverName;
      TextView tvTripDetailDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailDriverName == null) {
        break missingId;
      }

      id = R.id.tvTripDetailExtras_lbl;
      TextView tvTripDetailExtrasLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailExtrasLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailExtras_value;
      TextView_CustomFont tvTripDetailExtrasValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailExtrasValue == null) {
        break missingId;
      }

      id = R.id.tvTripDetailFare_lbl;
      TextView tvTripDetailFareLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailFareLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailFare_value;
      TextView_CustomFont tvTripDetailFareValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailFareValue == null) {
        break missingId;
      }

      // Unlike the other trip-detail text fields, this one has no label and value pair.
      id = R.id.tvTripDetailInquiryResponse;
      TextView tvTripDetailInquiryResponse = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailInquiryResponse == null) {
        break missingId;
      }

      id = R.id.tvTripDetailMinFlatFare_lbl;
      TextView tvTripDetailMinFlatFareLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailMinFlatFareLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailMinFlatFare_value;
      TextView_CustomFont tvTripDetailMinFlatFareValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailMinFlatFareValue == null) {
        break missingId;
      }

      id = R.id.tvTripDetailTip_lbl;
      TextView tvTripDetailTipLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailTipLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailTip_value;
      TextView_CustomFont tvTripDetailTipValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailTipValue == null) {
        break missingId;
      }

      id = R.id.tvTripDetailTotal_lbl;
      TextView tvTripDetailTotalLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailTotalLbl == null) {
        break missingId;
      }

      id = R.id.tvTripDetailTotal_value;
      TextView_CustomFont tvTripDetailTotalValue = ViewBindings.findChildViewById(rootView, id);
      if (tvTripDetailTotalValue == null) {
        break missingId;
      }

      // This is the last lookup. Getting past it means all 35 required views, counting the
      // included select_languages root, were found.
      id = R.id.tvTripSummaryLbl;
      TextView tvTripSummaryLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvTripSummaryLbl == null) {
        break missingId;
      }

      // rootView is cast to RelativeLayout here. A root of any other type throws a
      // ClassCastException instead of the missing-view error below.
      return new FragmentTripdetailBinding((RelativeLayout) rootView, bottomButtonRelative,
          btnCheckCardBalance, btnEmailText, btnSeeMore, btnShareLocation, ivDriverSnap,
          ivLanguageConverter, ivQRC, llClickToPay, payCashHead, payCreditHead, paymentMethodHeading,
          paymentRelative, rlTripDetailDriverLayout, rltripSummary, binding_selectLanguages,
          tvPayCashAmount, tvPayCreditAmount, tvTripDetailAmountPaidLbl, tvTripDetailAmountPaidValue,
          tvTripDetailBalDueLbl, tvTripDetailBalDueValue, tvTripDetailDriverName, tvTripDetailExtrasLbl,
          tvTripDetailExtrasValue, tvTripDetailFareLbl, tvTripDetailFareValue,
          tvTripDetailInquiryResponse, tvTripDetailMinFlatFareLbl, tvTripDetailMinFlatFareValue,
          tvTripDetailTipLbl, tvTripDetailTipValue, tvTripDetailTotalLbl, tvTripDetailTotalValue,
          tvTripSummaryLbl);
    }
    // Runs only after a break, so id is the first lookup that returned null. getResourceName turns
    // the numeric id into its package:type/entry form, for example
    // ralleren.bsd.backseat:id/btn_email_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with the resource name in the message instead of returning null, so the error points
    // at the exact layout entry that lacked the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
