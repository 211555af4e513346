package ralleren.bsd.backseat.fragments;

import android.app.Dialog;
import android.view.View;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.services.BackSeatService;

@RunWith(RobolectricTestRunner.class)
public class TripPaymentFragmentTest {
    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void explore() throws Exception {
        MainActivity main = openPaymentScreen();
        System.out.println("fragments: " + AppHost.fragments(main));
        System.out.println("texts: " + AppHost.texts(main.getWindow().getDecorView()));
        Dialog d = AppHost.dialog();
        if (d != null) System.out.println("dialog: " + AppHost.texts(d.getWindow().getDecorView()));
        System.out.println("unit: " + toUnit());
        System.out.println("backend: " + AppHost.backendState());
        dumpLogs();
    }

    static MainActivity openPaymentScreen() throws Exception {
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
        AppHost.backend("stubs/backend/data.json");
        MainActivity main = AppHost.start();
        AppHost.run(3000);
        fromUnit("{\"MessageType\": 100, \"ipAddress\": \"" + UNIT + "\", \"vehicleNumber\": \"101\", \"driverID\": \"5001\", \"isDriverLogin\": true, \"currencySymbol\": \"$\", \"dimLanguage\": \"en\"}");
        fromUnit("{\"MessageType\": 2004, \"tripState\": \"PICKEDUP\", \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"jobID\": \"1\", \"TripPayStatus\": \"0\", \"paymentSurcharge\": \"0\", \"dropOffAddress\": \"200 Harbour Blvd\"}");
        fromUnit("{\"MessageType\": 2002, \"confirmNumber\": \"100001\", \"serviceID\": \"1\", \"fare\": 12.50, \"extras\": \"1.00\", \"tip\": 0.0, \"total\": 13.50, \"tripDistance\": \"3.20\", \"paymentMethod\": \"Credit\", \"tipAmount1\": \"15%\", \"tipAmount2\": \"20%\", \"tipAmount3\": \"25%\"}");
        fromUnit("{\"MessageType\": 2005, \"showPaymentView\": true, \"tripState\": \"DROPPED\", \"TripPayStatus\": \"0\"}");
        return main;
    }

    // The unit's address: one that is not this machine's, so what is queued for the unit stays
    // queued (no unit acks it) instead of coming back to the back seat's own port.
    static final String UNIT = "198.51.100.7";

    private static int tag;

    static void fromUnit(String json) throws Exception {
        JSONObject message = new JSONObject(json);
        message.put("AckType", 0);
        message.put("MsgTag", ++tag);
        message.put("vehicleNumber", "101");
        AppHost.fromUnit(message);
        AppHost.run(700);
    }

    /** What the back seat has queued for the unit, oldest first. */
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

    static void dumpLogs() throws Exception {
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "BackseatLogs");
        for (File log : logs.listFiles() == null ? new File[0] : logs.listFiles()) {
            System.out.println("=== " + log.getName());
            System.out.println(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        }
    }
}
