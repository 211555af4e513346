/*
 * Parses magnetic-stripe track 1 data, given as hex text, into format code, card number,
 * cardholder name, expiry and service code. parse converts the hex to characters and matches them
 * against TRACK1_PATTERN. It then hands the matcher to the constructor, which fills the fields
 * from the capture groups, or with empty strings when nothing matched.
 */
package com.valnetia.roamreaderunifiedapi.data;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Track1Data extends BaseTrackData {

    /**
     * Groups: 1 is the track from the optional '%' to the optional '?', 2 is the format letter, 3
     * is 1–19 digits or spaces, 4 is 2–26 non-caret characters, 5 is four digits or a lone '^', 6
     * is three digits, and 7 is the rest.
     */
    public final static Pattern TRACK1_PATTERN = Pattern.compile("(%?([A-Z ])([0-9 ]{1,19})\\^([^\\^]{2,26})\\^([0-9]{4}|\\^)([0-9]{3}|\\^)?([^\\?]+)?\\??)[\t\n\r ]{0,2}.*");

    public Track1Data(String rawData, Matcher dataMatcher) {
        super(rawData);
        // matches() is run again on the same matcher, which resets it, so groups stay readable
        // even though parse already matched once.
        if (dataMatcher.matches()) {
            this.formatCode = getGroup(dataMatcher, 2);
            this.cardNumber = getGroup(dataMatcher, 3);
            this.cardHolderName = getGroup(dataMatcher, 4);
            this.expirationDate = getGroup(dataMatcher, 5);
            this.serviceCode = getGroup(dataMatcher, 6);
        } else {
            this.formatCode = "";
            this.cardNumber = "";
            this.cardHolderName = "";
            this.expirationDate = "";
            this.serviceCode = "";
        }

    }

    /**
     * Parses the provided data, and return's an instance of Track1Data containing the result.
     */
    public static Track1Data parse(String trackData) {
        if (TextUtils.isEmpty(trackData)) {
            return null;
        }

        String cleanString = cleanInputString(trackData, "20");
        String dataString = HexUtils.convertHexToString(cleanString);

        Matcher trackMatcher = TRACK1_PATTERN.matcher(dataString);
        // Without a match rawData is empty but an instance is still returned, so only empty or
        // null input yields null.
        String rawData = trackMatcher.matches() ? getGroup(trackMatcher, 1) : "";
        return new Track1Data(rawData, trackMatcher);
    }

}
