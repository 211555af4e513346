package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.EmailReceiptInfo;

/**
 * Callback used to get the email receipt information.
 */
public interface GetEmailReceiptInfoCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param emailReceiptInfo the email receipt information
     */
    void done(final Integer responseCode, final EmailReceiptInfo emailReceiptInfo);
}
