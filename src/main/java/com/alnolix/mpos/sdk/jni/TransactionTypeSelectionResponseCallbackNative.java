/*
 * Forwards the chosen ApplicationType to native code, tagged with the handle supplied at
 * construction.
 */
package com.alnolix.mpos.sdk.jni;

import com.alnolix.mpos.sdk.callbacks.TransactionTypeSelectionResponseCallback;
import com.alnolix.mpos.sdk.constants.ApplicationType;

public class TransactionTypeSelectionResponseCallbackNative implements TransactionTypeSelectionResponseCallback {
    public final long nativeHandle;

    public TransactionTypeSelectionResponseCallbackNative(Long nativeHandle) {
        // Unboxing the Long means a null handle fails with NullPointerException.
        this.nativeHandle = nativeHandle;
    }

    @Override
    public void done(ApplicationType applicationType) {
        doneNative(nativeHandle, applicationType);
    }

    public native void doneNative(long nativeHandle, ApplicationType applicationType);
}
