package ralleren.bsd.backseat.messages;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/*
 * Trip data frame ('K'), the meter's answer to REQUEST_METER_TRIP_DATA:
 * STX 'K' length fare(6) extras(6) ETX, amounts as ASCII digits in cents.
 */
public class MeterTripData {

    private final String fare;
    private final String extras;

    public MeterTripData(byte[] frame) {
        fare = readAmount(frame, 3);
        extras = readAmount(frame, 9);
    }

    /*
     * Reads an amount sent as six ASCII digits in cents, starting at index start, and gives it
     * with two decimals: "001250" gives "12.50".
     */
    static String readAmount(byte[] frame, int start) {
        int cents = Integer.parseInt(new String(frame, start, 6, StandardCharsets.US_ASCII));
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    public String getFare() {
        return fare;
    }

    public String getExtras() {
        return extras;
    }
}
