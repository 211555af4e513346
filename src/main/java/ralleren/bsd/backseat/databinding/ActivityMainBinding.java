/*
 * Binds the activity_main layout, a CoordinatorLayout root, to typed references: two frames, two
 * images, a settings layout, an internet text view and two included layouts that get their own
 * binding objects. inflate hands the inflated root to bind. bind checks each required child in
 * declaration order and throws for the first one that is absent.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Holds the same object as rootView; bind assigns the root to both fields, so it is not a
   * separate child view.
   */
  @NonNull
  public final CoordinatorLayout MAINVIEWCOORDINATORLAYOUT;

  @NonNull
  public final FrameLayout frame1;

  @NonNull
  public final FrameLayout frame2;

  @NonNull
  public final ImageView imgFastenSeatBelt;

  @NonNull
  public final ImageView ivNavigation;

  /**
   * A nested binding for the included layout found under qrcOverlay, built by
   * ZoomedQrcBinding.bind rather than kept as a plain view.
   */
  @NonNull
  public final ZoomedQrcBinding qrcOverlay;

  @NonNull
  public final RelativeLayout rlSettingsLayout;

  @NonNull
  public final LayoutSwipeBinding swipeOverlay;

  @NonNull
  public final TextView tvInternet;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout MAINVIEWCOORDINATORLAYOUT, @NonNull FrameLayout frame1,
      @NonNull FrameLayout frame2, @NonNull ImageView imgFastenSeatBelt,
      @NonNull ImageView ivNavigation, @NonNull ZoomedQrcBinding qrcOverlay,
      @NonNull RelativeLayout rlSettingsLayout, @NonNull LayoutSwipeBinding swipeOverlay,
      @NonNull TextView tvInternet) {
    this.rootView = rootView;
    this.MAINVIEWCOORDINATORLAYOUT = MAINVIEWCOORDINATORLAYOUT;
    this.frame1 = frame1;
    this.frame2 = frame2;
    this.imgFastenSeatBelt = imgFastenSeatBelt;
    this.ivNavigation = ivNavigation;
    this.qrcOverlay = qrcOverlay;
    this.rlSettingsLayout = rlSettingsLayout;
    this.swipeOverlay = swipeOverlay;
    this.tvInternet = tvInternet;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent only when attachToParent is true; a true flag with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before every lookup, so after any break it names the missing view for the error
    // message below.
    missingId: {
      // The root doubles as MAINVIEWCOORDINATORLAYOUT through an unchecked cast, so a root of
      // another type throws ClassCastException before any child is checked.
      CoordinatorLayout MAINVIEWCOORDINATORLAYOUT = (CoordinatorLayout) rootView;
      id = R.id.frame1;
      FrameLayout frame1 = ViewBindings.findChildViewById(rootView, id);
      if (frame1 == null) {
        break missingId;
      }

      id = R.id.frame2;
      FrameLayout frame2 = ViewBindings.findChildViewById(rootView, id);
      if (frame2 == null) {
        break missingId;
      }

      id = R.id.imgFastenSeatBelt;
      ImageView imgFastenSeatBelt = ViewBindings.findChildViewById(rootView, id);
      if (imgFastenSeatBelt == null) {
        break missingId;
      }

      id = R.id.ivNavigation;
      ImageView ivNavigation = ViewBindings.findChildViewById(rootView, id);
      if (ivNavigation == null) {
        break missingId;
      }

      id = R.id.qrcOverlay;
      View qrcOverlay = ViewBindings.findChildViewById(rootView, id);
      if (qrcOverlay == null) {
        break missingId;
      }
      // The included root is wrapped by ZoomedQrcBinding.bind; any exception it throws leaves this
      // method unchanged, since nothing here catches it.
      ZoomedQrcBinding binding_qrcOverlay = ZoomedQrcBinding.bind(qrcOverlay);

      id = R.id.rlSettingsLayout;
      RelativeLayout rlSettingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlSettingsLayout == null) {
        break missingId;
      }

      id = R.id.swipeOverlay;
      View swipeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (swipeOverlay == null) {
        break missingId;
      }
      // The swipe overlay follows the same pattern: it is found as a generic View, then wrapped by
      // LayoutSwipeBinding.bind.
      LayoutSwipeBinding binding_swipeOverlay = LayoutSwipeBinding.bind(swipeOverlay);

      id = R.id.tvInternet;
      TextView tvInternet = ViewBindings.findChildViewById(rootView, id);
      if (tvInternet == null) {
        break missingId;
      }

      return new ActivityMainBinding((CoordinatorLayout) rootView, MAINVIEWCOORDINATORLAYOUT,
          frame1, frame2, imgFastenSeatBelt, ivNavigation, binding_qrcOverlay, rlSettingsLayout,
          binding_swipeOverlay, tvInternet);
    }
    // Reached only through a break; a layout lacking tvInternet, for example, passes every earlier
    // check and fails here with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
