package com.alnolix.mpos.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The type TokenRequestParameters - token request parameters carried by a tokenizable transaction
 * request. The requests only hold and parcel it; it is handed to the native SDK with the request.
 */
public class TokenRequestParameters implements Parcelable {

    public TokenRequestParameters() {
    }

    public TokenRequestParameters(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<TokenRequestParameters> CREATOR = new Creator<TokenRequestParameters>() {
        @Override
        public TokenRequestParameters createFromParcel(Parcel source) {
            return new TokenRequestParameters(source);
        }

        @Override
        public TokenRequestParameters[] newArray(int size) {
            return new TokenRequestParameters[size];
        }
    };
}
