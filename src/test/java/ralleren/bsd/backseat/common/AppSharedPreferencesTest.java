package ralleren.bsd.backseat.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.classes.TripData;

/**
 * MainActivity saves the current trip when it goes away (onSaveInstanceState, quitApp) and reads
 * it back in onCreate; clearTripData saves null.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSharedPreferencesTest {

    @Test
    public void storedTripSurvivesAndNullClearsIt() {
        Context context = RuntimeEnvironment.getApplication();
        TripData trip = new TripData();
        trip.setConfirmationNumber("C-1001");
        trip.setTripState("PICKEDUP");
        trip.setTripPayStatus("1");
        trip.setPreAuthAmount(25.5);
        trip.setTipApplicable(false);
        trip.setPickUpAddress("1 Main St");
        trip.setPickUpLatitude(40.75);

        AppSharedPreferences.saveTripData(context, trip, "MainActivity onSaveInstanceState: ");
        TripData restored = AppSharedPreferences.retrieveTripData(context, "MainActivity OnCreate: ");

        assertEquals("C-1001", restored.getConfirmationNumber());
        assertEquals("PICKEDUP", restored.getTripState());
        assertEquals("1", restored.getTripPayStatus());
        assertEquals(25.5, restored.getPreAuthAmount(), 0);
        assertEquals("Cash", restored.getPaymentMethod());
        assertTrue(!restored.isTipApplicable());
        assertEquals(100, restored.getMaxTip(), 0);
        assertEquals("1 Main St", restored.getPickUpAddress());
        assertEquals(40.75, restored.getPickUpLatitude(), 0);

        AppSharedPreferences.saveTripData(context, null, "clearTripData: ");
        assertNull(AppSharedPreferences.retrieveTripData(context, "MainActivity OnCreate: "));
    }
}
