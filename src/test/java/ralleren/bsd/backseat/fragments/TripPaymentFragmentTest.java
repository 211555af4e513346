package ralleren.bsd.backseat.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.alnolix.mpos.sdk.Ingenico;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.CaptureSignature;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.activities.ReceiptActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.services.BackSeatService;
import ralleren.bsd.backseat.services.BackSeatServiceTest;

/** Paying for the trip from the payment screen the unit's trip opens. */
@RunWith(RobolectricTestRunner.class)
public class TripPaymentFragmentTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void cardPaymentWithSurchargeIsReportedToTheBackendAndTheUnitThenAsksForTheSignature() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "4");
        main.findViewById(R.id.llCreditCardLayout).performClick();
        awaitPayments(1);

        // 13.50 due and 4% surcharge: 14.04 charged.
        JSONObject payment = payments().getJSONObject(0);
        assertEquals("14.04", payment.getString("PaymentAmt"));
        assertEquals("CREDIT", payment.getString("PayType"));
        JSONObject paid = lastToUnit(3004);
        assertTrue(paid.getBoolean("isCardPayment"));
        assertEquals(14.04, paid.getDouble("amountPaid"), 0.001);
        assertEquals(CaptureSignature.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The pending transactions were settled after the payment.
        String pending = Ingenico.getInstance().payment().getReferenceForTransactionWithPendingSignature();
        assertTrue(pending == null || pending.isEmpty());
    }

    @Test
    public void declinedCardAmountShowsTheDeclineDialog() throws Exception {
        // 13.13 is an amount the payment stand-in declines.
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.13", "0");
        main.findViewById(R.id.llCreditCardLayout).performClick();
        awaitPayments(1);

        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(main.getString(R.string.card_sale_failed)));
        assertEquals("0.00", payments().getJSONObject(0).getString("PaymentAmt"));
        assertNull(lastToUnit(3004));
    }

    @Test
    public void cashIsAnnouncedToTheUnitAndRecordedWhenTheUnitConfirms() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        main.findViewById(R.id.llCashButtonLayout).performClick();
        AppHost.run(500);
        assertEquals("Cash", lastToUnit(3002).getString("paymentMethod"));
        assertEquals(13.50, lastToUnit(3004).getDouble("owedAmount"), 0.001);

        fromUnit("{\"MessageType\": 2003, \"isPaymentSuccessful\": true}");
        AppHost.run(2000);
        JSONObject payment = payments().getJSONObject(0);
        assertEquals("CASH", payment.getString("PayType"));
        assertEquals("13.50", payment.getString("PaymentAmt"));
        assertEquals(ReceiptActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voucherFromTheUnitPaysTheTripAndOpensTheReceipt() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        fromUnit("{\"MessageType\": 2010, \"paymentMethod\": \"Voucher\"}");
        AppHost.run(500);

        assertEquals(13.50, StaticDeclarations.PAID_AMOUNT, 0.001);
        assertEquals(ReceiptActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-mdpi")
    public void percentageTipIsSentToTheUnit() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        // On the tablet's screen the trip detail is a panel beside the payment screen.
        Rect detail = new Rect();
        Rect payment = new Rect();
        assertTrue(main.tripdetailFragment.getView().getGlobalVisibleRect(detail));
        assertTrue(main.tripPaymentFragment.getView().getGlobalVisibleRect(payment));
        assertFalse(Rect.intersects(detail, payment));
        main.findViewById(R.id.llbtnTip2).performClick();
        AppHost.run(500);

        // 20% of 13.50.
        assertEquals("2.70", lastToUnit(3001).getString("tip"));
        assertEquals(16.20, StaticDeclarations.DUE_AMOUNT, 0.001);
    }

    @Test
    public void customTipFromTheKeypadIsSentToTheUnit() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        Dialog keypad = customTip(main, R.id.btn5, R.id.btnZero, R.id.btnZero);
        keypad.findViewById(R.id.btnEnter).performClick();
        AppHost.run(500);

        assertEquals("5.00", lastToUnit(3001).getString("tip"));
        assertFalse(keypad.isShowing());
    }

    @Test
    public void customTipAboveTheUnitsMaximumIsRefused() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        Dialog keypad = customTip(main, R.id.btn1, R.id.btn2, R.id.btnZero, R.id.btnZero);
        keypad.findViewById(R.id.btnEnter).performClick();
        AppHost.run(500);

        assertTrue(keypad.isShowing());
        assertNull(lastToUnit(3001));
        // The refused tip is not kept for the card charge.
        assertEquals(0.0, StaticDeclarations.TIP, 0.001);
    }

    @Test
    public void splitPaymentChargesTheChosenAmountOnTheCard() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        main.findViewById(R.id.btnSplitPayment).performClick();
        AppHost.run(300);
        Dialog charge = AppHost.dialog();
        assertEquals("13.50", ((EditText) charge.findViewById(R.id.et_amount_to_charge)).getText().toString());
        ((EditText) charge.findViewById(R.id.et_amount_to_charge)).setText("5.00");
        charge.findViewById(R.id.charge_amount_btn_ok_dialog).performClick();
        awaitPayments(1);

        assertEquals("5.00", payments().getJSONObject(0).getString("PaymentAmt"));
        assertEquals(8.50, lastToUnit(3004).getDouble("owedAmount"), 0.001);
    }

    @Test
    public void changePaymentMethodLeavesTheCashPanelForTheChoice() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        main.findViewById(R.id.llCashButtonLayout).performClick();
        AppHost.run(300);
        main.findViewById(R.id.btnPaymentType1).performClick();
        AppHost.run(300);

        assertEquals(View.GONE, main.findViewById(R.id.rlCashLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlPaymentTypesLayout).getVisibility());
    }

    @Test
    public void paymentRecordIsKeptWhileTheNetworkIsDownAndResentLater() throws Exception {
        MainActivity main = openPaymentScreen("stubs/backend/data.json", "12.50", "0");
        // The hotspot is lost and the backend cannot be reached.
        Intent lost = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        RuntimeEnvironment.getApplication().sendBroadcast(lost);
        String url = AppSharedPreferences.getServerURL(main);
        Process backend = backendProcess();
        backend.destroy();
        backend.waitFor();
        main.findViewById(R.id.llCashButtonLayout).performClick();
        fromUnit("{\"MessageType\": 2003, \"isPaymentSuccessful\": true}");
        AppHost.run(1500);
        String confirmation = AppSharedPreferences.getSDPerformPaymentRequest(main).get("ConfirmationNo");
        assertEquals("13.50", AppSharedPreferences.getSDPerformPaymentRequest(main).get("PaymentAmt"));

        // The network and the backend are back; the next trip starts and the status timer runs.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        restartBackend(url);
        fromUnit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"200001\", \"serviceID\": \"2\", \"jobID\": \"2\", \"TripPayStatus\": \"0\"}");
        statusTimerTask().run();
        AppHost.run(2000);

        JSONObject payment = payments().getJSONObject(0);
        assertEquals(confirmation, payment.getString("ConfirmationNo"));
        assertEquals("13.50", payment.getString("PaymentAmt"));
        assertTrue(AppSharedPreferences.getSDPerformPaymentRequest(main).isEmpty());
    }

    // ---- the trip, the unit and the backend

    /** Starts the app for vehicle 101 with the backend and opens the payment screen as the unit's trip does. */
    static MainActivity openPaymentScreen(String dataFile, String fare, String surcharge) throws Exception {
        MainActivity main = openTrip(dataFile, fare, surcharge);
        fromUnit("{\"MessageType\": 2005, \"showPaymentView\": true, \"tripState\": \"DROPPED\", \"TripPayStatus\": \"0\"}");
        return main;
    }

    /** Starts the app for vehicle 101 with the backend; the unit starts a trip and sends its fare. */
    static MainActivity openTrip(String dataFile, String fare, String surcharge) throws Exception {
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
        AppHost.backend(dataFile);
        MainActivity main = AppHost.start();
        BackSeatServiceTest.holdSender();
        // The reader logs in with the backend's credentials and gets ready.
        AppHost.run(3000);
        for (int i = 0; i < 400 && !(StaticDeclarations.IS_INGENICO_CONNECTED && StaticDeclarations.IS_SWIPER_READY); i++) {
            AppHost.run(100);
        }
        // Each test is the tablet's next trip.
        String trip = String.valueOf(100000 + ++trips);
        fromUnit("{\"MessageType\": 100, \"ipAddress\": \"" + UNIT + "\", \"vehicleNumber\": \"101\", \"driverID\": \"5001\", \"isDriverLogin\": true, \"currencySymbol\": \"$\", \"dimLanguage\": \"en\"}");
        double total = Double.parseDouble(fare) + 1.00;
        fromUnit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"" + trip + "\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\", \"paymentSurcharge\": \"" + surcharge + "\", \"dropOffAddress\": \"200 Harbour Blvd\"}");
        fromUnit("{\"MessageType\": 2002, \"confirmNumber\": \"" + trip + "\", \"serviceID\": \"1\", \"fare\": " + fare + ", \"extras\": \"1.00\", \"tip\": 0.0, \"total\": " + total + ", \"tripDistance\": \"3.20\", \"paymentMethod\": \"Credit\", \"maxTip\": 10.00, \"tipAmount1\": \"15%\", \"tipAmount2\": \"20%\", \"tipAmount3\": \"25%\"}");
        return main;
    }

    // The unit's address; the service's sender is held, so what is queued for the unit stays
    // queued instead of coming back to the back seat's own port.
    static final String UNIT = "127.0.0.1";

    private static int tag;
    private static int trips;

    static void fromUnit(String json) throws Exception {
        JSONObject message = new JSONObject(json);
        message.put("AckType", 0);
        message.put("MsgTag", ++tag);
        message.put("vehicleNumber", "101");
        AppHost.fromUnit(message);
        AppHost.run(500);
    }

    /** What the back seat has queued for the unit, oldest first. */
    @SuppressWarnings("unchecked")
    static List<JSONObject> toUnit() throws Exception {
        Field list = BackSeatService.class.getDeclaredField("msg_list");
        list.setAccessible(true);
        List<JSONObject> messages = new ArrayList<>();
        for (DatagramPacket packet : new TreeMap<>((Map<Long, DatagramPacket>) list.get(null)).values()) {
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            messages.add(new JSONObject(text.substring(0, text.length() - 1)));
        }
        return messages;
    }

    /** The last message of this type queued for the unit, or null. */
    static JSONObject lastToUnit(int messageType) throws Exception {
        JSONObject last = null;
        for (JSONObject message : toUnit()) {
            if (message.getInt("MessageType") == messageType) {
                last = message;
            }
        }
        return last;
    }

    static JSONArray payments() throws Exception {
        return AppHost.backendState().getJSONArray("payments");
    }

    /** Runs the app until the backend has this many payments (at most 20 s), then a second more for what follows them. */
    static void awaitPayments(int count) throws Exception {
        for (int i = 0; i < 200 && payments().length() < count; i++) {
            AppHost.run(100);
        }
        AppHost.run(1000);
    }

    /** Opens the custom tip keypad and presses these keys. */
    static Dialog customTip(MainActivity main, int... keys) throws Exception {
        main.findViewById(R.id.rlBtnTipOther).performClick();
        AppHost.run(300);
        Dialog keypad = AppHost.dialog();
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        return keypad;
    }

    static Process backendProcess() throws Exception {
        Field field = AppHost.class.getDeclaredField("backend");
        field.setAccessible(true);
        return (Process) field.get(null);
    }

    /** The backend stand-in again on the URL's port; AppHost.stop ends it. */
    static void restartBackend(String url) throws Exception {
        String port = url.substring(url.lastIndexOf(':') + 1);
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/backend/BackendServer.java", port, "stubs/backend/data.json")
                .redirectErrorStream(true).redirectOutput(new File("target/backend-2.log")).start();
        Field field = AppHost.class.getDeclaredField("backend");
        field.setAccessible(true);
        field.set(null, backend);
        for (int i = 0; i < 100; i++) {
            try (java.net.Socket probe = new java.net.Socket("127.0.0.1", Integer.parseInt(port))) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(100);
            }
        }
    }

    static TimerTask statusTimerTask() throws Exception {
        Field field = MainActivity.class.getDeclaredField("appStatusUpdateTimerTask");
        field.setAccessible(true);
        return (TimerTask) field.get(null);
    }

    static void dumpLogs() throws Exception {
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BackseatLogs");
        for (File log : logs.listFiles() == null ? new File[0] : logs.listFiles()) {
            System.out.println("=== " + log.getName());
            System.out.println(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
    }
}
