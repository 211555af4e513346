/*
 * Wraps the views of the select_language layout so callers get typed references instead of
 * repeated id lookups. Either inflate overload builds the view tree and passes it to bind. bind
 * finds each required child by id and fails at once if one is missing. getRoot then returns the
 * RelativeLayout that the rlChangeLanguage field also holds.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class SelectLanguageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioGroup radioGroupLanguage;

  @NonNull
  public final RadioButton rbEnglish;

  @NonNull
  public final RadioButton rbSpanish;

  /**
   * This is the same object as rootView, because bind assigns the root itself here rather than
   * looking up a child, so this field and getRoot() always refer to one view.
   */
  @NonNull
  public final RelativeLayout rlChangeLanguage;

  @NonNull
  public final TextView selectLanguageTitle;

  @NonNull
  public final View selectLanguageViewTopBorder;

  private SelectLanguageBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioGroup radioGroupLanguage, @NonNull RadioButton rbEnglish,
      @NonNull RadioButton rbSpanish, @NonNull RelativeLayout rlChangeLanguage,
      @NonNull TextView selectLanguageTitle, @NonNull View selectLanguageViewTopBorder) {
    this.rootView = rootView;
    this.radioGroupLanguage = radioGroupLanguage;
    this.rbEnglish = rbEnglish;
    this.rbSpanish = rbSpanish;
    this.rlChangeLanguage = rlChangeLanguage;
    this.selectLanguageTitle = selectLanguageTitle;
    this.selectLanguageViewTopBorder = selectLanguageViewTopBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent only supplies layout params, and the addView below does any attaching, so
    // bind always receives this layout's root.
    View root = inflater.inflate(R.layout.select_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup first stores its id in id, so a break out of this block leaves id naming the
    // first view that was not found. For example, if rbSpanish is absent, id is R.id.rbSpanish
    // when control reaches the throw.
    missingId: {
      id = R.id.radioGroupLanguage;
      RadioGroup radioGroupLanguage = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLanguage == null) {
        break missingId;
      }

      id = R.id.rbEnglish;
      RadioButton rbEnglish = ViewBindings.findChildViewById(rootView, id);
      if (rbEnglish == null) {
        break missingId;
      }

      id = R.id.rbSpanish;
      RadioButton rbSpanish = ViewBindings.findChildViewById(rootView, id);
      if (rbSpanish == null) {
        break missingId;
      }

      // There is no lookup and no id update here because the root is the view named
      // rlChangeLanguage. A root that is not a RelativeLayout fails here with a ClassCastException
      // instead of the missing-view error.
      RelativeLayout rlChangeLanguage = (RelativeLayout) rootView;

      id = R.id.select_language_title;
      TextView selectLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguageTitle == null) {
        break missingId;
      }

      id = R.id.select_language_view_top_border;
      View selectLanguageViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (selectLanguageViewTopBorder == null) {
        break missingId;
      }

      return new SelectLanguageBinding((RelativeLayout) rootView, radioGroupLanguage, rbEnglish,
          rbSpanish, rlChangeLanguage, selectLanguageTitle, selectLanguageViewTopBorder);
    }
    // Reached only after a break. getResourceName turns the numeric id into its package:type/entry
    // name so the message identifies the layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
