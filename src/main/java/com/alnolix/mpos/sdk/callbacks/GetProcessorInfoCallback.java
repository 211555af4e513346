package com.alnolix.mpos.sdk.callbacks;

import com.alnolix.mpos.sdk.data.ProcessorInfo;

/**
 * Callback used to get the processor information.
 */
public interface GetProcessorInfoCallback {
    /**
     * A callback to provide feedback, upon completion or failure of the requested operation.
     * @param responseCode response code of the requested operation
     * @param processorInfo the processor information
     */
    void done(final Integer responseCode, final ProcessorInfo processorInfo);
}
