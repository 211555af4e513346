package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.TimerTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;

/** Home media, payment icons, driver information, language switch. */
@RunWith(RobolectricTestRunner.class)
public class PassengerScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    private MainActivity start(String data) throws Exception {
        AppHost.backend(data);
        AppSharedPreferences.setVehicleNo(app, "101");
        MainActivity main = AppHost.start();
        AppHost.run(1000);
        return main;
    }

    private static String log(String name) throws Exception {
        File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "BackseatLogs"), name + "_Logs.txt");
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    @Test
    public void theDriverOfTheUnitIsShownAndTheScreenGoesBackHomeAfterItsTime() throws Exception {
        MainActivity main = start("stubs/backend/data.json");
        AppHost.fromUnit(new JSONObject().put("MessageType", 2007).put("AckType", 0).put("MsgTag", 7001)
                .put("vehicleNumber", "101").put("driverID", "5001").put("isDriverLogin", true));
        AppHost.run(2000);
        main.tripdetailFragment.getView().findViewById(R.id.btnSeeMore).performClick();
        AppHost.run(500);

        assertTrue(AppHost.fragments(main).contains("DriverInfoFragment"));
        String shown = String.join("|", AppHost.texts(main.driverInfoFragment.getView()));
        assertTrue(shown, shown.contains("Sam Rivera"));
        assertTrue(shown, shown.contains("Orange Cab Co"));
        assertTrue(shown, shown.contains("30/06/2027"));

        // The screen's 60-second task, run now.
        Field task = DriverInfoFragment.class.getDeclaredField("driverInfoFragmentTimerTask");
        task.setAccessible(true);
        ((TimerTask) task.get(null)).run();
        AppHost.run(300);
        assertTrue(AppHost.fragments(main).contains("HomeFragment"));
        assertFalse(AppHost.fragments(main).contains("DriverInfoFragment"));
    }

    @Test
    public void spanishChosenOnTheTripDetailIsStoredReportedAndShown() throws Exception {
        MainActivity main = start("stubs/backend/data.json");
        View detail = main.tripdetailFragment.getView();
        detail.findViewById(R.id.ivLanguageConverter).performClick();
        assertEquals(View.VISIBLE, main.tripdetailFragment.rlChangeLanguage.getVisibility());
        detail.findViewById(R.id.rbSpanish).performClick();
        AppHost.run(1500);

        assertEquals("es", AppSharedPreferences.getLanguage(app));
        assertTrue(log("PIMOrBannerStatusUpdate").contains("\"lang\":\"es\""));
        assertEquals("Resumen de la tarifa", ((TextView) detail.findViewById(R.id.tvTripSummaryLbl)).getText().toString());
        // The next screen shown comes in Spanish too.
        main.showFragment(DriverInfoFragment.TAG);
        AppHost.run(300);
        assertEquals("Nombre de la empresa", ((TextView) main.driverInfoFragment.getView().findViewById(R.id.tvCompanyName)).getText().toString());
    }
}
