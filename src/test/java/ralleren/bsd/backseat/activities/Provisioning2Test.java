package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import ralleren.bsd.backseat.receivers.RestartAppReceiver;

/** Jobs A1–A3: vehicle number, affiliate, handshake/registration/activation on a first run. */
@RunWith(RobolectricTestRunner.class)
public class Provisioning2Test {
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

    private static void enterVehicle(Dialog dialog, String number) {
        ((TextView) dialog.findViewById(R.id.tv_Vehicle_Number)).setText(number);
        dialog.findViewById(R.id.dialog_vehicle_info_btn_ok).performClick();
    }

    private static JSONObject registered(String device) throws Exception {
        return AppHost.backendState().getJSONObject("registeredDevices").optJSONObject(device);
    }

    /** A1 (and A2 with one affiliate): an empty entry is refused, a number is stored and sent on. */
    /** A2: several affiliates → the choice dialog; the choice is stored and used in the handshake. */
    @Test
    public void severalAffiliatesAreOfferedForChoice() throws Exception {
        tabletId(UNKNOWN_DEVICE);
        AppHost.backend(FLEET);
        AppHost.start();
        AppHost.run(300);
        enterVehicle(AppHost.dialog(), "102");
        AppHost.run(1500);

        Dialog choice = AppHost.dialog();
        RadioGroup group = choice.findViewById(R.id.rg_affiliateSelection);
        assertEquals(2, group.getChildCount());
        assertEquals("Bay Taxi", ((RadioButton) group.findViewById(14)).getText().toString());
        ((RadioButton) group.findViewById(14)).setChecked(true);
        choice.findViewById(R.id.btnYES).performClick();
        AppHost.run(3000);

        assertEquals("14", AppSharedPreferences.getAffiliateID(app));
        assertEquals("14", registered(UNKNOWN_DEVICE).getString("AffiliateId"));
    }

    /** A3: an unknown device registers, then the handshake finds it active and settings follow. */
}
