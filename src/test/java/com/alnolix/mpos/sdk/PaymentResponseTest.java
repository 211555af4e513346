package com.alnolix.mpos.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnolix.mpos.sdk.callbacks.ApplicationSelectionCallback;
import com.alnolix.mpos.sdk.callbacks.TransactionCallback;
import com.alnolix.mpos.sdk.constants.CardVerificationMethod;
import com.alnolix.mpos.sdk.constants.POSEntryMode;
import com.alnolix.mpos.sdk.response.TransactionResponse;
import com.alnolix.mpos.sdk.utils.ResponseDelegate;
import com.valnetia.roamreaderunifiedapi.data.ApplicationIdentifier;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentResponseTest {

    /**
     * The native layer answers through ResponseDelegate to Payment's ResponseCallback, which hands
     * progress and the final response to the callback the app stored for the transaction.
     */
    @Test
    public void responseReachesTheCallbackStoredForTheTransaction() {
        Payment payment = new Payment();
        final List<Object> received = new ArrayList<>();
        payment.storeCallback("ref-1", new TransactionCallback() {
            @Override
            public void done(Integer responseCode, TransactionResponse response) {
                received.add(responseCode);
                received.add(response);
            }

            @Override
            public void updateProgress(Integer progressCode, String progressMessage) {
                received.add(progressMessage);
            }

            @Override
            public void applicationSelection(List<ApplicationIdentifier> applicationIdentifiers, ApplicationSelectionCallback callback) {
            }
        });
        TransactionResponse declined = new TransactionResponse(0, null, "T-9", null, "DECLINED ", null, null, null,
                POSEntryMode.ContactEMV, CardVerificationMethod.Signature);

        Payment.ResponseCallback nativeSide = payment.new ResponseCallback();
        ResponseDelegate.postProgress(nativeSide, 1001, "Card Inserted");
        ResponseDelegate.postTransactionResponse(nativeSide, 4001, declined);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Card Inserted", received.get(0));
        assertEquals(4001, received.get(1));
        assertSame(declined, received.get(2));
        assertEquals("DECLINED", ((TransactionResponse) received.get(2)).clerkDisplay.trim());
    }
}
