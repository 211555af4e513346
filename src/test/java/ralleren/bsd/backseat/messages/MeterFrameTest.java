package ralleren.bsd.backseat.messages;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/*
 * Frames as UsbService hands them to meterMessageReceived: STX, id, data length, data, ETX.
 */
@RunWith(RobolectricTestRunner.class)
public class MeterFrameTest {

    /** STX, id, data length, ASCII data, ETX. */
    public static byte[] meterFrame(char id, String data) {
        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[bytes.length + 4];
        frame[0] = 0x02;
        frame[1] = (byte) id;
        frame[2] = (byte) bytes.length;
        System.arraycopy(bytes, 0, frame, 3, bytes.length);
        frame[frame.length - 1] = 0x03;
        return frame;
    }

    @Test
    public void tripDataFrameGivesFareAndExtras() {
        MeterTripData tripData = new MeterTripData(meterFrame('K', "001250000305"));
        assertEquals("12.50", tripData.getFare());
        assertEquals("3.05", tripData.getExtras());
    }

    @Test
    public void runningFareFrameGivesFareAndExtras() {
        MeterRunningFare runningFare = new MeterRunningFare(meterFrame('h', "104007000000"));
        assertEquals("1040.07", runningFare.getFare());
        assertEquals("0.00", runningFare.getExtras());
    }
}
