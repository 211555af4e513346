/*
 * Parses magnetic-stripe track 2 data, given as hex text, into card number, expiry and service
 * code. parse converts the hex to characters and matches TRACK2_PATTERN against them. It then
 * passes the matcher to the constructor, which fills the fields or sets them to empty strings when
 * there is no match.
 */
package com.valnetia.roamreaderunifiedapi.data;

import android.text.TextUtils;

import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Track2Data extends BaseTrackData {

    /**
     * The greedy leading .* backtracks, so the last ';' that can start a valid track wins. Group 1
     * runs from that ';' to the last '?', and groups 2, 3 and 4 are the digits before '=', the
     * next four digits and the next three digits.
     */
    public final static Pattern TRACK2_PATTERN = Pattern.compile(".*[\\t\\n\\r ]?(;([0-9]{1,19})=([0-9]{4})([0-9]{3})(.*)\\?).*");

    public Track2Data(String rawData, Matcher dataMatcher) {
        super(rawData);
        // The pattern has no format-code or name group, so those fields are always empty for track
        // 2.
        if (dataMatcher.matches()) {
            this.formatCode = "";
            this.cardNumber = getGroup(dataMatcher, 2);
            this.cardHolderName = "";
            this.expirationDate = getGroup(dataMatcher, 3);
            this.serviceCode = getGroup(dataMatcher, 4);
        } else {
            this.formatCode = "";
            this.cardNumber = "";
            this.cardHolderName = "";
            this.expirationDate = "";
            this.serviceCode = "";
        }

    }

    /**
     * Parses the provided data, and return's an instance of Track2Data containing the result.
     */
    public static Track2Data parse(String trackData) {
        if (TextUtils.isEmpty(trackData)) {
            return null;
        }

        String cleanString = cleanInputString(trackData, "30");
        String dataString = HexUtils.convertHexToString(cleanString);

        Matcher trackMatcher = TRACK2_PATTERN.matcher(dataString);
        // A non-matching string still yields an instance with empty fields; only empty or null
        // input returns null.
        String rawData = trackMatcher.matches() ? getGroup(trackMatcher, 1) : "";
        return new Track2Data(rawData, trackMatcher);
    }

}
