/*
 * Shows the same payment flow as SCEActivity, but inside a dialog. A newInstance overload rejects
 * a null request and stores it in the fragment arguments under a key for its type. onCreate
 * applies a title-less style with sce_dialog_theme. onCreateView then inflates the layout, checks
 * that it holds the sce_dialog container, reads whichever argument key is present and nests an
 * SCEFragment built from that request through the child fragment manager. Subclasses can change
 * the look through changeStyle and inflateLayout, as long as the inflated view still contains the
 * sce_dialog container.
 */
package com.alnolix.mpos.sdk;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnolix.mpos.sdk.request.SCECreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.SCETransactionRequest;

public class SCEDialogFragment extends DialogFragment {

    /**
     * Kept public and empty because the fragment framework recreates fragments through a
     * no-argument constructor. The request travels in the arguments Bundle instead.
     */
    public SCEDialogFragment() {

    }

    /**
     * Set from the arguments only on a first onCreateView, and only the field matching the key
     * found becomes non-null.
     */
    public SCETransactionRequest transactionRequest;
    public SCECreditSaleTransactionRequest creditSaleTransactionRequest;
    public SCECreditRefundTransactionRequest creditRefundTransactionRequest;
    public SCECreditAuthTransactionRequest creditAuthTransactionRequest;

    /**
     * Null is rejected here rather than later in onCreateView. The request is kept in the
     * arguments Bundle, which is restored on recreation, unlike the public fields.
     */
    public static SCEDialogFragment newInstance(SCETransactionRequest transactionRequest) {
        SCEDialogFragment dialogFragment = new SCEDialogFragment();
        if (transactionRequest == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARGKEY_SCE_TRANSACTION_REQUEST", transactionRequest);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static SCEDialogFragment newInstance(SCECreditSaleTransactionRequest creditSaleTransactionRequest) {
        SCEDialogFragment dialogFragment = new SCEDialogFragment();
        if (creditSaleTransactionRequest == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST", creditSaleTransactionRequest);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static SCEDialogFragment newInstance(SCECreditAuthTransactionRequest creditAuthTransactionRequest) {
        SCEDialogFragment dialogFragment = new SCEDialogFragment();
        if (creditAuthTransactionRequest == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST", creditAuthTransactionRequest);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    public static SCEDialogFragment newInstance(SCECreditRefundTransactionRequest creditRefundTransactionRequest) {
        SCEDialogFragment dialogFragment = new SCEDialogFragment();
        if (creditRefundTransactionRequest == null) {
            throw new IllegalArgumentException("Transaction request cannot be null");
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST", creditRefundTransactionRequest);
        dialogFragment.setArguments(arguments);
        return dialogFragment;
    }

    /**
     * setStyle only takes effect if it is called before the dialog is created, which is why
     * onCreate calls this ahead of onCreateDialog. An override can pass other style values.
     */
    public void changeStyle() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.sce_dialog_theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStyle();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Overridable hook for the dialog's view. A replacement layout must still contain a view with
     * id sce_dialog, or onCreateView throws.
     */
    public View inflateLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dialog_fragment_sce, container, false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = inflateLayout(inflater, container);
        // The child manager is used so the nested SCEFragment belongs to this dialog and goes away
        // with it, not with the host activity.
        FragmentManager fragmentManager = this.getChildFragmentManager();

        // Skipped on recreation because the child manager restores the earlier SCEFragment itself.
        // The layout check is also skipped in that case.
        if (savedInstanceState == null) {
            if (inflatedView.findViewById(R.id.sce_dialog) == null) {
                throw new IllegalArgumentException("Layout must include com.alnolix.mpos.sdk.R.layout.dialog_fragment_sce");
            }

            SCEFragment sceFragment = null;
            // getArguments is null if the fragment was built with the bare constructor instead of
            // a newInstance overload, and that throws here. Keys are tested in the order generic,
            // sale, auth, refund.
            if (getArguments().containsKey("ARGKEY_SCE_TRANSACTION_REQUEST")) {
                transactionRequest = getArguments().getParcelable("ARGKEY_SCE_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(transactionRequest);
            } else if (getArguments().containsKey("ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST")) {
                creditSaleTransactionRequest = getArguments().getParcelable("ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(creditSaleTransactionRequest);
            } else if (getArguments().containsKey("ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST")) {
                creditAuthTransactionRequest = getArguments().getParcelable("ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(creditAuthTransactionRequest);
            } else if (getArguments().containsKey("ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST")) {
                creditRefundTransactionRequest = getArguments().getParcelable("ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(creditRefundTransactionRequest);
            } else {
                // Reached when arguments exist but hold none of the four keys.
                throw new IllegalArgumentException("Transaction request cannot be null");
            }
            if (sceFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // Places the fragment in the sce_dialog view checked above, inside this dialog's
                // own layout.
                fragmentTransaction.replace(R.id.sce_dialog, sceFragment);
                fragmentTransaction.commit();
            }
        }

        return inflatedView;
    }
}
