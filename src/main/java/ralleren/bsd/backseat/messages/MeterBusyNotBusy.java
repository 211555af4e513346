package ralleren.bsd.backseat.messages;

import android.util.Log;

/*
 * Busy/not busy frame ('L'): STX 'L' length status ETX, status '1' when the meter is busy and '0'
 * when it is not. Reading a frame logs the state.
 */
public class MeterBusyNotBusy {

    public MeterBusyNotBusy(byte[] frame) {
        Log.d("MeterBusyNotBusy", frame[3] == '1' ? "Meter busy" : "Meter not busy");
    }
}
