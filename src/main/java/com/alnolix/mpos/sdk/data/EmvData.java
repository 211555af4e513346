/*
 * Carries the EMV application details of a card read (identifier, preferred name, label,
 * cryptogram type and PIN statement strings) plus a nested EmvOfflineData, all fixed at
 * construction. It turns into JSON through toJSON, into text through toString, and crosses Android
 * parcels through writeToParcel and the Parcel constructor. In each of these paths the nested
 * object is handled by its own matching method.
 */
package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EmvData implements Parcelable {
    public final String appIdentifier;
    public final String appPreferredName;
    public final String appLabel;
    public final String cryptogramType;
    public final String pinStatement;

    public final EmvOfflineData emvOfflineData;

    public EmvData(String appIdentifier, String appPreferredName, String appLabel, String cryptogramType, String pinStatement, EmvOfflineData emvOfflineData) {
        this.appIdentifier = appIdentifier;
        this.appPreferredName = appPreferredName;
        this.appLabel = appLabel;
        this.cryptogramType = cryptogramType;
        this.pinStatement = pinStatement;
        this.emvOfflineData = emvOfflineData;
    }

    /**
     * Reads the five strings in the order writeToParcel writes them, then the nested object, which
     * readParcelable rebuilds with EmvOfflineData's class loader; a null nested object written by
     * writeParcelable comes back null.
     */
    public EmvData(Parcel in) {
        appIdentifier = in.readString();
        appPreferredName = in.readString();
        appLabel = in.readString();
        cryptogramType = in.readString();
        pinStatement = in.readString();
        emvOfflineData = (EmvOfflineData) in.readParcelable(EmvOfflineData.class.getClassLoader());
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppLabel() {
        return appLabel;
    }

    public String getAppPreferredName() {
        return appPreferredName;
    }

    public String getCryptogramType() {
        return cryptogramType;
    }

    public EmvOfflineData getEmvOfflineData() {
        return emvOfflineData;
    }

    public String getPinStatement() {
        return pinStatement;
    }

    /**
     * The JSON keys use the long names, such as applicationIdentifier for appIdentifier, and null
     * strings are dropped by put. This requires emvOfflineData to be non-null, because its toJSON
     * is called directly; otherwise the call throws NullPointerException, even though the parcel
     * path accepts null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("applicationIdentifier", appIdentifier);
        jsonObject.put("applicationPreferredName", appPreferredName);
        jsonObject.put("applicationLabel", appLabel);
        jsonObject.put("cryptogramType", cryptogramType);
        jsonObject.put("pinStatement", pinStatement);
        jsonObject.put("emvOfflineData", emvOfflineData.toJSON());
        return jsonObject;
    }

    @Override
    public String toString() {
        // Also requires emvOfflineData to be non-null, since it calls toString on it directly.
        return "EmvData{" +
                "\n applicationIdentifier='" + appIdentifier + '\'' +
                "\n applicationPreferredName='" + appPreferredName + '\'' +
                "\n applicationLabel='" + appLabel + '\'' +
                "\n cryptogramType='" + cryptogramType + '\'' +
                "\n pinStatement='" + pinStatement + '\'' +
                "\n emvOfflineData='" + emvOfflineData.toString() +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appIdentifier);
        dest.writeString(appPreferredName);
        dest.writeString(appLabel);
        dest.writeString(cryptogramType);
        dest.writeString(pinStatement);
        dest.writeParcelable(emvOfflineData, flags);
    }

    public static final Creator<EmvData> CREATOR = new Creator<EmvData>() {
        @Override
        public EmvData createFromParcel(Parcel in) {
            return new EmvData(in);
        }

        @Override
        public EmvData[] newArray(int size) {
            return new EmvData[size];
        }
    };
}
