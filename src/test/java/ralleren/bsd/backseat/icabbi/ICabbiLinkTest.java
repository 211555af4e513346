package ralleren.bsd.backseat.icabbi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;
import ralleren.bsd.backseat.fragments.NavigationFragment;

/*
 * The front-seat iCabbi unit and the banner over Bluetooth, on Robolectric's Bluetooth shadows:
 * the unit connects to the meter tunnel's RFCOMM server (ShadowBluetoothServerSocket), and the
 * sockets the app opens to it are Robolectric's ShadowBluetoothSocket, whose input the test feeds
 * and whose output it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ICabbiLinkTest {
    private static final String UNIT = "00:11:22:33:44:55";

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void iCabbiMessagesLogTheDriverInStartTheTripAndAreAnswered() throws Exception {
        MainActivity main = start();
        // The unit connects to the tunnel; the app then connects to the unit as iCabbi client.
        Meter_Tunnel_Bluetooth tunnel = ReflectionHelpers.getField(main, "meter_tunnel");
        BluetoothServerSocket server = ReflectionHelpers.getField(tunnel, "mmServerSocket");
        shadowOf(server).deviceConnected(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(UNIT));
        AppHost.run(1000);
        assertEquals(UNIT, AppSharedPreferences.getTunnelBluetoothInfo(main));
        BluetoothSocket link = ReflectionHelpers.getField(main.icabbi, "iCabbiSocket");

        feed(link, new JSONObject().put("cmd", "status").put("status", "1").put("driver_ref", "5001")
                .put("driver_name", "Sam Rivera").put("vehicle_ref", "102"));
        feed(link, new JSONObject().put("cmd", "Account").put("ref", "ACC-9").put("signature", true));
        feed(link, new JSONObject().put("cmd", "data").put("job_id", "J77").put("payment_id", "P-77")
                .put("price", 12.5).put("waiting_price", 1.25).put("extras", 2).put("tolls", 3.5));
        feed(link, new JSONObject().put("cmd", "get").put("key", "signature"));
        AppHost.run(2000);

        assertTrue(StaticDeclarations.IS_DRIVER_LOGIN);
        assertEquals("5001", AppSharedPreferences.getDriverID(main));
        assertTrue(StaticDeclarations.tripData.isSignatureRequired());
        assertEquals("13.75", StaticDeclarations.FARE_UPDATE);
        assertTrue(AppHost.backendState().getJSONObject("trips").toString().contains("J77"));

        String toUnit = read(link);
        assertTrue(toUnit, toUnit.split("\u0001\u000606\u0004", -1).length - 1 >= 4);
        assertTrue(toUnit, toUnit.contains(frame(new JSONObject().put("cmd", "response").put("key", "signature").put("value", "1"))));

        // With no front-seat unit on the network, the passenger's emergency goes to iCabbi as help.
        NavigationFragment.btnEmergency.performClick();
        AppHost.dialog().findViewById(R.id.btn_police_emg).performClick();
        AppHost.run(1000);
        assertTrue(read(link).contains(frame(new JSONObject().put("cmd", "help"))));
        assertFalse(AppHost.backendState().getJSONArray("alerts").toString().contains("POLICE"));
    }

    @Test
    public void bannerConnectsAndItsMessagesAreAcknowledged() throws Exception {
        MainActivity main = start();
        main.connectToBanner(UNIT);
        AppHost.run(500);
        assertEquals(UNIT, AppSharedPreferences.getTunnelBluetoothInfo(main));

        BluetoothSocket link = ReflectionHelpers.getField(ralleren.bsd.backseat.Backseat.bannerBluetooth, "bannerSocket");
        feed(link, new JSONObject().put("cmd", "status").put("banner", "on"));
        AppHost.run(500);
        assertTrue(read(link).startsWith("\u0001\u000606\u0004"));
    }

    @Test
    public void iCabbiUnitClosingTheLinkEndsTheRead() throws Exception {
        // The unit closes the stream cleanly: the read gets end of stream at a frame start.
        ICabbi_Bluetooth icabbi = new ICabbi_Bluetooth(null);
        ReflectionHelpers.setField(icabbi, "mmInStream", new ByteArrayInputStream(new byte[0]));
        try {
            icabbi.getMessage();
            fail("end of stream must end the read");
        } catch (IOException expected) {
        }
    }

    /** A set-up tablet in vehicle 102 (a USB-meter vehicle): its Bluetooth adapter comes on. */
    private static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60102");
        AppSharedPreferences.setVehicleNo(app, "102");
        AppHost.backend("src/test/resources/meter-backend.json");
        MainActivity main = AppHost.start();
        AppHost.run(4000);
        // The adapter the app switched on reports it is on, as Android broadcasts it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppHost.run(1500);
        return main;
    }

    /** SOH, the JSON text, its XOR as two hex digits, EOT. */
    private static String frame(JSONObject message) {
        String text = message.toString();
        int checksum = 0;
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            checksum ^= b;
        }
        return "\u0001" + text + String.format("%02X", checksum & 0xFF) + "\u0004";
    }

    private static void feed(BluetoothSocket socket, JSONObject message) throws Exception {
        OutputStream in = shadowOf(socket).getInputStreamFeeder();
        in.write(frame(message).getBytes(StandardCharsets.UTF_8));
        in.flush();
    }

    private static String read(BluetoothSocket socket) throws Exception {
        InputStream out = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (out.available() > 0) {
            bytes.write(out.read());
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
