/*
 * Binds the dialog_password layout, a RelativeLayout holding two buttons, a title, two border
 * views, a show-password checkbox and a password input, to typed fields. inflate creates the view
 * tree and delegates to bind. bind finds each child by id and either constructs the binding or
 * throws NullPointerException naming the first id it could not resolve. Fields are final and
 * public, and only the root stays private behind getRoot.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

public final class DialogPasswordBinding implements ViewBinding {
  /**
   * Root RelativeLayout of the bound tree, set once in the constructor.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button dialogPasswordBtnCancel;

  @NonNull
  public final Button dialogPasswordBtnOk;

  /**
   * The two border views are typed as plain View, so any view class declared in the layout
   * satisfies these lookups.
   */
  @NonNull
  public final View passwordViewBottomBorder;

  @NonNull
  public final TextView passwordViewTitle;

  @NonNull
  public final View passwordViewTopBorder;

  /**
   * Typed CheckBox, so the view at R.id.toggle_show_password must be a CheckBox or subclass;
   * findChildViewById's generic result is cast on assignment and throws ClassCastException
   * otherwise.
   */
  @NonNull
  public final CheckBox toggleShowPassword;

  /**
   * Bound from R.id.tv_Password and typed EditText, so the layout must declare an EditText or
   * subclass under that id.
   */
  @NonNull
  public final EditText tvPassword;

  /**
   * Private, so bind is the only route to an instance and every argument has already passed its
   * null check.
   */
  private DialogPasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull Button dialogPasswordBtnCancel, @NonNull Button dialogPasswordBtnOk,
      @NonNull View passwordViewBottomBorder, @NonNull TextView passwordViewTitle,
      @NonNull View passwordViewTopBorder, @NonNull CheckBox toggleShowPassword,
      @NonNull EditText tvPassword) {
    this.rootView = rootView;
    this.dialogPasswordBtnCancel = dialogPasswordBtnCancel;
    this.dialogPasswordBtnOk = dialogPasswordBtnOk;
    this.passwordViewBottomBorder = passwordViewBottomBorder;
    this.passwordViewTitle = passwordViewTitle;
    this.passwordViewTopBorder = passwordViewTopBorder;
    this.toggleShowPassword = toggleShowPassword;
    this.tvPassword = tvPassword;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, which leaves the layout root unattached and without parent-derived
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so root is the layout's own root; attaching, when
    // asked, happens on the next lines.
    View root = inflater.inflate(R.layout.dialog_password, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPasswordBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Seven lookups in fixed order; a missing one breaks to the throw below with id left at the
    // failing value, e.g. R.id.password_view_title if the title is absent.
    missingId: {
      id = R.id.dialog_password_btn_cancel;
      Button dialogPasswordBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (dialogPasswordBtnCancel == null) {
        break missingId;
      }

      id = R.id.dialog_password_btn_ok;
      Button dialogPasswordBtnOk = ViewBindings.findChildViewById(rootView, id);
      if (dialogPasswordBtnOk == null) {
        break missingId;
      }

      id = R.id.password_view_bottom_border;
      View passwordViewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (passwordViewBottomBorder == null) {
        break missingId;
      }

      id = R.id.password_view_title;
      TextView passwordViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordViewTitle == null) {
        break missingId;
      }

      id = R.id.password_view_top_border;
      View passwordViewTopBorder = ViewBindings.findChildViewById(rootView, id);
      if (passwordViewTopBorder == null) {
        break missingId;
      }

      id = R.id.toggle_show_password;
      CheckBox toggleShowPassword = ViewBindings.findChildViewById(rootView, id);
      if (toggleShowPassword == null) {
        break missingId;
      }

      id = R.id.tv_Password;
      EditText tvPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvPassword == null) {
        break missingId;
      }

      // Casting to RelativeLayout assumes bind got this layout's root; another root type throws
      // ClassCastException.
      return new DialogPasswordBinding((RelativeLayout) rootView, dialogPasswordBtnCancel,
          dialogPasswordBtnOk, passwordViewBottomBorder, passwordViewTitle, passwordViewTopBorder,
          toggleShowPassword, tvPassword);
    }
    // getResourceName yields package:type/entry, so the message ends with id/ and the missing
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
