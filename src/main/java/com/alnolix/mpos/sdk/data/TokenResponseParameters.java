package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type TokenResponseParameters - Token response parameter for the associated transaction details.
 */
@SuppressWarnings("unused")
public class TokenResponseParameters implements Parcelable {
    /**
     * tokenResponseCode must be non-null for toJSON and writeToParcel to work, because both
     * dereference it.
     */
    public final TokenResponseCode tokenResponseCode;
    public final String tokenIdentifier;
    public final String tokenSource;
    public final String tokenSourceData;
    /**
     * This is a boxed Integer, so it may be null. The parcel code keeps that null intact by using
     * writeValue and readValue.
     */
    public final Integer tokenFeeInCents;

    /**
     * Instantiates a new TokenResponseParameters Object.
     *
     * @param tokenResponseCode  The TokenResponseCode.
     * @param tokenIdentifier   The tokenIdentifier.
     * @param tokenSource   The tokenSource.
     * @param tokenSourceData   The tokenSourceData.
     * @param tokenFeeInCents   The tokenFeeInCents.
     */
    public TokenResponseParameters(final TokenResponseCode tokenResponseCode,
                                   final String tokenIdentifier,
                                   final String tokenSource,
                                   final String tokenSourceData,
                                   final Integer tokenFeeInCents) {
        this.tokenResponseCode = tokenResponseCode;
        this.tokenIdentifier = tokenIdentifier;
        this.tokenSource = tokenSource;
        this.tokenSourceData = tokenSourceData;
        this.tokenFeeInCents = tokenFeeInCents;
    }

    /**
     * Gets the token fee in cents.
     *
     * @return the token fee in cents
     */
    public Integer getTokenFeeInCents() {
        return tokenFeeInCents;
    }

    /**
     * Gets the token identifier.
     *
     * @return the token identifier
     */
    public String getTokenIdentifier() {
        return tokenIdentifier;
    }

    /**
     * Gets the token response code.
     *
     * @return the token response code
     */
    public TokenResponseCode getTokenResponseCode() {
        return tokenResponseCode;
    }


    /**
     * Gets the token source.
     *
     * @return the token source
     */
    public String getTokenSource() {
        return tokenSource;
    }

    /**
     * Gets the token source data.
     *
     * @return the token source data
     */
    public String getTokenSourceData() {
        return tokenSourceData;
    }

    /**
     * Pass the TokenResponseParameters Object into JSON Object.
     *
     * @return The JSONObject
     * @throws JSONException
     */
    public JSONObject toJSON() throws JSONException {
        // org.json drops a key when it is given a null value, so null String or Integer fields are
        // missing from the result rather than set to JSON null.
        final JSONObject object = new JSONObject();
        object.put("tokenIdentifier", getTokenIdentifier());
        object.put("tokenSource", getTokenSource());
        object.put("tokenSourceData", getTokenSourceData());
        // This throws a NullPointerException when tokenResponseCode is null.
        object.put("tokenResponseCode", getTokenResponseCode().toString());
        object.put("tokenFeeInCents", getTokenFeeInCents());
        return object;
    }

    @Override
    public String toString() {
        return "TokenResponseParameters{" +
                "\n tokenIdentifier='" + tokenIdentifier + '\'' +
                "\n tokenSource='" + tokenSource + '\'' +
                "\n tokenSourceData='" + tokenSourceData + '\'' +
                "\n tokenResponseCode=" + tokenResponseCode + '\'' +
                "\n tokenFeeInCents='" + tokenFeeInCents + '\'' +
                '}';
    }

    /**
     * The type TokenResponseCode - Enum values of the token response code.
     */
    public enum TokenResponseCode {
        /**
         * Token response code Approved value.
         */
        Approved,
        /**
         * Token response code Declined value.
         */
        Declined,
        /**
         * Token response code Error value.
         */
        Error,
        /**
         * Token response code CommunicationError value.
         */
        CommunicationError,
        /**
         * Token response code Unknown value.
         */
        Unknown,
    }

    /**
     * Required by Parcelable. It rebuilds instances through the Parcel constructor below.
     */
    public static final Creator<TokenResponseParameters> CREATOR = new Creator<TokenResponseParameters>() {
        @Override
        public TokenResponseParameters createFromParcel(Parcel in) {
            return new TokenResponseParameters(in);
        }

        @Override
        public TokenResponseParameters[] newArray(int size) {
            return new TokenResponseParameters[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The write order here must match the read order in the Parcel constructor exactly.
        // Reordering one side without the other shifts every later field.
        dest.writeString(tokenIdentifier);
        dest.writeString(tokenSource);
        dest.writeString(tokenSourceData);
        // writeValue is used instead of writeInt so that a null fee survives the round trip.
        dest.writeValue(tokenFeeInCents);
        // The enum is sent by name. A null code throws here, and renaming a constant breaks
        // reading parcels that use the old name.
        dest.writeString(tokenResponseCode.name());
    }

    /**
     * Reads fields in the same order that writeToParcel writes them.
     */
    public TokenResponseParameters(Parcel in) {
        this.tokenIdentifier = in.readString();
        this.tokenSource = in.readString();
        this.tokenSourceData = in.readString();
        this.tokenFeeInCents = (Integer) in.readValue(Integer.class.getClassLoader());
        // valueOf throws IllegalArgumentException for a name that is not in TokenResponseCode, and
        // a NullPointerException if the string read is null.
        this.tokenResponseCode = TokenResponseCode.valueOf(in.readString());
    }
}
