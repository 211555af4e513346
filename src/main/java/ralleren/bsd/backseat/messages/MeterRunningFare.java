package ralleren.bsd.backseat.messages;

/*
 * Running fare frame ('h'), sent by the meter while a trip runs and in answer to
 * GET_CURRENT_METER_RATE: STX 'h' length fare(6) extras(6) ETX, amounts as ASCII digits in cents.
 */
public class MeterRunningFare {

    private final String fare;
    private final String extras;

    public MeterRunningFare(byte[] frame) {
        fare = MeterTripData.readAmount(frame, 3);
        extras = MeterTripData.readAmount(frame, 9);
    }

    public String getFare() {
        return fare;
    }

    public String getExtras() {
        return extras;
    }
}
