package ralleren.bsd.backseat.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ralleren.bsd.backseat.AppHost;
import ralleren.bsd.backseat.R;
import ralleren.bsd.backseat.activities.MainActivity;
import ralleren.bsd.backseat.messages.MeterFrameTest;

/** The meter's frames on USB reach the trip screen and the back office, and are acknowledged. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbMeterTest.QuietMeterLine.class)
public class UsbMeterFramesTest {
    private final StringBuilder toMeter = new StringBuilder();

    @After
    public void stop() throws Exception {
        AppHost.stop();
    }

    /** Runs the app until what it wrote to the meter holds the text, or 15 s have passed. */
    private void awaitWritten(String text, int times) throws Exception {
        for (int i = 0; i < 150 && toMeter.toString().split(text, -1).length - 1 < times; i++) {
            AppHost.run(100);
            toMeter.append(new String(UsbMeterTest.written(), StandardCharsets.ISO_8859_1));
        }
    }

    @Test
    public void meterFramesReachTheTripScreenAndTheBackOfficeAndAreAcknowledged() throws Exception {
        MainActivity main = UsbMeterTest.startWithMeter();
        // The meter is unlocked and asked for its status once the service has opened it.
        awaitWritten("\u0002I\u0000\u0003", 1);
        assertTrue(toMeter.toString(), toMeter.toString().startsWith("\u0002D\u00010\u0003\u0002C\u00010\u0003\u0002I\u0000\u0003"));

        UsbMeterTest.send(MeterFrameTest.meterFrame('A', "1"));
        UsbMeterTest.send(MeterFrameTest.meterFrame('K', "001250000305"));
        TextView fare = main.tripdetailFragment.getView().findViewById(R.id.tvTripDetailFare_value);
        for (int i = 0; i < 100 && !fare.getText().toString().equals("$12.50"); i++) {
            AppHost.run(100);
        }
        TextView extras = main.tripdetailFragment.getView().findViewById(R.id.tvTripDetailExtras_value);
        assertEquals("$12.50", fare.getText().toString());
        assertEquals("$3.05", extras.getText().toString());

        UsbMeterTest.send(MeterFrameTest.meterFrame('h', "001375000305"));
        UsbMeterTest.send(MeterFrameTest.meterFrame('F', "0"));
        UsbMeterTest.send(MeterFrameTest.meterFrame('L', "1"));
        UsbMeterTest.send(MeterFrameTest.meterFrame('B', "4"));
        // Each of the six frames is acknowledged.
        awaitWritten("\u0002Z\u0000\u0003", 6);
        assertEquals(toMeter.toString(), 6, toMeter.toString().split("\u0002Z\u0000\u0003", -1).length - 1);
        for (int i = 0; i < 50 && !AppHost.backendState().getJSONArray("alerts").toString().contains("Please Change Meter Roll"); i++) {
            AppHost.run(100);
        }
        assertEquals("$13.75", fare.getText().toString());
        assertTrue(AppHost.backendState().getJSONArray("alerts").toString().contains("V:102 D: Please Change Meter Roll"));
    }
}
