/*
 * Binds the tip dialog layout, a keypad of digit, dot, clear and enter buttons with a value field,
 * a header and a close icon, to typed fields. inflate creates the tree from R.layout.dialog_tip
 * and passes its root to bind. bind checks 16 required views in order and returns an instance only
 * if all are present; otherwise it throws with the name of the first missing id.
 */
package ralleren.bsd.backseat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ralleren.bsd.backseat.R;

/**
 * All public fields are final and non-null after construction, and each refers to a view inside
 * the tree returned by getRoot().
 */
public final class DialogTipBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * btn1 to btn9 are separate fields, so code that handles every digit must wire each one
   * individually, along with btnZero and btnDot.
   */
  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final Button btn5;

  @NonNull
  public final Button btn6;

  @NonNull
  public final Button btn7;

  @NonNull
  public final Button btn8;

  @NonNull
  public final Button btn9;

  @NonNull
  public final Button btnClear;

  @NonNull
  public final Button btnDot;

  @NonNull
  public final Button btnEnter;

  @NonNull
  public final Button btnZero;

  /**
   * The only text field in this layout, and the place a keypad handler would read or write the
   * entered value.
   */
  @NonNull
  public final EditText etTipDialogVal;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ImageView ivClose;

  /**
   * Private; bind calls it only after all 16 lookups succeeded.
   */
  private DialogTipBinding(@NonNull RelativeLayout rootView, @NonNull Button btn1,
      @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4, @NonNull Button btn5,
      @NonNull Button btn6, @NonNull Button btn7, @NonNull Button btn8, @NonNull Button btn9,
      @NonNull Button btnClear, @NonNull Button btnDot, @NonNull Button btnEnter,
      @NonNull Button btnZero, @NonNull EditText etTipDialogVal, @NonNull RelativeLayout header,
      @NonNull ImageView ivClose) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btn5 = btn5;
    this.btn6 = btn6;
    this.btn7 = btn7;
    this.btn8 = btn8;
    this.btn9 = btn9;
    this.btnClear = btnClear;
    this.btnDot = btnDot;
    this.btnEnter = btnEnter;
    this.btnZero = btnZero;
    this.etTipDialogVal = etTipDialogVal;
    this.header = header;
    this.ivClose = ivClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the returned root has no parent layout params.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or parent.addView throws
   * NullPointerException.
   */
  @NonNull
  public static DialogTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, with parent used only for layout params; attachment
    // happens in the next step if requested.
    View root = inflater.inflate(R.layout.dialog_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws if any of the 16 views is missing, or if the root is not a RelativeLayout.
   */
  @NonNull
  public static DialogTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before every lookup, so when the block is left by break it holds the
    // failing id.
    missingId: {
      id = R.id.btn1;
      Button btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      Button btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      Button btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn5;
      Button btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn6;
      Button btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn7;
      Button btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn8;
      Button btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn9;
      Button btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btnClear;
      Button btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btnDot;
      Button btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.btnEnter;
      Button btnEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnEnter == null) {
        break missingId;
      }

      id = R.id.btnZero;
      Button btnZero = ViewBindings.findChildViewById(rootView, id);
      if (btnZero == null) {
        break missingId;
      }

      id = R.id.etTipDialogVal;
      EditText etTipDialogVal = ViewBindings.findChildViewById(rootView, id);
      if (etTipDialogVal == null) {
        break missingId;
      }

      id = R.id.header;
      // A nested RelativeLayout found as a descendant; it is distinct from the root.
      RelativeLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The id iv_close also appears in the card-type layout. Ids are shared app-wide in R, so the
      // lookup is always scoped to this rootView.
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null; the cast of rootView is the last check.
      return new DialogTipBinding((RelativeLayout) rootView, btn1, btn2, btn3, btn4, btn5, btn6,
          btn7, btn8, btn9, btnClear, btnDot, btnEnter, btnZero, etTipDialogVal, header, ivClose);
    }
    // The numeric id is converted to its package:type/entry name so the exception message is
    // readable. For example, a missing btnDot gives a name ending in id/btnDot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
