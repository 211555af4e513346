/*
 * Carries 28 EMV-related values, all as immutable strings, and converts them to other forms.
 * toJSON builds a JSON object keyed by field name, and toString builds a multi-line log text.
 * writeToParcel, together with the Parcel constructor reached through CREATOR, moves an instance
 * across an Android Parcel. Each field is set exactly once, either from the 28-argument
 * constructor or from a Parcel read. Parcel strings carry no names, so the write order and the
 * read order must stay identical, and both follow the constructor's parameter order.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvOfflineData implements Parcelable {
    /**
     * Any field may be null: the constructor does not check its arguments, Parcel writeString and
     * readString carry null through, toJSON drops the key, and toString prints null.
     */
    public final String aip;        // Application Interchange Profile
    public final String appCryptogram;
    public final String arc;        // Authorization Response Code
    public final String atc;        // Application Transaction Counter
    public final String auc;        // Application Usage Control
    public final String cid;        // Cryptogram Information Data
    public final String cvmResults; // Cardholder Verification Method results
    public final String iacDefault; // Issuer Action Code - Default
    public final String iacDenial;  // Issuer Action Code - Denial
    public final String iacOnline;  // Issuer Action Code - Online
    public final String iad;        // Issuer Application Data
    public final String mid;
    public final String panSeqNum;  // PAN Sequence Number
    public final String rewards;
    public final String tacDefault; // Terminal Action Code - Default
    public final String tacDenial;  // Terminal Action Code - Denial
    public final String tacOnline;  // Terminal Action Code - Online
    public final String tcc;
    public final String tid;        // Terminal identification
    public final String trnCurrencyCode; // Transaction currency code
    public final String trnRef;     // Transaction Reference
    public final String tsi;        // Transaction Status Information
    public final String tvr;        // Terminal Verification Results
    public final String upn;
    public final String valCode;
    public final String declineCode;
    public final String declineStatement;
    public final String avsResults; // Address verification results

    /**
     * Every parameter is a String, so two swapped arguments still compile and silently land in the
     * wrong fields. The order here, from aip to avsResults, is the same order that writeToParcel
     * writes and the Parcel constructor reads, which keeps the three lists easy to compare.
     */
    public EmvOfflineData(String aip, String appCryptogram, String arc, String atc, String auc, String cid,
                          String cvmResults, String iacDefault, String iacDenial, String iacOnline, String iad,
                          String mid, String panSeqNum, String rewards, String tacDefault, String tacDenial,
                          String tacOnline, String tcc, String tid, String trnCurrencyCode, String trnRef,
                          String tsi, String tvr, String upn, String valCode, String declineCode, String declineStatement, String avsResults) {
        this.aip = aip;
        this.appCryptogram = appCryptogram;
        this.arc = arc;
        this.atc = atc;
        this.auc = auc;
        this.cid = cid;
        this.cvmResults = cvmResults;
        this.iacDefault = iacDefault;
        this.iacDenial = iacDenial;
        this.iacOnline = iacOnline;
        this.iad = iad;
        this.mid = mid;
        this.panSeqNum = panSeqNum;
        this.rewards = rewards;
        this.tacDefault = tacDefault;
        this.tacDenial = tacDenial;
        this.tacOnline = tacOnline;
        this.tcc = tcc;
        this.tid = tid;
        this.trnCurrencyCode = trnCurrencyCode;
        this.trnRef = trnRef;
        this.tsi = tsi;
        this.tvr = tvr;
        this.upn = upn;
        this.valCode = valCode;
        this.declineCode = declineCode;
        this.declineStatement = declineStatement;
        this.avsResults = avsResults;
    }

    /**
     * Each getter returns its public final field unchanged, so reading the field directly gives
     * the same value. There is a getter for each of the 28 fields, listed alphabetically rather
     * than in constructor order.
     */
    public String getAip() {
        return aip;
    }

    public String getAppCryptogram() {
        return appCryptogram;
    }

    public String getArc() {
        return arc;
    }

    public String getAtc() {
        return atc;
    }

    public String getAuc() {
        return auc;
    }

    public String getAvsResults() {
        return avsResults;
    }

    public String getCid() {
        return cid;
    }

    public String getCvmResults() {
        return cvmResults;
    }

    public String getDeclineCode() {
        return declineCode;
    }

    public String getDeclineStatement() {
        return declineStatement;
    }

    public String getIacDefault() {
        return iacDefault;
    }

    public String getIacDenial() {
        return iacDenial;
    }

    public String getIacOnline() {
        return iacOnline;
    }

    public String getIad() {
        return iad;
    }

    public String getMid() {
        return mid;
    }

    public String getPanSeqNum() {
        return panSeqNum;
    }

    public String getRewards() {
        return rewards;
    }

    public String getTacDefault() {
        return tacDefault;
    }

    public String getTacDenial() {
        return tacDenial;
    }

    public String getTacOnline() {
        return tacOnline;
    }

    public String getTcc() {
        return tcc;
    }

    public String getTid() {
        return tid;
    }

    public String getTrnCurrencyCode() {
        return trnCurrencyCode;
    }

    public String getTrnRef() {
        return trnRef;
    }

    public String getTsi() {
        return tsi;
    }

    public String getTvr() {
        return tvr;
    }

    public String getUpn() {
        return upn;
    }

    public String getValCode() {
        return valCode;
    }

    /**
     * Creates a new JSONObject on each call and puts one entry per field, under a key equal to the
     * field name, in constructor order. In org.json, put with a null value removes the key instead
     * of storing JSON null, so a null field is absent from the result. For example, an instance
     * whose rewards is null yields an object with 27 keys and no rewards key, so readers must
     * treat a missing key as null. The checked JSONException comes from put's signature and must
     * be handled by callers.
     */
    public JSONObject toJSON() throws JSONException {

        JSONObject json = new JSONObject();

        json.put("aip", aip);
        json.put("appCryptogram",appCryptogram);
        json.put("arc", arc);
        json.put("atc", atc);
        json.put("auc", auc);
        json.put("cid", cid);
        json.put("cvmResults", cvmResults);
        json.put("iacDefault", iacDefault);
        json.put("iacDenial",iacDenial);
        json.put("iacOnline", iacOnline);
        json.put("iad", iad);
        json.put("mid", mid);
        json.put("panSeqNum", panSeqNum);
        json.put("rewards", rewards);
        json.put("tacDefault", tacDefault);
        json.put("tacDenial", tacDenial);
        json.put("tacOnline", tacOnline);
        json.put("tcc",tcc);
        json.put("tid", tid);
        json.put("trnCurrencyCode", trnCurrencyCode);
        json.put("trnRef",trnRef);
        json.put("tsi", tsi);
        json.put("tvr", tvr);
        json.put("upn", upn);
        json.put("valCode",valCode);
        json.put("declineCode",declineCode);
        json.put("declineStatement", declineStatement);
        json.put("avsResults", avsResults);

        return json;
    }


    @Override
    public String toString() {
        // Produces a header line, then one line per field in constructor order, each starting with
        // a newline and a space, and ends with a closing brace. A null field shows as the text
        // null, because StringBuilder.append of a null String appends null.
        final StringBuilder sb = new StringBuilder("EmvOfflineData{\n");
        sb.append(" aip='").append(aip).append('\'');
        sb.append("\n appCryptogram='").append(appCryptogram).append('\'');
        sb.append("\n arc='").append(arc).append('\'');
        sb.append("\n atc='").append(atc).append('\'');
        sb.append("\n auc='").append(auc).append('\'');
        sb.append("\n cid='").append(cid).append('\'');
        sb.append("\n cvmResults='").append(cvmResults).append('\'');
        sb.append("\n iacDefault='").append(iacDefault).append('\'');
        sb.append("\n iacDenial='").append(iacDenial).append('\'');
        sb.append("\n iacOnline='").append(iacOnline).append('\'');
        sb.append("\n iad='").append(iad).append('\'');
        sb.append("\n mid=").append(mid);
        sb.append("\n panSeqNum=").append(panSeqNum);
        sb.append("\n rewards='").append(rewards).append('\'');
        sb.append("\n tacDefault=").append(tacDefault);
        sb.append("\n tacDenial='").append(tacDenial).append('\'');
        sb.append("\n tacOnline='").append(tacOnline).append('\'');
        sb.append("\n tcc=").append(tcc);
        sb.append("\n tid='").append(tid).append('\'');
        sb.append("\n trnCurrencyCode='").append(trnCurrencyCode).append('\'');
        sb.append("\n trnRef='").append(trnRef).append('\'');
        sb.append("\n tsi='").append(tsi).append('\'');
        sb.append("\n tvr=").append(tvr);
        sb.append("\n upn='").append(upn).append('\'');
        sb.append("\n valCode='").append(valCode).append('\'');
        sb.append("\n declineCode='").append(declineCode).append('\'');
        sb.append("\n declineStatement='").append(declineStatement).append('\'');
        sb.append("\n avsResults='").append(avsResults).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Returns 0, meaning the parcel contents include no file descriptors; every field is written
     * as a plain string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 28 fields as strings in constructor order and ignores flags. Readers take values
     * by position, so adding, removing or moving one write without the same change in the Parcel
     * constructor shifts every later field. For example, dropping the arc write would make the
     * reader put atc's value into arc, auc's into atc, and so on to the end.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aip);
        dest.writeString(appCryptogram);
        dest.writeString(arc);
        dest.writeString(atc);
        dest.writeString(auc);
        dest.writeString(cid);
        dest.writeString(cvmResults);
        dest.writeString(iacDefault);
        dest.writeString(iacDenial);
        dest.writeString(iacOnline);
        dest.writeString(iad);
        dest.writeString(mid);
        dest.writeString(panSeqNum);
        dest.writeString(rewards);
        dest.writeString(tacDefault);
        dest.writeString(tacDenial);
        dest.writeString(tacOnline);
        dest.writeString(tcc);
        dest.writeString(tid);
        dest.writeString(trnCurrencyCode);
        dest.writeString(trnRef);
        dest.writeString(tsi);
        dest.writeString(tvr);
        dest.writeString(upn);
        dest.writeString(valCode);
        dest.writeString(declineCode);
        dest.writeString(declineStatement);
        dest.writeString(avsResults);
    }

    //Need a static Creator instance for deserialization
    public static final Parcelable.Creator<EmvOfflineData> CREATOR = new Parcelable.Creator<EmvOfflineData>() {
        // Android looks up this public static field by the name CREATOR when it rebuilds the
        // object from a Parcel; createFromParcel simply delegates to the Parcel constructor.
        public EmvOfflineData createFromParcel(Parcel in) {
            return new EmvOfflineData(in);
        }


        // Returns an array of the requested size filled with null, for the framework to fill when
        // reading arrays of this type.
        public EmvOfflineData[] newArray(int size) {
            return new EmvOfflineData[size];
        }
    };

    //Constructor used for deserialization
    public EmvOfflineData(Parcel in) {

        // Reads the fields in exactly the order writeToParcel wrote them. Each readString advances
        // the parcel position, so these lines must stay in this order, and a parcel written in any
        // other order would put values into the wrong fields.
        aip = in.readString();
        appCryptogram = in.readString();
        arc = in.readString();
        atc = in.readString();
        auc = in.readString();
        cid = in.readString();
        cvmResults = in.readString();
        iacDefault = in.readString();
        iacDenial = in.readString();
        iacOnline = in.readString();
        iad = in.readString();
        mid = in.readString();
        panSeqNum = in.readString();
        rewards = in.readString();
        tacDefault = in.readString();
        tacDenial = in.readString();
        tacOnline = in.readString();
        tcc = in.readString();
        tid = in.readString();
        trnCurrencyCode = in.readString();
        trnRef = in.readString();
        tsi = in.readString();
        tvr = in.readString();
        upn = in.readString();
        valCode = in.readString();
        declineCode = in.readString();
        declineStatement = in.readString();
        avsResults = in.readString();
    }
}
