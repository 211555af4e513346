package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.common.AppSharedPreferences;

@RunWith(RobolectricTestRunner.class)
public class DeviceRegistrationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** An unknown device registers, then the handshake finds it active and settings follow. */
    @Test
    public void unknownDeviceRegistersAndBecomesActive() throws Exception {
        ProvisioningTest.tabletId(ProvisioningTest.UNKNOWN_DEVICE);
        AppHost.backend(ProvisioningTest.FLEET);
        AppSharedPreferences.setVehicleNo(app, "101");
        AppHost.start();
        AppHost.run(3000);

        JSONObject device = ProvisioningTest.registered(ProvisioningTest.UNKNOWN_DEVICE);
        assertEquals("101", device.getString("VehicleNumber"));
        // Active: the general settings came, with the PIM id the backend gave this device.
        assertEquals(device.getString("PIMID"), AppSharedPreferences.getPIM_ID(app));
    }
}
