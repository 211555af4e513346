package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.services.BackSeatServiceTest;

/** The trip detail screen's buttons during a ride the unit started. */
@RunWith(RobolectricTestRunner.class)
public class TripDetailFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @Before
    public void rideStarted() throws Exception {
        // Statics of an earlier test in this JVM; a new process starts without unit or trip.
        AppConstants.ITC_DIM_ADDRESS = null;
        StaticDeclarations.tripData = null;
        StaticDeclarations.IS_ACCESSIBILITY_MODE = false;
        StaticDeclarations.emailVal = "";
        StaticDeclarations.cellNumberVal = "";
        AppSharedPreferences.setVehicleNo(app, "101");
        // The backend's data with a prepaid programme among the payment icons, so a balance
        // inquiry is offered.
        AppHost.backend(dataWithPrepaidIcon());
        main = AppHost.start();
        pickedUp(main);
    }

    /** The unit of vehicle 101 announces itself and picks the passenger up, who taps the seat-belt warning away. */
    static void pickedUp(MainActivity main) throws Exception {
        BackSeatServiceTest.holdSender();
        AppHost.fromUnit(BackSeatServiceTest.announcement("101"));
        AppHost.run(1500);
        BackSeatServiceTest.fromUnit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        AppHost.run(1000);
        main.fastenSeatBeltImg.performClick();
        AppHost.run(500);
    }

    /** The backend's example data with a prepaid programme (id 3) added to the payment icons. */
    static String dataWithPrepaidIcon() throws Exception {
        Path data = Path.of("target", "data-prepaid-icon.json");
        Files.writeString(data, Files.readString(Path.of("stubs/backend/data.json"))
                .replace("{\"ID\": \"2\", \"MediaName\": \"card.png\"}", "{\"ID\": \"2\", \"MediaName\": \"card.png\"}, {\"ID\": \"3\", \"MediaName\": \"prepaid.png\"}"));
        return data.toString();
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void seeMoreShowsTheDriverAndCheckBalanceTheCardTypes() throws Exception {
        main.tripdetailFragment.btnSeeMore.performClick();
        AppHost.run(500);
        assertTrue(AppHost.fragments(main).contains("DriverInfoFragment"));

        main.tripdetailFragment.btnCheckCardBal.performClick();
        AppHost.run(500);
        assertTrue(AppHost.fragments(main).contains("CardTypeFragment"));
    }

    @Test
    public void emailTextDialogRefusesAnInvalidAddressAndKeepsAValidOne() throws Exception {
        main.tripdetailFragment.btn_email_text.performClick();
        AppHost.run(300);
        Dialog dialog = AppHost.dialog();
        ((EditText) dialog.findViewById(R.id.etEmail)).setText("rider@example");
        dialog.findViewById(R.id.btnOk).performClick();
        AppHost.run(300);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etEmail)).setText("rider@example.com");
        ((EditText) dialog.findViewById(R.id.etPhoneNumber)).setText("555-010-0123");
        dialog.findViewById(R.id.btnOk).performClick();
        AppHost.run(300);
        assertFalse(dialog.isShowing());
        assertEquals("rider@example.com", StaticDeclarations.emailVal);
        assertEquals("555-010-0123", StaticDeclarations.cellNumberVal);
    }
}
