/*
 * Gives typed, non-null references to the views of the fragment_driver_info layout so callers need
 * no findViewById calls of their own. Both inflate overloads build the view tree and pass its root
 * to bind. bind resolves each required child by id in a fixed order and hands them all to the
 * private constructor, which produces one immutable instance. If any child is absent, binding
 * stops with a NullPointerException that names the first missing id, so a layout that drops or
 * renames a view fails here rather than at first use.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class FragmentDriverInfoBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot; bind passes the same object here and to rlDriverLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView driverFaceCard;

  @NonNull
  public final ImageView driverImg;

  /**
   * bind fills this by casting the root view, not by an id lookup, so it is the same view that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout rlDriverLayout;

  @NonNull
  public final RelativeLayout rldriverAlternateRecord;

  @NonNull
  public final TextView tvCompanyName;

  @NonNull
  public final TextView tvCompanyNumberVal;

  @NonNull
  public final TextView tvDriverCardExpiry;

  @NonNull
  public final TextView tvDriverIDNumber;

  @NonNull
  public final TextView tvDriverIdCard;

  @NonNull
  public final TextView tvDriverName;

  @NonNull
  public final TextView tvDriverRule;

  @NonNull
  public final TextView tvPassengerNotify;

  /**
   * Only bind calls this, after every lookup succeeded, so every field is non-null for the life of
   * the instance.
   */
  private FragmentDriverInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView driverFaceCard, @NonNull ImageView driverImg,
      @NonNull RelativeLayout rlDriverLayout, @NonNull RelativeLayout rldriverAlternateRecord,
      @NonNull TextView tvCompanyName, @NonNull TextView tvCompanyNumberVal,
      @NonNull TextView tvDriverCardExpiry, @NonNull TextView tvDriverIDNumber,
      @NonNull TextView tvDriverIdCard, @NonNull TextView tvDriverName,
      @NonNull TextView tvDriverRule, @NonNull TextView tvPassengerNotify) {
    this.rootView = rootView;
    this.driverFaceCard = driverFaceCard;
    this.driverImg = driverImg;
    this.rlDriverLayout = rlDriverLayout;
    this.rldriverAlternateRecord = rldriverAlternateRecord;
    this.tvCompanyName = tvCompanyName;
    this.tvCompanyNumberVal = tvCompanyNumberVal;
    this.tvDriverCardExpiry = tvDriverCardExpiry;
    this.tvDriverIDNumber = tvDriverIDNumber;
    this.tvDriverIdCard = tvDriverIdCard;
    this.tvDriverName = tvDriverName;
    this.tvDriverRule = tvDriverRule;
    this.tvPassengerNotify = tvPassengerNotify;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but a non-null parent still supplies layout
    // params for the root.
    View root = inflater.inflate(R.layout.fragment_driver_info, parent, false);
    if (attachToParent) {
      // Attaching is done here instead, so a true attachToParent needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Every break comes after an assignment to id, which keeps id definitely assigned at the throw
    // below; a new lookup must set id before its null check.
    missingId: {
      id = R.id.driverFaceCard;
      // The generic lookup takes its type from the variable, so a view with this id but another
      // class fails with ClassCastException, not the named exception.
      ImageView driverFaceCard = ViewBindings.findChildViewById(rootView, id);
      if (driverFaceCard == null) {
        break missingId;
      }

      id = R.id.driverImg;
      ImageView driverImg = ViewBindings.findChildViewById(rootView, id);
      if (driverImg == null) {
        break missingId;
      }

      // Nothing is looked up, so id is not updated; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout rlDriverLayout = (RelativeLayout) rootView;

      id = R.id.rldriverAlternateRecord;
      RelativeLayout rldriverAlternateRecord = ViewBindings.findChildViewById(rootView, id);
      if (rldriverAlternateRecord == null) {
        break missingId;
      }

      id = R.id.tvCompanyName;
      TextView tvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyName == null) {
        break missingId;
      }

      id = R.id.tvCompanyNumberVal;
      TextView tvCompanyNumberVal = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanyNumberVal == null) {
        break missingId;
      }

      id = R.id.tvDriverCardExpiry;
      TextView tvDriverCardExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverCardExpiry == null) {
        break missingId;
      }

      id = R.id.tvDriverIDNumber;
      TextView tvDriverIDNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverIDNumber == null) {
        break missingId;
      }

      id = R.id.tvDriverIdCard;
      TextView tvDriverIdCard = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverIdCard == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      // Example: if only tvDriverName is absent, the eight lookups before it succeed, id holds
      // R.id.tvDriverName, and the break skips the return.
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvDriverRule;
      TextView tvDriverRule = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverRule == null) {
        break missingId;
      }

      id = R.id.tvPassengerNotify;
      TextView tvPassengerNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvPassengerNotify == null) {
        break missingId;
      }

      return new FragmentDriverInfoBinding((RelativeLayout) rootView, driverFaceCard, driverImg,
          rlDriverLayout, rldriverAlternateRecord, tvCompanyName, tvCompanyNumberVal,
          tvDriverCardExpiry, tvDriverIDNumber, tvDriverIdCard, tvDriverName, tvDriverRule,
          tvPassengerNotify);
    }
    // The numeric id becomes a resource name of the form package:type/entry, for example ending in
    // id/tvDriverName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
