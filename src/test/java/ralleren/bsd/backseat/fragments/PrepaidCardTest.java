package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;

import com.alnolix.mpos.sdk.callbacks.ReadMagneticCardDataCallback;
import com.alnolix.mpos.sdk.jni.NativeHelper;
import com.alnolix.mpos.sdk.utils.ResponseDelegate;
import com.alnolix.mpos.shadows.ShadowNativeHelper;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** A taxi programme's prepaid card, its balance asked for on the card-type screen and the fare taken off it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrepaidCardTest.PrepaidCardSwiped.class)
public class PrepaidCardTest {

    /** The passenger swipes the programme's card 6035710000000001 (track 2 only). */
    @Implements(NativeHelper.class)
    public static class PrepaidCardSwiped extends ShadowNativeHelper {
        @Implementation
        protected static void readMagneticCardData(ReadMagneticCardDataCallback callback) {
            ResponseDelegate.postReadMagneticCardDataResponse(callback, 0, tracksAsHex(";6035710000000001=2812101?"));
        }
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void theBalanceIsAskedOnTheCardTypeScreenAndTheFareTakenOffTheCard() throws Exception {
        // The backend's data with the programme among the payment icons (the third icon).
        MainActivity main = TripPaymentFragmentTest.openTrip(TripDetailFragmentTest.dataWithPrepaidIcon(), "12.50", "0");
        // With a programme among the icons, the trip opens the card types for a balance inquiry.
        main.fastenSeatBeltImg.performClick();
        for (int i = 0; i < 400 && !(StaticDeclarations.fragmentInView.equals(CardTypeFragment.TAG) && StaticDeclarations.IS_SWIPER_READY); i++) {
            AppHost.run(100);
        }
        main.cardTypeFragment.getView().findViewById(R.id.ivCityRide).performClick();
        AppHost.run(300);
        AppHost.dialog().findViewById(R.id.btnPassenger1).performClick();
        for (int i = 0; i < 200 && StaticDeclarations.tripData.getCardBalance() == 0; i++) {
            AppHost.run(100);
        }
        assertEquals(40.0, StaticDeclarations.tripData.getCardBalance(), 0.001);
        assertEquals("CITYRIDE", StaticDeclarations.InquirySuccessCardType);

        // The trip ends: the payment screen reads the card again and the due fare is sold on it.
        TripPaymentFragmentTest.fromUnit("{\"MessageType\": 2005, \"showPaymentView\": true, \"tripState\": \"DROPPED\", \"TripPayStatus\": \"0\"}");
        JSONArray sales = new JSONArray();
        for (int i = 0; i < 200 && sales.length() == 0; i++) {
            AppHost.run(100);
            sales = AppHost.backendState().getJSONArray("prepaidSales");
        }
        assertEquals(1, sales.length());
        assertEquals(13.50, sales.getJSONObject(0).getDouble("PaymentAmt"), 0.001);
        assertEquals(26.50, sales.getJSONObject(0).getDouble("BalanceAfter"), 0.001);
    }
}
