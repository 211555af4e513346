/*
 * Binds the zoomed_qrc layout: a ConstraintLayout root containing a close image, a zoomed image
 * and a RelativeLayout. Unlike the layouts whose root doubles as a field, rlZoomedQrc here is a
 * child found by id. bind therefore checks three lookups in order and throws, naming the first one
 * absent.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class ZoomedQrcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCloseQrc;

  @NonNull
  public final ImageView ivZoomedQRC;

  /**
   * A child of the root found by id, separate from the ConstraintLayout returned by getRoot.
   */
  @NonNull
  public final RelativeLayout rlZoomedQrc;

  private ZoomedQrcBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCloseQrc,
      @NonNull ImageView ivZoomedQRC, @NonNull RelativeLayout rlZoomedQrc) {
    this.rootView = rootView;
    this.ivCloseQrc = ivCloseQrc;
    this.ivZoomedQRC = ivZoomedQRC;
    this.rlZoomedQrc = rlZoomedQrc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZoomedQrcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZoomedQrcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the call returns this layout's root. The addView below
    // attaches it only on request.
    View root = inflater.inflate(R.layout.zoomed_qrc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZoomedQrcBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in the order iv_close_qrc, iv_zoomed_QRC, rl_zoomed_qrc, and a break leaves id
    // at the first one that returned null. For example, id is R.id.iv_zoomed_QRC when only the
    // close image exists.
    missingId: {
      id = R.id.iv_close_qrc;
      ImageView ivCloseQrc = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseQrc == null) {
        break missingId;
      }

      id = R.id.iv_zoomed_QRC;
      ImageView ivZoomedQRC = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomedQRC == null) {
        break missingId;
      }

      id = R.id.rl_zoomed_qrc;
      RelativeLayout rlZoomedQrc = ViewBindings.findChildViewById(rootView, id);
      if (rlZoomedQrc == null) {
        break missingId;
      }

      // All three children exist at this point. The root itself must be a ConstraintLayout,
      // otherwise this cast throws ClassCastException.
      return new ZoomedQrcBinding((ConstraintLayout) rootView, ivCloseQrc, ivZoomedQRC,
          rlZoomedQrc);
    }
    // Builds the message from the resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
