/*
 * Holds card track data. The raw string is fixed at construction, and the public card fields are
 * set from outside the constructor. Static helpers support parsing: one packs encrypted bytes into
 * a map entry, one rewrites hex text pair by pair, and one reads regex groups without range
 * errors. The last-four and redacting accessors mask the card number, so toString never prints it
 * whole.
 */
package com.valnetia.roamreaderunifiedapi.data;

import android.text.TextUtils;
import android.util.Base64;

import app.reader.util.ReaderUtils;
import com.valnetia.roamreaderunifiedapi.constants.Parameter;
import com.valnetia.roamreaderunifiedapi.utils.HexUtils;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.regex.Matcher;

public abstract class BaseTrackData implements Serializable {
    /**
     * Set once by the constructor and kept unparsed; the card fields below hold any parsed parts.
     */
    public final String rawTrackData;

    public String cardHolderName;
    public String cardNumber;
    public String expirationDate;
    public String formatCode;
    public String serviceCode;

    public BaseTrackData(String data) {
        this.rawTrackData = data;
    }

    /**
     * Uses EncryptedTrack if it is present, otherwise RoamEncryptedEMVdata. The chosen hex value
     * becomes bytes, which are Base64-encoded on one line and stored under PackedEncryptedTrack as
     * "$" + FormatID + "$" + Base64. For example, FormatID 1 with hex 0102 gives "$1$AQI=". If
     * neither key is present, the map is left unchanged.
     */
    public static void addPackEncryptedTrackData(EnumMap<Parameter, Object> decodeData) {
        byte[] data = null;
        if (decodeData.containsKey(Parameter.EncryptedTrack)) {
            data = HexUtils.convertHexToByteArray(decodeData.get(Parameter.EncryptedTrack).toString());
        } else if (decodeData.containsKey(Parameter.RoamEncryptedEMVdata)) {
            data = HexUtils.convertHexToByteArray(decodeData.get(Parameter.RoamEncryptedEMVdata).toString());
        }

        if (data != null) {
            String packEncryptedTrackData = String.format("$%s$%s", decodeData.get(Parameter.FormatID), Base64.encodeToString(data, Base64.NO_WRAP));
            decodeData.put(Parameter.PackedEncryptedTrack, packEncryptedTrackData);
        }
    }

    /**
     * Walks the text two characters at a time, replacing every "00" pair with replacementString
     * and keeping every other pair. Pairs start at even offsets, and a trailing odd character is
     * dropped because the loop stops before length - 1. For example, "4100A" with "_" gives "41_".
     * Empty or null input gives null.
     */
    public static String cleanInputString(String input, String replacementString) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        StringBuilder buffer = new StringBuilder();
        for (int start = 0; start < input.length() - 1; start += 2) {
            String nextByte = input.substring(start, start + 2);
            if (nextByte.equals("00")) {
                buffer.append(replacementString);
            } else {
                buffer.append(nextByte);
            }
        }
        return buffer.toString();
    }

    /**
     * Returns the group only when index does not exceed groupCount, so asking for a group the
     * pattern lacks gives null instead of an exception. Index 0 always passes this check.
     */
    public static String getGroup(Matcher matcher, int index) {
        if (matcher.groupCount() > (index - 1)) {
            return matcher.group(index);
        }
        return null;
    }

    public String getCardHolderName() {
        return this.cardHolderName;
    }

    /**
     * Needs more than four characters, so a number of four or fewer characters, or a null number,
     * yields the empty string.
     */
    public String getCardLast4Digits() {
        if (this.cardNumber != null && this.cardNumber.length() > 4) {
            return this.cardNumber.substring(this.cardNumber.length() - 4);
        }
        return "";
    }

    public String getCardNumber() {
        return this.cardNumber;
    }

    public String getExpirationDate() {
        return this.expirationDate;
    }

    public String getFormatCode() {
        return this.formatCode;
    }

    public String getRawTrackData() {
        return this.rawTrackData;
    }

    /**
     * For numbers longer than ten characters, keeps the first six and last four and puts a star
     * for each character between, so a 16-digit number gets six stars. Ten or fewer characters, or
     * null, give the empty string.
     */
    public String getRedactedCardNumber() {
        if (this.cardNumber != null && this.cardNumber.length() > 10) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.cardNumber.substring(0, 6));

            for (int i = 0; i < this.cardNumber.length() - 10; i++) {
                stringBuilder.append("*");
            }

            String secondPart = this.cardNumber.substring(this.cardNumber.length() - 4);
            stringBuilder.append(secondPart);

            return stringBuilder.toString();
        }
        return "";
    }

    public String getServiceCode() {
        return this.serviceCode;
    }

    @Override
    public String toString() {
        // The output includes only the format code and the redacted card number.
        return ReaderUtils.newBuilder("Track1Data:").
                append(getFormatCode()).append(":").
                append(getRedactedCardNumber()).
                toString();
    }
}
