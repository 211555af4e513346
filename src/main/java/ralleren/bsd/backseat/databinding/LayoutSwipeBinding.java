/*
 * Gives typed access to the views of the R.layout.layout_swipe layout, whose root is a
 * RelativeLayout. The inflate overloads create the tree and pass it to bind. bind finds six
 * required children in a fixed order and builds the instance, or throws naming the first missing
 * id. Any instance that exists therefore has all six fields set.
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

/**
 * The constructor is private, so instances come only through bind, directly or via inflate.
 */
public final class LayoutSwipeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSwipeCancel;

  @NonNull
  public final ImageView imgSwipe;

  @NonNull
  public final LinearLayout llSwipeScreenPaymentLayout;

  @NonNull
  public final TextView tvCardTitle;

  @NonNull
  public final TextView tvPaymentAmountLbl;

  @NonNull
  public final TextView tvPaymentAmountVal;

  private LayoutSwipeBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSwipeCancel,
      @NonNull ImageView imgSwipe, @NonNull LinearLayout llSwipeScreenPaymentLayout,
      @NonNull TextView tvCardTitle, @NonNull TextView tvPaymentAmountLbl,
      @NonNull TextView tvPaymentAmountVal) {
    this.rootView = rootView;
    this.btnSwipeCancel = btnSwipeCancel;
    this.imgSwipe = imgSwipe;
    this.llSwipeScreenPaymentLayout = llSwipeScreenPaymentLayout;
    this.tvCardTitle = tvCardTitle;
    this.tvPaymentAmountLbl = tvPaymentAmountLbl;
    this.tvPaymentAmountVal = tvPaymentAmountVal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater returns the new root rather than parent. parent still
    // supplies the LayoutParams type, and the attach happens on the next line when requested.
    View root = inflater.inflate(R.layout.layout_swipe, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSwipeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view; its id is reported in the exception.
    int id;
    // Lookups run in field order, starting with btnSwipeCancel. If both imgSwipe and tvCardTitle
    // are absent, only imgSwipe is reported, because its check comes first.
    missingId: {
      id = R.id.btnSwipeCancel;
      Button btnSwipeCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnSwipeCancel == null) {
        break missingId;
      }

      id = R.id.imgSwipe;
      ImageView imgSwipe = ViewBindings.findChildViewById(rootView, id);
      if (imgSwipe == null) {
        break missingId;
      }

      id = R.id.llSwipeScreenPaymentLayout;
      LinearLayout llSwipeScreenPaymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (llSwipeScreenPaymentLayout == null) {
        break missingId;
      }

      id = R.id.tvCardTitle;
      TextView tvCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTitle == null) {
        break missingId;
      }

      id = R.id.tvPaymentAmountLbl;
      TextView tvPaymentAmountLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAmountLbl == null) {
        break missingId;
      }

      id = R.id.tvPaymentAmountVal;
      TextView tvPaymentAmountVal = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentAmountVal == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root. Any other root type throws ClassCastException
      // here, after all six lookups have passed.
      return new LayoutSwipeBinding((RelativeLayout) rootView, btnSwipeCancel, imgSwipe,
          llSwipeScreenPaymentLayout, tvCardTitle, tvPaymentAmountLbl, tvPaymentAmountVal);
    }
    // id holds the last id tried, which is the one whose lookup returned null. It is turned into
    // its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
