package ralleren.bsd.backseat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.fragments.NavigationFragment;
import ralleren.bsd.backseat.icabbi.ICabbi_Bluetooth;
import ralleren.bsd.backseat.services.BackSeatServiceTest;

/** The trip as the front-seat unit drives it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTripTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private MainActivity main;
    private String backend;

    @Before
    public void start() throws Exception {
        // Statics of an earlier test in this JVM; a new process starts without unit or trip.
        AppConstants.ITC_DIM_ADDRESS = null;
        StaticDeclarations.tripData = null;
        StaticDeclarations.CURRENCY_SYMBOL = "$";
        StaticDeclarations.cellNumberVal = "";
        StaticDeclarations.IS_ACCESSIBILITY_MODE = false;
        AppSharedPreferences.setVehicleNo(app, "101");
        backend = AppHost.backend("stubs/backend/data.json");
        main = AppHost.start();
        BackSeatServiceTest.holdSender();
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    private void linkUnit() throws Exception {
        AppHost.fromUnit(BackSeatServiceTest.announcement("101"));
        AppHost.run(1500);
    }

    private static void unit(String json) throws Exception {
        BackSeatServiceTest.fromUnit(json);
        AppHost.run(1000);
    }

    @Test
    public void tripEventsOfTheUnitUpdateTheTripAndItsScreens() throws Exception {
        linkUnit();
        unit("{\"MessageType\": 2004, \"tripState\": \"ATLOCATION\", \"confirmNumber\": \"100001\", \"serviceID\": \"7\", \"jobID\": \"1\", \"TripPayStatus\": \"1\", \"preAuthAmount\": \"20.00\", \"paymentSurcharge\": \"1.25\", \"customerPhoneNumber\": \"555-010-0123\", \"dropOffAddress\": \"200 Harbour Blvd\"}");
        assertEquals("ATLOCATION", StaticDeclarations.tripData.getTripState());
        assertEquals("100001", StaticDeclarations.tripData.getConfirmationNumber());
        assertEquals("1", StaticDeclarations.tripData.getTripPayStatus());
        assertEquals(20.0, StaticDeclarations.tripData.getPreAuthAmount(), 0);
        assertEquals("555-010-0123", StaticDeclarations.cellNumberVal);
        assertEquals("200 Harbour Blvd", StaticDeclarations.DROP_OFF_ADDRESS);

        unit("{\"MessageType\": 2008, \"currencySymbol\": \"€\"}");
        unit("{\"MessageType\": 2005, \"showPaymentView\": true, \"tripState\": \"DROPPED\", \"TripPayStatus\": \"0\"}");
        assertTrue(AppHost.fragments(main).containsAll(List.of("TripDetailFragment", "TripPaymentFragment")));
        unit("{\"MessageType\": 2002, \"confirmNumber\": \"100001\", \"fare\": 12.50, \"extras\": \"1.00\", \"surcharge\": 0.50, \"tip\": 2.0, \"total\": 14.00, \"isTiApplicable\": true}");
        String detail = String.join("|", AppHost.texts(main.tripdetailFragment.getView()));
        assertTrue(detail, detail.contains("Fare|€12.50"));
        assertTrue(detail, detail.contains("Extras|€1.50"));
        assertTrue(detail, detail.contains("Tip|€2.00"));
        assertTrue(detail, detail.contains("Total|€16.00"));
        assertTrue(detail, detail.contains("Amount paid|€0.00|Balance due|€16.00"));
        // Cash and card amounts; the card one carries the 1.25 % payment surcharge.
        assertTrue(detail, detail.contains("Cash|€16.00|Credit card|€16.20"));

        String apiUrl = backend.replace("127.0.0.1", "localhost");
        unit("{\"MessageType\": 2006, \"apiURL\": \"" + apiUrl + "\"}");
        assertEquals(apiUrl, AppSharedPreferences.getServerURL(app));
        unit("{\"MessageType\": 2007, \"driverID\": \"5001\", \"isDriverLogin\": true}");
        assertTrue(StaticDeclarations.IS_DRIVER_LOGIN);
        assertEquals("5001", AppSharedPreferences.getDriverID(app));
        assertEquals("Sam Rivera", AppSharedPreferences.getHeartBeatInfo(app).getDriverName());

        // Every trip message of the unit is acked to it.
        List<Integer> acked = new ArrayList<>();
        for (JSONObject message : BackSeatServiceTest.queued()) {
            if (message.optInt("AckType", -1) == 2) {
                acked.add(message.getInt("MessageType"));
            }
        }
        assertEquals(List.of(2004, 2008, 2005, 2002, 2006, 2007), acked);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void meterOnShowsTheSeatBeltWarningAndWelcomeThenTheTripDetail() throws Exception {
        linkUnit();
        unit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        assertEquals(View.VISIBLE, main.fastenSeatBeltImg.getVisibility());
        assertEquals(R.drawable.warning, shadowOf(main.fastenSeatBeltImg.getDrawable()).getCreatedFromResId());
        assertTrue(spoken().get(0).startsWith("Welcome to ") && spoken().get(0).contains("you are riding in vehicle101"));
        assertTrue(AppHost.fragments(main).contains("TripDetailFragment"));
        // The passenger taps the warning: a touch at its centre, as the screen hands it to the window.
        int[] at = new int[2];
        main.fastenSeatBeltImg.getLocationInWindow(at);
        float x = at[0] + main.fastenSeatBeltImg.getWidth() / 2f, y = at[1] + main.fastenSeatBeltImg.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.run(200);
        assertEquals(View.GONE, main.fastenSeatBeltImg.getVisibility());
        assertEquals(List.of("TripDetailFragment", "HomeFragment", "NavigationFragment"), AppHost.fragments(main));

        // The passenger switches to Spanish; the unit clears the trip and turns the meter on again.
        main.tripdetailFragment.getView().findViewById(R.id.ivLanguageConverter).performClick();
        ((RadioButton) main.tripdetailFragment.getView().findViewById(R.id.rbSpanish)).setChecked(true);
        AppHost.run(500);
        assertEquals("es", AppSharedPreferences.getLanguage(app));
        unit("{\"MessageType\": 2022, \"isClearTripRequest\": true}");
        unit("{\"MessageType\": 2019, \"isMeterON\": true}");
        assertEquals(View.VISIBLE, main.fastenSeatBeltImg.getVisibility());
        assertEquals(R.drawable.warning_spanish, shadowOf(main.fastenSeatBeltImg.getDrawable()).getCreatedFromResId());
        // Untouched, it hides itself after 5 s.
        AppHost.run(5000);
        assertEquals(View.GONE, main.fastenSeatBeltImg.getVisibility());
    }

    @Test
    public void timeOffShowsThePaymentScreenAndMeterOffClosesTheDueFareAsCash() throws Exception {
        linkUnit();
        unit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        unit("{\"MessageType\": 2002, \"confirmNumber\": \"100001\", \"fare\": 12.50, \"extras\": \"1.00\", \"tip\": 0.0, \"total\": 13.50}");
        unit("{\"MessageType\": 2021, \"isTimeOFF\": true}");
        assertEquals(List.of("TripDetailFragment", "TripPaymentFragment", "NavigationFragment"), AppHost.fragments(main));

        unit("{\"MessageType\": 2020, \"isMeterOFF\": true}");
        JSONObject report = last(3004);
        assertEquals(0, report.getInt("AckType"));
        assertTrue(report.getBoolean("isPaymentComplete"));
        assertEquals("Cash", report.getString("paymentMethod"));
        assertEquals(13.5, report.getDouble("owedAmount"), 0);
    }

    @Test
    public void meterOffWithNothingDueClearsTheTripAndGoesHome() throws Exception {
        linkUnit();
        unit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        unit("{\"MessageType\": 2004, \"tripState\": \"DROPPED\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        unit("{\"MessageType\": 2020, \"isMeterOFF\": true}");
        assertNull(StaticDeclarations.tripData);
        assertFalse(AppHost.fragments(main).contains("TripDetailFragment"));
        assertTrue(AppHost.fragments(main).contains("HomeFragment"));
    }

    @Test
    public void streetHailDataMessageCreatesAFlaggerAndKeepsItsIds() throws Exception {
        main.connectToICabbi("00:11:22:33:44:55");
        AppHost.run(500);
        Field socket = ICabbi_Bluetooth.class.getDeclaredField("iCabbiSocket");
        socket.setAccessible(true);
        OutputStream peer = shadowOf((android.bluetooth.BluetoothSocket) socket.get(main.icabbi)).getInputStreamFeeder();
        byte[] json = "{\"cmd\":\"data\",\"job_id\":\"J77\",\"price\":12.5,\"total\":12.5}".getBytes(StandardCharsets.UTF_8);
        peer.write(1);
        peer.write(json);
        peer.write(new byte[]{'0', '0', 4});
        peer.flush();
        AppHost.run(2000);

        JSONObject trips = AppHost.backendState().getJSONObject("trips");
        JSONObject trip = trips.getJSONObject(trips.keys().next());
        assertEquals("J77", trip.getString("JobID"));
        assertEquals("101", trip.getString("VehNum"));
        assertEquals(trip.getString("ConfirmationNumber"), StaticDeclarations.tripData.getConfirmationNumber());
        assertEquals(trip.getString("ServiceID"), StaticDeclarations.tripData.getServiceID());
        assertEquals("J77", StaticDeclarations.tripData.getJobID());
    }

    @Test
    public void promptsAreSpokenInUsEnglishAndInAccessibilityModeATapSpeaksTheButton() throws Exception {
        TextToSpeech engine = StaticDeclarations.textToSpeech;
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals(Locale.US, shadowOf(engine).getCurrentLanguage());

        linkUnit();
        unit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\"}");
        // A long press on the emergency button turns on accessibility mode.
        NavigationFragment.btnEmergency.performLongClick();
        AppHost.run(500);
        main.tripdetailFragment.getView().findViewById(R.id.btnSeeMore).performClick();
        AppHost.run(1000);
        assertEquals(main.getString(R.string.trip_detail_btn_driver_info), shadowOf(engine).getLastSpokenText());
        assertFalse(AppHost.fragments(main).contains("DriverInfoFragment"));
    }

    private static List<String> spoken() {
        return shadowOf(StaticDeclarations.textToSpeech).getSpokenTextList();
    }

    private static JSONObject last(int messageType) throws Exception {
        JSONObject found = null;
        for (JSONObject message : BackSeatServiceTest.queued()) {
            if (message.getInt("MessageType") == messageType) {
                found = message;
            }
        }
        return found;
    }
}
