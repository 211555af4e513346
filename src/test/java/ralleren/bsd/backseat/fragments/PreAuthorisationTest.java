package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** A pre-authorisation the unit asks for, and its completion (in a JVM of its own: it leaves the paid amounts set). */
@RunWith(RobolectricTestRunner.class)
public class PreAuthorisationTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void preAuthorisationFromTheUnitIsHeldAndReported() throws Exception {
        MainActivity main = TripPaymentFragmentTest.openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        TripPaymentFragmentTest.fromUnit("{\"MessageType\": 2023, \"amount\": 20.00}");
        TripPaymentFragmentTest.awaitPayments(1);

        assertNotNull(TripPaymentFragmentTest.lastToUnit(3012));
        JSONObject payment = TripPaymentFragmentTest.payments().getJSONObject(0);
        assertEquals("PREAUTH", payment.getString("TransType"));
        assertEquals("20.00", payment.getString("PaymentAmt"));
        assertEquals("1", StaticDeclarations.tripData.getTripPayStatus());

        // Paying by card now completes the held authorisation with the 13.50 due.
        main.findViewById(R.id.llCreditCardLayout).performClick();
        TripPaymentFragmentTest.awaitPayments(2);
        JSONObject completion = TripPaymentFragmentTest.payments().getJSONObject(TripPaymentFragmentTest.payments().length() - 1);
        assertEquals(completion.toString(), "13.50", completion.getString("PaymentAmt"));
        assertEquals("FORCE", completion.getString("TransType"));
    }
}
