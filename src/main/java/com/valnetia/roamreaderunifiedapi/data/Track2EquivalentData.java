/*
 * Parses track-2-equivalent text with a 'D' separator into card number, expiry and service code.
 * Unlike the track classes, parse applies the pattern directly to the input with no hex
 * conversion. The constructor fills the fields from the groups, or with empty strings on no match.
 */
package com.valnetia.roamreaderunifiedapi.data;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Track2EquivalentData extends BaseTrackData {

    /**
     * matches() requires the whole string to fit. That means 1–19 digits, then 'D', then four
     * digits and three digits, with anything after that in group 5; lower-case 'd' does not match.
     */
    public final static Pattern TRACK2_EQUIVALENT_PATTERN = Pattern.compile("(([0-9]{1,19})D([0-9]{4})([0-9]{3})(.*))");

    public Track2EquivalentData(String rawData, Matcher dataMatcher) {
        super(rawData);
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
     * Parses the provided data, and return's an instance of Track2EquivalentData containing the result.
     */
    public static Track2EquivalentData parse(String trackData) {
        if (TextUtils.isEmpty(trackData)) {
            return null;
        }

        // The input must already be plain characters, so hex text reaches the pattern as hex and
        // only matches if those characters happen to fit the pattern.
        Matcher trackMatcher = TRACK2_EQUIVALENT_PATTERN.matcher(trackData);
        String rawData = trackMatcher.matches() ? getGroup(trackMatcher, 1) : "";
        return new Track2EquivalentData(rawData, trackMatcher);
    }
}
