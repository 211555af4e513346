/*
 * Holds typed references to the views of the activity_signature layout: a RelativeLayout root with
 * two buttons, three LinearLayouts and four text views. Callers get an instance from one of the
 * inflate overloads, or from bind on an existing view tree. Either way, bind resolves all nine
 * children by id before constructing anything, so no binding ever exists with a missing view.
 * Fields are final and set once, so one binding stays tied to one inflated tree.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class ActivitySignatureBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view given to bind, so it must be the RelativeLayout at the top
   * of this layout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDone;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout llFareLayout;

  @NonNull
  public final TextView tvAmountPaidVal;

  @NonNull
  public final TextView tvInternet;

  @NonNull
  public final TextView tvReceiptTotalLbl;

  @NonNull
  public final TextView tvSigneBelow;

  /**
   * Reached only from bind, which guarantees that every argument is a found, non-null view.
   */
  private ActivitySignatureBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClear,
      @NonNull Button btnDone, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout llFareLayout,
      @NonNull TextView tvAmountPaidVal, @NonNull TextView tvInternet,
      @NonNull TextView tvReceiptTotalLbl, @NonNull TextView tvSigneBelow) {
    this.rootView = rootView;
    this.btnClear = btnClear;
    this.btnDone = btnDone;
    this.linearLayout = linearLayout;
    this.linearLayout2 = linearLayout2;
    this.llFareLayout = llFareLayout;
    this.tvAmountPaidVal = tvAmountPaidVal;
    this.tvInternet = tvInternet;
    this.tvReceiptTotalLbl = tvReceiptTotalLbl;
    this.tvSigneBelow = tvSigneBelow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the returned root has no parent and no layout
    // parameters from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's root, which bind
    // needs; attaching, if asked, happens on the next lines instead.
    View root = inflater.inflate(R.layout.activity_signature, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since a null parent makes this
      // line throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignatureBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDone;
      Button btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.llFareLayout;
      LinearLayout llFareLayout = ViewBindings.findChildViewById(rootView, id);
      if (llFareLayout == null) {
        break missingId;
      }

      id = R.id.tvAmountPaidVal;
      TextView tvAmountPaidVal = ViewBindings.findChildViewById(rootView, id);
      if (tvAmountPaidVal == null) {
        break missingId;
      }

      id = R.id.tvInternet;
      TextView tvInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvInternet == null) {
        break missingId;
      }

      id = R.id.tvReceiptTotalLbl;
      TextView tvReceiptTotalLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptTotalLbl == null) {
        break missingId;
      }

      id = R.id.tvSigneBelow;
      TextView tvSigneBelow = ViewBindings.findChildViewById(rootView, id);
      if (tvSigneBelow == null) {
        break missingId;
      }

      return new ActivitySignatureBinding((RelativeLayout) rootView, btnClear, btnDone,
          linearLayout, linearLayout2, llFareLayout, tvAmountPaidVal, tvInternet, tvReceiptTotalLbl,
          tvSigneBelow);
    }
    // id still holds the resource id of the lookup that failed. For example, if the first five
    // views resolve but tvAmountPaidVal does not, the message names tvAmountPaidVal, and the
    // lookups after it are never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
