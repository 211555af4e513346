package ralleren.bsd.backseat.messages;

import java.nio.charset.StandardCharsets;

/*
 * Message ids and ready-made command frames of the serial protocol between the PIM and the taxi
 * meter (over USB, or passed through the Bluetooth meter tunnel).
 *
 * Every frame is: STX (0x02), message id (one ASCII character), data length (one byte, the number
 * of data bytes), the data bytes (ASCII), ETX (0x03). A status character, when a frame has one, is
 * the first data byte, so it sits at index 3. The frames the meter sends carry 0, 1 or 12 data
 * bytes, so their length byte is never read as STX or ETX.
 *
 * Meter to PIM: 'A' meter on/off state change (status '0' off, '1' on, '2' time off, '3'),
 * 'B' meter failure state change (status '0' no failure, '4' printer roll empty, other values are
 * error codes), 'F' printer status, 'J' meter status, 'K' trip data, 'L' busy/not busy and
 * 'h' running fare. 'Z' acknowledges a frame in either direction.
 */
public class MessageId {

    static final byte STX = 0x02;
    static final byte ETX = 0x03;

    public static final byte LOAD_DATA_TO_PRINTER_BUFFER = 'E';
    static final byte PRINT_TEXT = 'P';

    public static final byte[] METER_ACKNOWLEDGEMENT = frame('Z', "");
    public static final byte[] ENABLE_MDT_VALIDATION = frame('C', "1");
    public static final byte[] DISABLE_MDT_VALIDATION = frame('C', "0");
    public static final byte[] LOCK_METER = frame('D', "1");
    public static final byte[] UNLOCK_METER = frame('D', "0");
    public static final byte[] FLUSH_DATA_FROM_BUFFER = frame('G', "");
    public static final byte[] PRINT_DATA_FROM_BUFFER = frame('H', "");
    public static final byte[] REQUEST_METER_STATUS = frame('I', "");
    public static final byte[] REQUEST_METER_TRIP_DATA = frame('M', "");
    // The meter answers with a running fare frame ('h')
    public static final byte[] GET_CURRENT_METER_RATE = frame('g', "");

    /*
     * Builds one frame around the given data; the data must be at most 255 bytes.
     */
    static byte[] frame(int messageId, String data) {
        byte[] dataBytes = data.getBytes(StandardCharsets.US_ASCII);
        byte[] frame = new byte[dataBytes.length + 4];
        frame[0] = STX;
        frame[1] = (byte) messageId;
        frame[2] = (byte) dataBytes.length;
        System.arraycopy(dataBytes, 0, frame, 3, dataBytes.length);
        frame[frame.length - 1] = ETX;
        return frame;
    }

    /*
     * Name of a message id, for the logs.
     */
    public static String getMessageId(byte id) {
        switch (id) {
            case 'A':
                return "METER_ON_OFF_STATE_CHANGE";
            case 'B':
                return "METER_FAILURE_STATE_CHANGE";
            case 'C':
                return "MDT_VALIDATION";
            case 'D':
                return "LOCK_UNLOCK_METER";
            case 'E':
                return "LOAD_DATA_TO_PRINTER_BUFFER";
            case 'F':
                return "REPORT_PRINTER_STATUS";
            case 'G':
                return "FLUSH_DATA_FROM_BUFFER";
            case 'H':
                return "PRINT_DATA_FROM_BUFFER";
            case 'I':
                return "REQUEST_METER_STATUS";
            case 'J':
                return "REPORT_METER_STATUS";
            case 'K':
                return "REPORT_METER_TRIP_DATA";
            case 'L':
                return "METER_BUSY_NOT_BUSY";
            case 'M':
                return "REQUEST_METER_TRIP_DATA";
            case 'P':
                return "PRINT_TEXT";
            case 'Z':
                return "ACKNOWLEDGEMENT";
            case 'g':
                return "GET_CURRENT_METER_RATE";
            case 'h':
                return "REPORT_CURRENT_RUNNING_FARE";
            default:
                return "UNKNOWN (" + (char) id + ")";
        }
    }
}
