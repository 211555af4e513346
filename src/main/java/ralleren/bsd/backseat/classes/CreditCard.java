package ralleren.bsd.backseat.classes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A card read from a magnetic stripe. parseTrackData takes the reader's track text, track 1
 * ("%B" number "^" name "^" YYMM ... "?") and/or track 2 (";" number "=" YYMM ... "?"), and keeps
 * the card number, the expiration date (YYMM) and track 2 without its sentinels. Text with
 * neither track leaves them all empty.
 */
public class CreditCard {
    private static final Pattern TRACK_1 = Pattern.compile("%?B(\\d{1,19})\\^[^^]*\\^(\\d{4})");
    private static final Pattern TRACK_2 = Pattern.compile(";?((\\d{1,19})=(\\d{4})[^?]*)");

    private String cardNumber = "";
    private String expirationDate = "";
    private String track2Data = "";

    public void parseTrackData(String trackData) {
        Matcher track2 = TRACK_2.matcher(trackData);
        if (track2.find()) {
            track2Data = track2.group(1);
            cardNumber = track2.group(2);
            expirationDate = track2.group(3);
            return;
        }
        Matcher track1 = TRACK_1.matcher(trackData);
        if (track1.find()) {
            cardNumber = track1.group(1);
            expirationDate = track1.group(2);
        }
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getTrack2Data() {
        return track2Data;
    }

    public CreditCardType getCardType() {
        return CreditCardType.determineCreditCardType(cardNumber);
    }
}
