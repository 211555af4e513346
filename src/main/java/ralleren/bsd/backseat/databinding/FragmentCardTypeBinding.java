/*
 * Binds the card-type fragment layout, image views in two LinearLayout rows plus a title and close
 * icon, to typed fields under a ConstraintLayout root. inflate builds the tree from
 * R.layout.fragment_card_type and passes its root to bind. Unlike the dialog bindings, one field,
 * clCardTypeLayout, is the root view itself rather than a looked-up child. The other 11 views must
 * all be found, or bind throws with the first missing id's name.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

/**
 * Every public field is final and non-null on any instance, because instances come only from bind.
 */
public final class FragmentCardTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCardTypeLayout;

  @NonNull
  public final ImageView ivBellCab;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivCash;

  @NonNull
  public final ImageView ivCityRide;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTorrance;

  @NonNull
  public final ImageView ivWeHo;

  @NonNull
  public final LinearLayout llFirstRow;

  @NonNull
  public final LinearLayout llSecondRow;

  /**
   * Typed as LinearLayout, whatever its name prefix suggests, so LinearLayout methods apply to it
   * directly.
   */
  @NonNull
  public final LinearLayout rlTcpLayout;

  @NonNull
  public final TextView tvCardTypeTitle;

  /**
   * Private; bind passes the root twice, once as rootView and once as clCardTypeLayout.
   */
  private FragmentCardTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCardTypeLayout, @NonNull ImageView ivBellCab,
      @NonNull ImageView ivCard, @NonNull ImageView ivCash, @NonNull ImageView ivCityRide,
      @NonNull ImageView ivClose, @NonNull ImageView ivTorrance, @NonNull ImageView ivWeHo,
      @NonNull LinearLayout llFirstRow, @NonNull LinearLayout llSecondRow,
      @NonNull LinearLayout rlTcpLayout, @NonNull TextView tvCardTypeTitle) {
    this.rootView = rootView;
    this.clCardTypeLayout = clCardTypeLayout;
    this.ivBellCab = ivBellCab;
    this.ivCard = ivCard;
    this.ivCash = ivCash;
    this.ivCityRide = ivCityRide;
    this.ivClose = ivClose;
    this.ivTorrance = ivTorrance;
    this.ivWeHo = ivWeHo;
    this.llFirstRow = llFirstRow;
    this.llSecondRow = llSecondRow;
    this.rlTcpLayout = rlTcpLayout;
    this.tvCardTypeTitle = tvCardTypeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated with no parent layout params and left detached, ready
    // for a fragment to return it as its view.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentCardTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so parent only shapes layout params; attachment is done
    // explicitly afterwards.
    View root = inflater.inflate(R.layout.fragment_card_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout throws ClassCastException at the very first step, before
   * any child lookup.
   */
  @NonNull
  public static FragmentCardTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root itself fills this field, so no lookup or null check is made. The cast happens
      // before id is first assigned, which leaves the missing-id path unaffected.
      ConstraintLayout clCardTypeLayout = (ConstraintLayout) rootView;

      // findChildViewById skips rootView itself, so the ids below must belong to descendants.
      id = R.id.ivBellCab;
      ImageView ivBellCab = ViewBindings.findChildViewById(rootView, id);
      if (ivBellCab == null) {
        break missingId;
      }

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

      id = R.id.ivCityRide;
      ImageView ivCityRide = ViewBindings.findChildViewById(rootView, id);
      if (ivCityRide == null) {
        break missingId;
      }

      // iv_close is also used by the tip dialog layout; the search stays inside this rootView, so
      // the two do not clash.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTorrance;
      ImageView ivTorrance = ViewBindings.findChildViewById(rootView, id);
      if (ivTorrance == null) {
        break missingId;
      }

      id = R.id.ivWeHo;
      ImageView ivWeHo = ViewBindings.findChildViewById(rootView, id);
      if (ivWeHo == null) {
        break missingId;
      }

      id = R.id.llFirstRow;
      LinearLayout llFirstRow = ViewBindings.findChildViewById(rootView, id);
      if (llFirstRow == null) {
        break missingId;
      }

      id = R.id.llSecondRow;
      LinearLayout llSecondRow = ViewBindings.findChildViewById(rootView, id);
      if (llSecondRow == null) {
        break missingId;
      }

      id = R.id.rlTcpLayout;
      LinearLayout rlTcpLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlTcpLayout == null) {
        break missingId;
      }

      id = R.id.tvCardTypeTitle;
      TextView tvCardTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCardTypeTitle == null) {
        break missingId;
      }

      // Reached only after all 11 child lookups succeeded; the second cast repeats the one already
      // made for clCardTypeLayout.
      return new FragmentCardTypeBinding((ConstraintLayout) rootView, clCardTypeLayout, ivBellCab,
          ivCard, ivCash, ivCityRide, ivClose, ivTorrance, ivWeHo, llFirstRow, llSecondRow,
          rlTcpLayout, tvCardTypeTitle);
    }
    // Converts the failed id to its package:type/entry name for the message. For example, if
    // llSecondRow is missing, the name ends in id/llSecondRow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
