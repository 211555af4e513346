/*
 * Binds the activity_receipt layout, a RelativeLayout root, to seventeen required child views:
 * fare totals, a rating bar, email and phone fields with their labels, a submit button and a
 * voice-input area. The inflate overloads inflate the layout detached and call bind. bind finds
 * each child by id in declaration order and builds the binding once all seventeen exist. If one is
 * missing, it throws a NullPointerException naming the first id it could not find.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class ActivityReceiptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as ImageView; the view with this id must be an ImageView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView btnSpeakEmail;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final LinearLayout emailLayout;

  @NonNull
  public final EditText etEmailAddress;

  @NonNull
  public final EditText etPhoneNumber;

  /**
   * A TextView, unlike the two EditText fields above it.
   */
  @NonNull
  public final TextView etPhoneNumberLbl;

  @NonNull
  public final LinearLayout llFareLayout;

  @NonNull
  public final LinearLayout llReceiptLayout;

  /**
   * Only the RatingBar reference is held; this class sets no rating value or listener.
   */
  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final RelativeLayout rlEmailVoiceRecognition;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView tvEmailAddressLbl;

  @NonNull
  public final TextView tvInternet;

  @NonNull
  public final TextView tvPaymentReceiptTitle;

  @NonNull
  public final TextView tvRating;

  @NonNull
  public final TextView tvReceiptTotalLbl;

  @NonNull
  public final TextView tvReceiptTotalVal;

  /**
   * Private, so instances come only from bind, after every reference has been checked for null.
   */
  private ActivityReceiptBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnSpeakEmail, @NonNull Button btnSubmit, @NonNull LinearLayout emailLayout,
      @NonNull EditText etEmailAddress, @NonNull EditText etPhoneNumber,
      @NonNull TextView etPhoneNumberLbl, @NonNull LinearLayout llFareLayout,
      @NonNull LinearLayout llReceiptLayout, @NonNull RatingBar ratingBar,
      @NonNull RelativeLayout rlEmailVoiceRecognition, @NonNull LinearLayout textLayout,
      @NonNull TextView tvEmailAddressLbl, @NonNull TextView tvInternet,
      @NonNull TextView tvPaymentReceiptTitle, @NonNull TextView tvRating,
      @NonNull TextView tvReceiptTotalLbl, @NonNull TextView tvReceiptTotalVal) {
    this.rootView = rootView;
    this.btnSpeakEmail = btnSpeakEmail;
    this.btnSubmit = btnSubmit;
    this.emailLayout = emailLayout;
    this.etEmailAddress = etEmailAddress;
    this.etPhoneNumber = etPhoneNumber;
    this.etPhoneNumberLbl = etPhoneNumberLbl;
    this.llFareLayout = llFareLayout;
    this.llReceiptLayout = llReceiptLayout;
    this.ratingBar = ratingBar;
    this.rlEmailVoiceRecognition = rlEmailVoiceRecognition;
    this.textLayout = textLayout;
    this.tvEmailAddressLbl = tvEmailAddressLbl;
    this.tvInternet = tvInternet;
    this.tvPaymentReceiptTitle = tvPaymentReceiptTitle;
    this.tvRating = tvRating;
    this.tvReceiptTotalLbl = tvReceiptTotalLbl;
    this.tvReceiptTotalVal = tvReceiptTotalVal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching, then added to parent only when attachToParent is
    // true; true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiptBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block lets any failed lookup break straight to the error path, with id still
    // holding that lookup's id.
    missingId: {
      id = R.id.btnSpeakEmail;
      // findChildViewById returns the view typed to the declared local, so a view of another class
      // throws ClassCastException here rather than reaching the null check.
      ImageView btnSpeakEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeakEmail == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.emailLayout;
      LinearLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.etEmailAddress;
      EditText etEmailAddress = ViewBindings.findChildViewById(rootView, id);
      if (etEmailAddress == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etPhoneNumberLbl;
      TextView etPhoneNumberLbl = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumberLbl == null) {
        break missingId;
      }

      id = R.id.llFareLayout;
      LinearLayout llFareLayout = ViewBindings.findChildViewById(rootView, id);
      if (llFareLayout == null) {
        break missingId;
      }

      id = R.id.llReceiptLayout;
      LinearLayout llReceiptLayout = ViewBindings.findChildViewById(rootView, id);
      if (llReceiptLayout == null) {
        break missingId;
      }

      // A null here, for example, stops the search after eight successful lookups and reports the
      // ratingBar resource name.
      id = R.id.ratingBar;
      RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rlEmailVoiceRecognition;
      RelativeLayout rlEmailVoiceRecognition = ViewBindings.findChildViewById(rootView, id);
      if (rlEmailVoiceRecognition == null) {
        break missingId;
      }

      id = R.id.textLayout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.tvEmailAddressLbl;
      TextView tvEmailAddressLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvEmailAddressLbl == null) {
        break missingId;
      }

      // Shares the tvInternet id with activity_main, but each binding searches only within its own
      // root.
      id = R.id.tvInternet;
      TextView tvInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvInternet == null) {
        break missingId;
      }

      id = R.id.tvPaymentReceiptTitle;
      TextView tvPaymentReceiptTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentReceiptTitle == null) {
        break missingId;
      }

      id = R.id.tvRating;
      TextView tvRating = ViewBindings.findChildViewById(rootView, id);
      if (tvRating == null) {
        break missingId;
      }

      id = R.id.tvReceiptTotalLbl;
      TextView tvReceiptTotalLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptTotalLbl == null) {
        break missingId;
      }

      // Last of the seventeen lookups; once it passes, every field can be filled.
      id = R.id.tvReceiptTotalVal;
      TextView tvReceiptTotalVal = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptTotalVal == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout without a check, so a different root type throws
      // ClassCastException only after all children were found.
      return new ActivityReceiptBinding((RelativeLayout) rootView, btnSpeakEmail, btnSubmit,
          emailLayout, etEmailAddress, etPhoneNumber, etPhoneNumberLbl, llFareLayout,
          llReceiptLayout, ratingBar, rlEmailVoiceRecognition, textLayout, tvEmailAddressLbl,
          tvInternet, tvPaymentReceiptTitle, tvRating, tvReceiptTotalLbl, tvReceiptTotalVal);
    }
    // getResourceName turns the int id into its full name, in package:id/entry form, for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
