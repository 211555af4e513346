/*
 * Splits a semicolon-separated certificate string into common name, OID and date, keeping each
 * part as a final string or null. equals and hashCode compare the three parts null-safely.
 * toString writes the non-null parts as a JSON object, which CertificateFilesVersionInfo.toString
 * parses back to nest it.
 */
package com.valnetia.roamreaderunifiedapi.data;

import com.valnetia.roamreaderunifiedapi.utils.LogUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Certificate information. Could be root or leaf certificate.
 */
public class CertificateInfo implements Serializable {

    /**
     * Returned JSON attribute for certificate common name
     */
    public static final String COMMON_NAME = "common_name";
    /**
     * Returned JSON attribute for certificate OID
     */
    public static final String OID = "oid";
    /**
     * Returned JSON attribute for certificate date
     */
    public static final String DATE = "date";

    /**
     * Tag passed to LogUtils when toString hits a JSONException.
     */
    public static final String logTag = "CertificateInfo";

    public final String commonName;
    public final String oid;
    public final String date;

    // Parses "commonName;oid;date"; missing or empty parts become null.
    public CertificateInfo(final String data) {
        // A null data string throws NullPointerException here. Without any semicolon,
        // firstSemicolon becomes length, so the whole string is the common name.
        int length = data.length();
        int firstSemicolon = data.indexOf(";");
        firstSemicolon = (firstSemicolon != -1) ? firstSemicolon : length;
        if (firstSemicolon > 0) {
            final String temp = data.substring(0, firstSemicolon);
            this.commonName = (temp.isEmpty()) ? null : temp;
        } else {
            this.commonName = null;
        }
        // When firstSemicolon + 1 lies past the end, indexOf returns -1, so input without
        // semicolons leaves end at length.
        final int secondSemicolon = data.indexOf(";", firstSemicolon + 1);
        int end = (secondSemicolon != -1) ? secondSemicolon : length;
        // This guard also keeps substring from receiving a start beyond its end: for "abc" the
        // start would be 4 and the end 3, and both later parts become null.
        if (end > firstSemicolon + 1) {
            final String temp1 = data.substring(firstSemicolon + 1, end);
            this.oid = (temp1.isEmpty()) ? null : temp1;
        } else {
            this.oid = null;
        }
        // For "abc;1.2;xyz" the semicolons sit at 3 and 7, giving common name abc, OID 1.2 and a
        // date read from offset 8; any text after a third semicolon is ignored.
        final int dateStart = end + 1;
        final int thirdSemicolon = data.indexOf(";", dateStart);
        end = (thirdSemicolon != -1) ? thirdSemicolon : length;
        if (end > dateStart) {
            final String temp2 = data.substring(dateStart, end);
            this.date = (temp2.isEmpty()) ? null : temp2;
        } else {
            this.date = null;
        }
    }

    public static CertificateInfo newInstance(final String answerData) {
        return new CertificateInfo(answerData);
    }

    /**
     * Requires the exact same class, then compares all three parts with null matching only null.
     */
    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null) {
            return false;
        }
        if (CertificateInfo.class != other.getClass()) {
            return false;
        }
        final CertificateInfo otherCertificateInfo = (CertificateInfo) other;
        if (this.commonName != null ? !this.commonName.equals(otherCertificateInfo.commonName) : otherCertificateInfo.commonName != null) {
            return false;
        }
        if (this.oid != null ? !this.oid.equals(otherCertificateInfo.oid) : otherCertificateInfo.oid != null) {
            return false;
        }
        if (this.date != null ? !this.date.equals(otherCertificateInfo.date) : otherCertificateInfo.date != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the three hashes together with factor 31, with null counting as 0, consistent with
        // equals.
        int result = (this.commonName != null ? this.commonName.hashCode() : 0);
        result = 31 * result + (this.oid != null ? this.oid.hashCode() : 0);
        result = 31 * result + (this.date != null ? this.date.hashCode() : 0);
        return result;
    }

    /**
     * Null parts are omitted, so an all-null certificate yields {}. A JSONException is logged, and
     * whatever was added before it is returned.
     */
    @Override
    public String toString() {
        final JSONObject result = new JSONObject();
        try {
            if (this.commonName != null) {
                result.put(COMMON_NAME, this.commonName);
            }
            if (this.oid != null) {
                result.put(OID, this.oid);
            }
            if (this.date != null) {
                result.put(DATE, this.date);
            }
        } catch (final JSONException e) {
            LogUtils.write(logTag, e);
        }

        return result.toString();
    }
}
