/*
 * Relays each power-on outcome from the reader library (failure with its message, not supported,
 * or success) to a matching native method. It always passes the pointer given at construction, so
 * native code can find its own state for this request.
 */
package com.alnolix.mpos.sdk.jni;

import com.valnetia.roamreaderunifiedapi.callback.TurnOnDeviceCallback;

public class TurnOnDeviceCallbackNative implements TurnOnDeviceCallback {
    public final long nativePointer;

    /**
     * The boxed Long is unboxed here, so passing null throws NullPointerException.
     */
    public TurnOnDeviceCallbackNative(final Long nativePointer) {
        this.nativePointer = nativePointer;
    }

    @Override
    public void failed(final String message) {
        failedNative(nativePointer, message);
    }

    @Override
    public void notSupported() {
        notSupportedNative(nativePointer);
    }

    @Override
    public void success() {
        successNative(nativePointer);
    }

    public native void failedNative(long nativePointer, String message);

    public native void notSupportedNative(long nativePointer);

    public native void successNative(long nativePointer);
}
