/*
 * Binds the dialog_application_selection layout, a LinearLayout root holding one ListView. The
 * inflate overloads inflate it detached, optionally add it to a parent, and call bind, which fails
 * unless the available_readers_list child exists.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogApplicationSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView availableReadersList;

  private DialogApplicationSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull ListView availableReadersList) {
    this.rootView = rootView;
    this.availableReadersList = availableReadersList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogApplicationSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogApplicationSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is returned to bind.
    View root = inflater.inflate(R.layout.dialog_application_selection, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogApplicationSelectionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.available_readers_list;
      ListView availableReadersList = ViewBindings.findChildViewById(rootView, id);
      if (availableReadersList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DialogApplicationSelectionBinding((LinearLayout) rootView, availableReadersList);
    }
    // Only one lookup exists, so reaching this line always means available_readers_list was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
