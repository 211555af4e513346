/*
 * Binds the dialog_pcl_card_sale_response layout to typed fields: an OK button, a ScrollView, a
 * title and label, and a top border. inflate builds the view tree from the layout resource and
 * passes its root to bind. bind checks each required child by id in order. It either returns a
 * fully populated binding or throws naming the first missing id.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogPclCardSaleResponseBinding implements ViewBinding {
  /**
   * The root RelativeLayout of the bound tree, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPclCardSaleOk;

  /**
   * Typed ScrollView, so the view at R.id.scoller must be a ScrollView or subclass or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ScrollView scoller;

  @NonNull
  public final TextView tvPclResponseLbl;

  @NonNull
  public final TextView tvPclResponseTitle;

  @NonNull
  public final View viewTopBorder;

  private DialogPclCardSaleResponseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnPclCardSaleOk, @NonNull ScrollView scoller,
      @NonNull TextView tvPclResponseLbl, @NonNull TextView tvPclResponseTitle,
      @NonNull View viewTopBorder) {
    this.rootView = rootView;
    this.btnPclCardSaleOk = btnPclCardSaleOk;
    this.scoller = scoller;
    this.tvPclResponseLbl = tvPclResponseLbl;
    this.tvPclResponseTitle = tvPclResponseTitle;
    this.viewTopBorder = viewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPclCardSaleResponseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied and the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPclCardSaleResponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root instead of the parent; that root
    // is what bind expects.
    View root = inflater.inflate(R.layout.dialog_pcl_card_sale_response, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPclCardSaleResponseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The first lookup that returns null breaks here to the throw, with id naming that view, e.g.
    // R.id.scoller when the ScrollView is absent.
    missingId: {
      id = R.id.btnPclCardSaleOk;
      Button btnPclCardSaleOk = ViewBindings.findChildViewById(rootView, id);
      if (btnPclCardSaleOk == null) {
        break missingId;
      }

      id = R.id.scoller;
      ScrollView scoller = ViewBindings.findChildViewById(rootView, id);
      if (scoller == null) {
        break missingId;
      }

      id = R.id.tvPclResponseLbl;
      TextView tvPclResponseLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvPclResponseLbl == null) {
        break missingId;
      }

      id = R.id.tvPclResponseTitle;
      TextView tvPclResponseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPclResponseTitle == null) {
        break missingId;
      }

      // This id also appears in another dialog binding, but the lookup searches only this root's
      // tree, so the two do not interfere.
      id = R.id.view_top_border;
      View viewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBorder == null) {
        break missingId;
      }

      // The cast needs rootView to be a RelativeLayout, as this layout's root is.
      return new DialogPclCardSaleResponseBinding((RelativeLayout) rootView, btnPclCardSaleOk,
          scoller, tvPclResponseLbl, tvPclResponseTitle, viewTopBorder);
    }
    // Resolves the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
