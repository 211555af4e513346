package ralleren.bsd.backseat.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnolix.mpos.sdk.Ingenico;

import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** From the start, the reader is found, paired and logged in with the backend's credentials, set up, and its battery read. */
@RunWith(RobolectricTestRunner.class)
public class ReaderPairingTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void theReaderIsFoundLoggedInSetUpAndItsBatteryRead() throws Exception {
        AppHost.backend("stubs/backend/data.json");
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
        MainActivity main = AppHost.start();
        for (int i = 0; i < 400 && !StaticDeclarations.IS_SWIPER_READY; i++) {
            AppHost.run(100);
        }
        assertTrue(StaticDeclarations.IS_INGENICO_CONNECTED);
        assertTrue(StaticDeclarations.ingenicoSdk.isIngenicoLogin);
        assertTrue(Ingenico.getInstance().device().connected());
        // The reader found in the search is the one connected.
        assertTrue(StaticDeclarations.allIngenicoDevices.contains(StaticDeclarations.selectedIngenicoDevice));

        // The battery check, which the app runs every three minutes.
        ((TimerTask) ReflectionHelpers.getField(main, "ingenicoBatteryTimerTask")).run();
        AppHost.run(500);
        assertEquals(80, (int) BackSeatStatus.ingenicoBatteryLevel);
    }
}
