/*
 * Binds the dialog_service_provider layout, whose root is a LinearLayout, to typed fields: a
 * title, two clickable text views, a search field, a provider container and a radio group. inflate
 * builds the layout and passes the root to bind. bind resolves each id in order and throws naming
 * the first one it cannot find. Unlike the RelativeLayout-rooted dialog bindings, getRoot here
 * returns a LinearLayout.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogServiceProviderBinding implements ViewBinding {
  /**
   * Root LinearLayout passed to bind, exposed through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnDone and btnShowAll are typed TextView, so their layout entries may be TextView or any
   * subclass, Button included.
   */
  @NonNull
  public final TextView btnDone;

  @NonNull
  public final TextView btnShowAll;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout llServiceProviders;

  /**
   * Typed RadioGroup, so the view at R.id.rg_service_provider_selection must be a RadioGroup or
   * subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final RadioGroup rgServiceProviderSelection;

  private DialogServiceProviderBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDone,
      @NonNull TextView btnShowAll, @NonNull TextView dialogTitle, @NonNull EditText etSearch,
      @NonNull LinearLayout llServiceProviders,
      @NonNull RadioGroup rgServiceProviderSelection) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnShowAll = btnShowAll;
    this.dialogTitle = dialogTitle;
    this.etSearch = etSearch;
    this.llServiceProviders = llServiceProviders;
    this.rgServiceProviderSelection = rgServiceProviderSelection;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogServiceProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogServiceProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root, not the parent, so bind gets the view it
    // expects.
    View root = inflater.inflate(R.layout.dialog_service_provider, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogServiceProviderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A null lookup jumps to the throw with id at the failing value, e.g. R.id.et_search if the
    // search field is absent.
    missingId: {
      id = R.id.btn_done;
      TextView btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_show_all;
      TextView btnShowAll = ViewBindings.findChildViewById(rootView, id);
      if (btnShowAll == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.ll_service_providers;
      LinearLayout llServiceProviders = ViewBindings.findChildViewById(rootView, id);
      if (llServiceProviders == null) {
        break missingId;
      }

      id = R.id.rg_service_provider_selection;
      RadioGroup rgServiceProviderSelection = ViewBindings.findChildViewById(rootView, id);
      if (rgServiceProviderSelection == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root; a root of another type throws ClassCastException even
      // after every lookup succeeds.
      return new DialogServiceProviderBinding((LinearLayout) rootView, btnDone, btnShowAll,
          dialogTitle, etSearch, llServiceProviders, rgServiceProviderSelection);
    }
    // getResourceName gives package:type/entry, so the message ends with id/ and the missing entry
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
