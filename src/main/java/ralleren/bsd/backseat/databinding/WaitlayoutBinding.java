/*
 * Binds the waitlayout views, a progress bar and its text label under a RelativeLayout root, to
 * typed fields. inflate creates the view tree and defers to bind, which looks up both children by
 * id. bind constructs the binding only when both exist and otherwise throws, naming the missing
 * id.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class WaitlayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar customprogressProgress;

  @NonNull
  public final TextView customprogressText;

  private WaitlayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar customprogressProgress, @NonNull TextView customprogressText) {
    this.rootView = rootView;
    this.customprogressProgress = customprogressProgress;
    this.customprogressText = customprogressText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload for standalone use: with no parent, no layout params come from a
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WaitlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching, so the returned view is this layout's root. Attaching to
    // parent is done below only when requested.
    View root = inflater.inflate(R.layout.waitlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitlayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id tracks the lookup in progress. If customprogress_progress is missing, the break leaves id
    // at R.id.customprogress_progress and the text view is never looked up.
    missingId: {
      id = R.id.customprogress_progress;
      ProgressBar customprogressProgress = ViewBindings.findChildViewById(rootView, id);
      if (customprogressProgress == null) {
        break missingId;
      }

      id = R.id.customprogress_text;
      TextView customprogressText = ViewBindings.findChildViewById(rootView, id);
      if (customprogressText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must be a RelativeLayout; any other type
      // throws ClassCastException.
      return new WaitlayoutBinding((RelativeLayout) rootView, customprogressProgress,
          customprogressText);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
