package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppSharedPreferences;

/** The first run, and the helpers of the provisioning tests (the affiliate choice and the device registration each run in a JVM of their own). */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
    static final String FLEET = "src/test/resources/backend/fleet.json";
    static final String EXAMPLE = "stubs/backend/data.json";
    static final String UNKNOWN_DEVICE = "a1b2c3d4e5f60101";
    static final String INACTIVE_DEVICE = "a1b2c3d4e5f60102";

    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** The id the tablet reports: without a readable IMEI (API 29+) the app takes ANDROID_ID. */
    static void tabletId(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
    }

    static void enterVehicle(Dialog dialog, String number) {
        ((TextView) dialog.findViewById(R.id.tv_Vehicle_Number)).setText(number);
        dialog.findViewById(R.id.dialog_vehicle_info_btn_ok).performClick();
    }

    static JSONObject registered(String device) throws Exception {
        return AppHost.backendState().getJSONObject("registeredDevices").optJSONObject(device);
    }

    /** The vehicle number on a first run with one affiliate: an empty entry is refused, a number is stored and sent on. */
    @Test
    public void vehicleNumberIsStoredAndSentOnFirstRun() throws Exception {
        tabletId(UNKNOWN_DEVICE);
        AppHost.backend(EXAMPLE);
        AppHost.start();
        AppHost.run(300);
        Dialog vehicle = AppHost.dialog();
        assertNotNull("vehicle dialog on a first run", vehicle.findViewById(R.id.tv_Vehicle_Number));
        assertTrue(AppHost.texts(vehicle.getWindow().getDecorView()).contains(app.getString(R.string.please_enter_vehicle_number)));

        enterVehicle(vehicle, "");
        AppHost.run(300);
        assertTrue(vehicle.isShowing());
        assertEquals("", AppSharedPreferences.getVehicleNo(app));

        enterVehicle(vehicle, "101");
        AppHost.run(3000);
        assertEquals("101", AppSharedPreferences.getVehicleNo(app));
        assertEquals("vehicle101", AppSharedPreferences.getWifiPassword(app));
        // The one affiliate of the family is taken as it is, then the device registers with both.
        assertEquals("12", AppSharedPreferences.getAffiliateID(app));
        JSONObject device = registered(UNKNOWN_DEVICE);
        assertEquals("101", device.getString("VehicleNumber"));
        assertEquals("12", device.getString("AffiliateId"));
    }

}
