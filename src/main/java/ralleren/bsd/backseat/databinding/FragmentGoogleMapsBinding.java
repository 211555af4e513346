/*
 * Binds the fragment_google_maps layout, which holds an address search field, a suggestion list, a
 * progress bar and the voice-input views, to typed, non-null fields. The inflate overloads create
 * the tree and delegate to bind. bind looks each child up in order and either builds the immutable
 * binding or throws a NullPointerException naming the first id it could not find.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class FragmentGoogleMapsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnSpeakDestAddr;

  @NonNull
  public final AutoCompleteTextView etAddressSearch;

  /**
   * Filled from the root view itself, so it and getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout googleMApFrameLayout;

  @NonNull
  public final ListView lvSuggestions;

  @NonNull
  public final RelativeLayout rlAddressSearch;

  @NonNull
  public final RelativeLayout rlVoiceRecognition;

  @NonNull
  public final ProgressBar searchProgressBar;

  private FragmentGoogleMapsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnSpeakDestAddr, @NonNull AutoCompleteTextView etAddressSearch,
      @NonNull FrameLayout googleMApFrameLayout, @NonNull ListView lvSuggestions,
      @NonNull RelativeLayout rlAddressSearch, @NonNull RelativeLayout rlVoiceRecognition,
      @NonNull ProgressBar searchProgressBar) {
    this.rootView = rootView;
    this.btnSpeakDestAddr = btnSpeakDestAddr;
    this.etAddressSearch = etAddressSearch;
    this.googleMApFrameLayout = googleMApFrameLayout;
    this.lvSuggestions = lvSuggestions;
    this.rlAddressSearch = rlAddressSearch;
    this.rlVoiceRecognition = rlVoiceRecognition;
    this.searchProgressBar = searchProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoogleMapsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoogleMapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_google_maps, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoogleMapsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Each break follows an assignment to id, so at the throw id names the lookup that failed.
    missingId: {
      id = R.id.btnSpeakDestAddr;
      ImageView btnSpeakDestAddr = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeakDestAddr == null) {
        break missingId;
      }

      id = R.id.et_address_search;
      AutoCompleteTextView etAddressSearch = ViewBindings.findChildViewById(rootView, id);
      if (etAddressSearch == null) {
        break missingId;
      }

      // This is a cast, not a lookup, so id keeps its previous value; a non-FrameLayout root
      // throws ClassCastException.
      FrameLayout googleMApFrameLayout = (FrameLayout) rootView;

      id = R.id.lv_suggestions;
      // Example: if lv_suggestions is absent, the two earlier lookups and the cast succeed, id is
      // R.id.lv_suggestions, and the message names that id.
      ListView lvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (lvSuggestions == null) {
        break missingId;
      }

      id = R.id.rl_address_search;
      RelativeLayout rlAddressSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlAddressSearch == null) {
        break missingId;
      }

      id = R.id.rlVoiceRecognition;
      RelativeLayout rlVoiceRecognition = ViewBindings.findChildViewById(rootView, id);
      if (rlVoiceRecognition == null) {
        break missingId;
      }

      id = R.id.search_progressBar;
      ProgressBar searchProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (searchProgressBar == null) {
        break missingId;
      }

      return new FragmentGoogleMapsBinding((FrameLayout) rootView, btnSpeakDestAddr, etAddressSearch,
          googleMApFrameLayout, lvSuggestions, rlAddressSearch, rlVoiceRecognition,
          searchProgressBar);
    }
    // getResourceName turns the numeric id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
