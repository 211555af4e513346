/*
 * Extends the token enrollment request with a card expiration check flag for store and forward
 * mode. The constructors chain down to the seven argument form, defaulting uciFormat to
 * UCIFormat.Unknown, transactionGroupID to null and the flag to false. The flag is appended to the
 * parcel after everything the superclass writes, and the Parcel constructor reads it back after
 * super(in), so the two must stay in step. CREATOR rebuilds instances through that constructor.
 */
package com.alnolix.mpos.sdk.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

public class StoreAndForwardTokenEnrollmentTransactionRequest extends TokenEnrollmentTransactionRequest {
    /**
     * Public and mutable; false unless the seven argument constructor is given true.
     */
    public boolean validateCardExpirationDate;

    public StoreAndForwardTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                            String clientTransactionID,
                                                            String createdTime,
                                                            String gpsLongitude) {
        // With only these four arguments, the chain ends with uciFormat set to Unknown, no group
        // ID and the flag set to false.
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, UCIFormat.Unknown);
    }

    /**
     * Autoboxes the primitive, so it never returns null.
     */
    public Boolean isValidateCardExpirationDate() {
        return validateCardExpirationDate;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass data, including the token parameters and the format name, goes first.
        super.writeToParcel(out, flags);
        // Written last as a boxed Boolean, which readValue can return.
        out.writeValue(validateCardExpirationDate);
    }

    public StoreAndForwardTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                            String clientTransactionID,
                                                            String createdTime,
                                                            String gpsLongitude,
                                                            UCIFormat uciFormat) {
        // transactionGroupID defaults to null.
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, uciFormat, null);
    }

    public StoreAndForwardTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                            String clientTransactionID,
                                                            String createdTime,
                                                            String gpsLongitude,
                                                            UCIFormat uciFormat,
                                                            String transactionGroupID) {
        // The expiration check is off on this path.
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, uciFormat, transactionGroupID, false);
    }

    public StoreAndForwardTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                            String clientTransactionID,
                                                            String createdTime,
                                                            String gpsLongitude,
                                                            UCIFormat uciFormat,
                                                            String transactionGroupID,
                                                            boolean validateCardExpirationDate) {
        // The superclass fixes the type to TokenEnrollment and stores the token parameters and the
        // format; the flag is set only after it returns.
        super(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, uciFormat, transactionGroupID);
        this.validateCardExpirationDate = validateCardExpirationDate;
    }

    public StoreAndForwardTokenEnrollmentTransactionRequest(Parcel in) {
        super(in);
        // Reads the value that writeToParcel wrote last. The cast Boolean is unboxed into the
        // primitive field.
        validateCardExpirationDate = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * Returns 0, declaring no special contents in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Declared here so that parcels naming this class are rebuilt as this subclass, with the flag
     * included, rather than through the superclass's CREATOR.
     */
    public static final Parcelable.Creator<StoreAndForwardTokenEnrollmentTransactionRequest> CREATOR = new Parcelable.Creator<StoreAndForwardTokenEnrollmentTransactionRequest>() {
        @Override
        public StoreAndForwardTokenEnrollmentTransactionRequest createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which reads superclass fields before the flag.
            return new StoreAndForwardTokenEnrollmentTransactionRequest(in);
        }

        @Override
        public StoreAndForwardTokenEnrollmentTransactionRequest[] newArray(int size) {
            return new StoreAndForwardTokenEnrollmentTransactionRequest[size];
        }
    };
}
