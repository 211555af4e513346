/*
 * Binds the fragment_home layout to typed, non-null fields. That layout holds navigation and
 * toggle buttons, a grid inside a horizontal scroller, video and web views, and a vertical volume
 * seek bar from the imported seek bar library. inflate creates the tree and passes its root to
 * bind. bind resolves each child in a fixed order and builds one immutable binding, or throws a
 * NullPointerException naming the first id it could not find. A layout that drops or renames any
 * of these views therefore fails as soon as it is bound.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;

import ralleren.bsd.backseat.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; the same object is also stored in homeFragmentRLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnBackward;

  @NonNull
  public final ImageView btnForward;

  @NonNull
  public final ImageView btnToggleSlider;

  /**
   * Taken from the root view by a cast, not by an id lookup, so it is identical to getRoot.
   */
  @NonNull
  public final RelativeLayout homeFragmentRLayout;

  @NonNull
  public final GridView horizontalGridView;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivCloseWebSite;

  @NonNull
  public final ImageView ivFareSummary;

  @NonNull
  public final ImageView ivMaxDisplay;

  @NonNull
  public final ImageView ivSpeaker;

  /**
   * Typed as the library's VerticalSeekBar, so callers use its API without casting.
   */
  @NonNull
  public final VerticalSeekBar seekBarVolume;

  /**
   * Bound separately from seekBarVolume; both must be present for bind to succeed.
   */
  @NonNull
  public final VerticalSeekBarWrapper verticalSeekBarWrapper;

  @NonNull
  public final VideoView videoPlayer;

  @NonNull
  public final WebView webView;

  /**
   * Reached only from bind once every view was found, which is why every field can be final and
   * non-null.
   */
  private FragmentHomeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBackward,
      @NonNull ImageView btnForward, @NonNull ImageView btnToggleSlider,
      @NonNull RelativeLayout homeFragmentRLayout, @NonNull GridView horizontalGridView,
      @NonNull HorizontalScrollView horizontalScrollView, @NonNull ImageView imageView,
      @NonNull ImageView ivCloseWebSite, @NonNull ImageView ivFareSummary,
      @NonNull ImageView ivMaxDisplay, @NonNull ImageView ivSpeaker,
      @NonNull VerticalSeekBar seekBarVolume,
      @NonNull VerticalSeekBarWrapper verticalSeekBarWrapper, @NonNull VideoView videoPlayer,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.btnBackward = btnBackward;
    this.btnForward = btnForward;
    this.btnToggleSlider = btnToggleSlider;
    this.homeFragmentRLayout = homeFragmentRLayout;
    this.horizontalGridView = horizontalGridView;
    this.horizontalScrollView = horizontalScrollView;
    this.imageView = imageView;
    this.ivCloseWebSite = ivCloseWebSite;
    this.ivFareSummary = ivFareSummary;
    this.ivMaxDisplay = ivMaxDisplay;
    this.ivSpeaker = ivSpeaker;
    this.seekBarVolume = seekBarVolume;
    this.verticalSeekBarWrapper = verticalSeekBarWrapper;
    this.videoPlayer = videoPlayer;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself; a non-null parent only lends layout params for
    // the root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so attachToParent true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each break follows an assignment to id, so id is definitely assigned at the throw and names
    // the failed lookup. Any new lookup must set id before its check.
    missingId: {
      id = R.id.btnBackward;
      ImageView btnBackward = ViewBindings.findChildViewById(rootView, id);
      if (btnBackward == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageView btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnToggleSlider;
      ImageView btnToggleSlider = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleSlider == null) {
        break missingId;
      }

      // A cast rather than a lookup, so id is left unchanged; a root of another class throws
      // ClassCastException instead of the named exception.
      RelativeLayout homeFragmentRLayout = (RelativeLayout) rootView;

      id = R.id.horizontal_gridView;
      // The lookup's type comes from the variable, so a view with this id but a different class
      // throws ClassCastException at the assignment.
      GridView horizontalGridView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGridView == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.iv_close_WebSite;
      ImageView ivCloseWebSite = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseWebSite == null) {
        break missingId;
      }

      id = R.id.ivFareSummary;
      ImageView ivFareSummary = ViewBindings.findChildViewById(rootView, id);
      if (ivFareSummary == null) {
        break missingId;
      }

      id = R.id.ivMaxDisplay;
      ImageView ivMaxDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivMaxDisplay == null) {
        break missingId;
      }

      id = R.id.ivSpeaker;
      // Example: if both ivSpeaker and webView are missing, only ivSpeaker is reported, because
      // the block exits at the first null.
      ImageView ivSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivSpeaker == null) {
        break missingId;
      }

      id = R.id.seekBarVolume;
      VerticalSeekBar seekBarVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekBarVolume == null) {
        break missingId;
      }

      id = R.id.verticalSeekBarWrapper;
      VerticalSeekBarWrapper verticalSeekBarWrapper = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBarWrapper == null) {
        break missingId;
      }

      id = R.id.video_player;
      VideoView videoPlayer = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayer == null) {
        break missingId;
      }

      id = R.id.webView;
      // webView is checked last, so it is reported as missing only after the thirteen lookups
      // before it have succeeded.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentHomeBinding((RelativeLayout) rootView, btnBackward, btnForward,
          btnToggleSlider, homeFragmentRLayout, horizontalGridView, horizontalScrollView, imageView,
          ivCloseWebSite, ivFareSummary, ivMaxDisplay, ivSpeaker, seekBarVolume,
          verticalSeekBarWrapper, videoPlayer, webView);
    }
    // The numeric id is turned into a package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
