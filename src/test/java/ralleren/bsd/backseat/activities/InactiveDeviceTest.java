package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.receivers.RestartAppReceiver;

@RunWith(RobolectricTestRunner.class)
public class InactiveDeviceTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** A device the backend marks inactive gets the dialog that quits (and restarts) the app. */
    @Test
    public void inactiveDeviceGetsTheQuitDialog() throws Exception {
        ProvisioningTest.tabletId(ProvisioningTest.INACTIVE_DEVICE);
        AppHost.backend(ProvisioningTest.FLEET);
        AppSharedPreferences.setVehicleNo(app, "102");
        MainActivity main = AppHost.start();
        AppHost.run(2000);

        Dialog dialog = AppHost.dialog();
        assertEquals(app.getString(R.string.activation_required), ((TextView) dialog.findViewById(R.id.custom_view_title)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString().endsWith("IMEI: " + ProvisioningTest.INACTIVE_DEVICE));
        assertEquals("", AppSharedPreferences.getPIM_ID(app));
        assertEquals(0, AppHost.backendState().getJSONObject("registeredDevices").length());

        dialog.findViewById(R.id.btnOkay).performClick();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        assertEquals(RestartAppReceiver.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }
}
