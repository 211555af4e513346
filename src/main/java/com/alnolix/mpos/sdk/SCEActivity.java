/*
 * Hosts the payment flow as a full-screen activity. A caller builds an Intent with one of the
 * createIntent overloads, which stores one request parcel under a key for its type, and starts
 * this activity. onCreate reads whichever key is present, builds an SCEFragment from that request
 * and places it in the sce_activity container. When done is invoked through TransactionCallback,
 * the status code and response are packed into a result Intent and the activity finishes, so the
 * caller reads them when the result comes back.
 */
package com.alnolix.mpos.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.request.SCECreditAuthTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditRefundTransactionRequest;
import com.alnolix.mpos.sdk.request.SCECreditSaleTransactionRequest;
import com.alnolix.mpos.sdk.request.SCETransactionRequest;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.util.List;

public class SCEActivity extends AppCompatActivity implements TransactionCallback {

    /**
     * Only the field matching the extra found in onCreate is set, and the other three stay null.
     * None of them is set when the activity is recreated from saved state.
     */
    public SCETransactionRequest transactionRequest;
    public SCECreditSaleTransactionRequest creditSaleTransactionRequest;
    public SCECreditRefundTransactionRequest creditRefundTransactionRequest;
    public SCECreditAuthTransactionRequest creditAuthTransactionRequest;

    /**
     * Passed to setResult as the result code instead of RESULT_OK, so a caller must compare the
     * result code against this value; a check for RESULT_OK will not match.
     */
    public static final int PAYMENT_RESULT = 99;
    /**
     * Extra keys of the result Intent built in done: one for the response parcel and one for the
     * status code.
     */
    public static final String PAYMENT_RESPONSE = "PAYMENT_RESPONSE";
    public static final String PAYMENT_RESPONSE_CODE = "PAYMENT_RESPONSE_CODE";
    public static final int SECURE_CARD_ENTRY_CODE = 1;

    /**
     * Each overload puts the request under its own key. onCreate tests the keys in the order
     * generic, sale, auth, refund, so the overload chosen here decides which SCEFragment factory
     * runs.
     */
    public static Intent createIntent(Context context, SCETransactionRequest transactionRequest) {
        Intent intent = new Intent(context, SCEActivity.class);
        intent.putExtra("ARGKEY_SCE_TRANSACTION_REQUEST", transactionRequest);
        return intent;
    }

    public static Intent createIntent(Context context, SCECreditSaleTransactionRequest creditSaleTransactionRequest) {
        Intent intent = new Intent(context, SCEActivity.class);
        intent.putExtra("ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST", creditSaleTransactionRequest);
        return intent;
    }

    public static Intent createIntent(Context context, SCECreditAuthTransactionRequest creditAuthTransactionRequest) {
        Intent intent = new Intent(context, SCEActivity.class);
        intent.putExtra("ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST", creditAuthTransactionRequest);
        return intent;
    }

    public static Intent createIntent(Context context, SCECreditRefundTransactionRequest creditRefundTransactionRequest) {
        Intent intent = new Intent(context, SCEActivity.class);
        intent.putExtra("ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST", creditRefundTransactionRequest);
        return intent;
    }

    /**
     * The response is cast to Parcelable, so a TransactionResponse that does not implement it
     * throws ClassCastException here. The activity finishes right after the result is set.
     */
    @Override
    public void done(Integer statusCode, TransactionResponse response) {
        Intent intentResult = new Intent();
        intentResult.putExtra(PAYMENT_RESPONSE_CODE, statusCode);
        intentResult.putExtra(PAYMENT_RESPONSE, (Parcelable) response);
        setResult(PAYMENT_RESULT, intentResult);
        finish();
    }

    @Override
    public void updateProgress(Integer statusCode, String description) {

    }

    @Override
    public void applicationSelection(List<ApplicationIdentifier> applicationIdentifiers, ApplicationSelectionCallback selectionCallback) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sce);

        SCEFragment sceFragment = null;

        FragmentManager fragmentManager = getSupportFragmentManager();

        // On recreation the fragment manager restores the earlier SCEFragment, so a new one is
        // added only on a first launch and the container keeps a single fragment.
        if (savedInstanceState == null) {
            if (getIntent().hasExtra("ARGKEY_SCE_TRANSACTION_REQUEST")) {
                transactionRequest = getIntent().getExtras().getParcelable("ARGKEY_SCE_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(transactionRequest);
            } else if (getIntent().hasExtra("ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST")) {
                creditSaleTransactionRequest = getIntent().getExtras().getParcelable("ARGKEY_SCE_CREDIT_SALE_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(creditSaleTransactionRequest);
            } else if (getIntent().hasExtra("ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST")) {
                creditAuthTransactionRequest = getIntent().getExtras().getParcelable("ARGKEY_SCE_CREDIT_AUTH_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(creditAuthTransactionRequest);
            } else if (getIntent().hasExtra("ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST")) {
                creditRefundTransactionRequest = getIntent().getExtras().getParcelable("ARGKEY_SCE_CREDIT_REFUND_TRANSACTION_REQUEST");
                sceFragment = SCEFragment.newInstance(creditRefundTransactionRequest);
            } else {
                // An Intent built without a createIntent overload has none of the four keys and
                // fails here, before any fragment is added.
                throw new IllegalArgumentException("Key missing");
            }

            if (sceFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // This uses replace rather than add, so anything the layout already holds in
                // sce_activity is swapped out.
                fragmentTransaction.replace(R.id.sce_activity, sceFragment);
                fragmentTransaction.commit();
            }
        }
    }
}
