package ralleren.bsd.backseat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.common.AppConstants;
import ralleren.bsd.backseat.common.AppSharedPreferences;
import ralleren.bsd.backseat.common.StaticDeclarations;

/** The front-seat unit's announcement and the link's watchdog. */
@RunWith(RobolectricTestRunner.class)
public class BackSeatServiceTest {
    @Before
    public void freshProcess() {
        // Statics of an earlier test in this JVM; a new process starts without a unit.
        AppConstants.ITC_DIM_ADDRESS = null;
        StaticDeclarations.IS_DIM_APP_RUNNING = false;
        AppSharedPreferences.setVehicleNo(RuntimeEnvironment.getApplication(), "101");
    }

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    @Test
    public void announcementOfTheStoredVehicleKeepsTheLinkUntilTheWatchdogTime() throws Exception {
        AppHost.start();
        holdSender();

        AppHost.fromUnit(announcement("999"));
        AppHost.run(500);
        assertNull(AppConstants.ITC_DIM_ADDRESS);
        assertTrue(queued().isEmpty());

        AppHost.fromUnit(announcement("101"));
        long first = System.currentTimeMillis();
        AppHost.run(500);
        assertEquals(InetAddress.getLoopbackAddress(), AppConstants.ITC_DIM_ADDRESS);
        assertTrue(StaticDeclarations.IS_DIM_APP_RUNNING);
        assertEquals("5001", AppSharedPreferences.getDriverID(RuntimeEnvironment.getApplication()));
        JSONObject reply = queued().get(0);
        assertEquals(100, reply.getInt("MessageType"));
        assertEquals("101", reply.getString("vehicleNumber"));

        // Announced again 3 s later: still linked past 25 s from the first, lost 25 s after the second.
        AppHost.run(3000);
        AppHost.fromUnit(announcement("101"));
        AppHost.run(first + 26500 - System.currentTimeMillis());
        assertTrue(StaticDeclarations.IS_DIM_APP_RUNNING);
        AppHost.run(first + 29500 - System.currentTimeMillis());
        assertFalse(StaticDeclarations.IS_DIM_APP_RUNNING);
    }

    /** A trip message of the unit, as it sends it: needs an ack, tagged, for vehicle 101. */
    public static void fromUnit(String json) throws Exception {
        AppHost.fromUnit(new JSONObject(json).put("AckType", 0).put("MsgTag", System.nanoTime()).put("vehicleNumber", "101"));
    }

    public static JSONObject announcement(String vehicle) throws Exception {
        return new JSONObject().put("MessageType", 100).put("ipAddress", "127.0.0.1").put("vehicleNumber", vehicle)
                .put("driverID", "5001").put("isDriverLogin", true).put("currencySymbol", "$").put("dimLanguage", "en");
    }

    /**
     * Stops the service's sender thread (it spins on the empty queue and ends at an interrupt), so
     * what the service queues for the unit stays readable and nothing goes to the loopback unit
     * address, which is the back seat's own port.
     */
    public static void holdSender() throws Exception {
        for (int wait = 0; wait < 100; wait++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("msg_sender_thread")) {
                    while (thread.isAlive()) {
                        thread.interrupt();
                        thread.join(100);
                    }
                    return;
                }
            }
            AppHost.run(50);
        }
        throw new AssertionError("the service did not start its sender");
    }

    /** The messages queued for the unit, oldest first. */
    public static List<JSONObject> queued() throws Exception {
        List<JSONObject> messages = new ArrayList<>();
        for (Long tag : new java.util.TreeSet<>(BackSeatService.msg_list.keySet())) {
            DatagramPacket packet = BackSeatService.msg_list.get(tag);
            String text = new String(packet.getData(), 0, packet.getLength());
            messages.add(new JSONObject(text.substring(0, text.indexOf((char) 4))));
        }
        return messages;
    }
}
