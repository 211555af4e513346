/*
 * Provides store and forward entry points for token enrollment without adding any fields or parcel
 * methods, so all state and parceling come from TokenEnrollmentTransactionRequest. The three
 * constructors default uciFormat to UCIFormat.Unknown and transactionGroupID to null, each
 * delegating one step until the six argument form calls super.
 */
package com.alnolix.mpos.sdk.request;

import com.alnolix.mpos.sdk.constants.UCIFormat;
import com.alnolix.mpos.sdk.data.TokenRequestParameters;

/**
 * KeyedToken Enrollment request (for store and forward mode).
 */
public class StoreAndForwardKeyedTokenEnrollmentTransactionRequest extends TokenEnrollmentTransactionRequest {

    public StoreAndForwardKeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                                 String clientTransactionID,
                                                                 String createdTime,
                                                                 String gpsLongitude) {
        // Only gpsLongitude is taken, because these constructors have no latitude argument.
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, UCIFormat.Unknown);
    }

    public StoreAndForwardKeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                                 String clientTransactionID,
                                                                 String createdTime,
                                                                 String gpsLongitude,
                                                                 UCIFormat uciFormat) {
        // transactionGroupID defaults to null.
        this(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, uciFormat, null);
    }

    public StoreAndForwardKeyedTokenEnrollmentTransactionRequest(TokenRequestParameters tokenRequestParameters,
                                                                 String clientTransactionID,
                                                                 String createdTime,
                                                                 String gpsLongitude,
                                                                 UCIFormat uciFormat,
                                                                 String transactionGroupID) {
        // Passes every argument to the superclass unchanged; the superclass sets the type to
        // TokenEnrollment.
        super(tokenRequestParameters, clientTransactionID, createdTime, gpsLongitude, uciFormat, transactionGroupID);
    }
}
