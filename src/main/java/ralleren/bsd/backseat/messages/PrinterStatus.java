package ralleren.bsd.backseat.messages;

import android.util.Log;

/*
 * Printer status frame ('F'): STX 'F' length status ETX. Status '0' means the meter's printer is
 * ready; any other character is the printer's error code. Reading a frame logs the status.
 */
public class PrinterStatus {

    public PrinterStatus(byte[] frame) {
        char status = (char) frame[3];
        if (status == '0') {
            Log.d("PrinterStatus", "Meter printer ready");
        } else {
            Log.d("PrinterStatus", "Meter printer error: " + status);
        }
    }
}
