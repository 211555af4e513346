/*
 * Binds the dialog_affiliate layout: a LinearLayout root holding title text, a RadioGroup, a
 * LinearLayout, and the btnYES and btnNo views. Instances come only from bind, reached directly or
 * through the inflate overloads. bind requires all five children to be present before it builds
 * one.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogAffiliateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnNo and btnYES are typed as TextView, so a layout that declares them as Button still binds,
   * since Button extends TextView.
   */
  @NonNull
  public final TextView btnNo;

  @NonNull
  public final TextView btnYES;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final RadioGroup rgAffiliateSelection;

  private DialogAffiliateBinding(@NonNull LinearLayout rootView, @NonNull TextView btnNo,
      @NonNull TextView btnYES, @NonNull TextView dialogTitle, @NonNull LinearLayout llButtons,
      @NonNull RadioGroup rgAffiliateSelection) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYES = btnYES;
    this.dialogTitle = dialogTitle;
    this.llButtons = llButtons;
    this.rgAffiliateSelection = rgAffiliateSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAffiliateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAffiliateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout root itself, which bind needs for its LinearLayout
    // cast; attaching is done separately.
    View root = inflater.inflate(R.layout.dialog_affiliate, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, otherwise NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAffiliateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnNo;
      TextView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btnYES;
      TextView btnYES = ViewBindings.findChildViewById(rootView, id);
      if (btnYES == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.ll_buttons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.rg_affiliateSelection;
      RadioGroup rgAffiliateSelection = ViewBindings.findChildViewById(rootView, id);
      if (rgAffiliateSelection == null) {
        break missingId;
      }

      // ClassCastException results if the root is not a LinearLayout.
      return new DialogAffiliateBinding((LinearLayout) rootView, btnNo, btnYES, dialogTitle,
          llButtons, rgAffiliateSelection);
    }
    // Example: if btnNo resolves but btnYES does not, id is R.id.btnYES at the break, and the
    // exception message carries that resource's full name as returned by getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
