package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** The receipt screen the payment flow opens: rating, receipt by e-mail and text, Back disabled. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ReceiptActivityTest {

    @After
    public void tearDown() throws Exception {
        AppHost.stop();
        // A receipt screen a test left open would keep the next test's from opening.
        ReceiptActivity.receiptActivity = null;
    }

    /** The payment flow opens the receipt screen for a paid trip; returns it. */
    private ReceiptActivity openReceipt() throws Exception {
        AppHost.backend("stubs/backend/data.json");
        MainActivity main = AppHost.start();
        StaticDeclarations.TOTAL_FARE = 12.5;
        main.tripPaymentFragment.showPaymentReceipt("100001", "12.5");
        Intent receipt = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        return Robolectric.buildActivity(ReceiptActivity.class, receipt).setup().get();
    }

    @Test
    public void submitSendsRatingAndReceiptByEmailAndText() throws Exception {
        ReceiptActivity receipt = openReceipt();
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).toString().contains("Amount Paid: $12.50"));

        receipt.onBackPressed();
        assertFalse(receipt.isFinishing());

        ((RatingBar) receipt.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) receipt.findViewById(R.id.etEmailAddress)).setText("rider@example.com");
        ((EditText) receipt.findViewById(R.id.etPhoneNumber)).setText("5551234567");
        // What the 2-minute auto-submit timer does when it fires (it is a java.util.Timer).
        receipt.btnSubmit.performClick();
        AppHost.run(2000);

        assertTrue(receipt.isFinishing());
        JSONObject state = AppHost.backendState();
        JSONObject rating = state.getJSONArray("ratings").getJSONObject(0);
        assertEquals("100001", rating.getString("ConfirmationNo"));
        assertEquals("4.0", rating.getString("ServiceQuality"));
        JSONArray emails = state.getJSONArray("emails");
        assertEquals(2, emails.length());
        // The two requests go out side by side, so either may reach the backend first.
        JSONObject first = emails.getJSONObject(0), second = emails.getJSONObject(1);
        assertEquals(Set.of("rider@example.com", "5551234567"), Set.of(first.getString("to"), second.getString("to")));
        assertEquals("100001", (first.getString("to").equals("5551234567") ? first : second).getString("confirmationNo"));
        // The backend's reply is confirmed to the passenger.
        for (int i = 0; i < 100 && !ShadowToast.showedToast("Receipt sent by email or text"); i++) {
            AppHost.run(100);
        }
        assertTrue(ShadowToast.showedToast("Receipt sent by email or text"));
    }

    @Test
    public void invalidEmailAddressIsNotSent() throws Exception {
        ReceiptActivity receipt = openReceipt();
        ((EditText) receipt.findViewById(R.id.etEmailAddress)).setText("rider-at-example");
        receipt.btnSubmit.performClick();
        AppHost.run(2000);

        JSONObject state = AppHost.backendState();
        assertEquals(1, state.getJSONArray("ratings").length());
        assertEquals(0, state.getJSONArray("emails").length());
    }

    /** In accessibility mode, where a tap does not submit, leaving the screen still sends the rating. */
    @Test
    public void leavingInAccessibilityModeSendsTheRating() throws Exception {
        ReceiptActivity receipt = openReceipt();
        ((RatingBar) receipt.findViewById(R.id.ratingBar)).setRating(5);
        StaticDeclarations.IS_ACCESSIBILITY_MODE = true;
        try {
            receipt.onUserLeaveHint();
            AppHost.run(2000);
        } finally {
            StaticDeclarations.IS_ACCESSIBILITY_MODE = false;
        }

        assertTrue(receipt.isFinishing());
        assertEquals("5.0", AppHost.backendState().getJSONArray("ratings").getJSONObject(0).getString("ServiceQuality"));
    }

    /** Opening the keypad shrinks the labels to their dimension on a dense screen too. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void keypadTextSizeIsTheDimensionOnADenseScreen() throws Exception {
        ReceiptActivity receipt = openReceipt();
        receipt.findViewById(R.id.etPhoneNumber).performClick();
        AppHost.run(500);

        assertEquals(receipt.getResources().getDimension(R.dimen._12ssp), receipt.btnSubmit.getTextSize(), 0.5f);
    }
}
